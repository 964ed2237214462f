package name.sydalia.pic

import android.Manifest
import name.sydalia.pic.data.BackupProvider
import name.sydalia.upload.UploadServer

object AppSettings {

    val uploadSources: MutableList<UploadServer> = ArrayList()

    init {
        UploadServer.niupic
        // Only gitee is added at startup, so the list begins with one entry.
        uploadSources.add(UploadServer.gitee)
    }

    val storagePermissions: Array<String> = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val cameraPermissions = arrayOf(
            Manifest.permission.CAMERA)



    /**
     * Only Hosting gets a suffixed name, "xDataCenter-Hosting.json"; every other scope shares
     * "xDataCenter.json".
     */
    fun getDataFileName(type: BackupProvider.BackupScope): String {
        return if (type == BackupProvider.BackupScope.Hosting) {
            "xDataCenter-${type.name}.json"
        } else {
            "xDataCenter.json"
        }
    }


}
