/*
 * Holds arrays of permission names, with storage read and write together and camera alone, ready
 * to pass to a permission request.
 */
package name.sydalia.base

import android.Manifest

object PermissionUtils {
    val storagePermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    fun onPermissionResult(granted: Boolean) {}
}
