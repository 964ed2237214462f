/*
 * Launches the system camera so that it writes a full-size photo into a new app file shared
 * through the app's FileProvider, and keeps that file's path for handling the result.
 */
package name.sydalia.pic.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils

class CameraCapture(context: Activity) {

    // The file the camera writes the shot into; the 10002 result uploads it.
    var photoPath: String? = null

    private fun createImageFile(activity: Activity): File {
        val file = FileUtils.createPictureFile(activity)
        photoPath = file.absolutePath
        return file
    }

    fun startCamera(activity: Activity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no camera app to handle the intent, nothing happens: no file is created and
        // photoPath keeps its old value.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            val photoFile: File = createImageFile(activity)
            // getUriForFile needs this authority to match a FileProvider declared for the app.
            val photoURI: Uri = FileProvider.getUriForFile(activity,
                    BaseUtils.getAppPackageName()+".fileprovider",
                    photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // MainActivity hands the 10002 result to HomeFragment, which uploads photoPath.
            activity.startActivityForResult(takePictureIntent, 10002)
        }

    }
}
