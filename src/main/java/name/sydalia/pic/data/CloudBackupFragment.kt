/*
 * Shows the list of cloud backups, reached through a WebDAV server. A new backup is only allowed
 * once a WebDAV config is stored. Otherwise a dialog leads to the config screen. The local file
 * made for each backup is removed after the base class has handled it. Backups are listed,
 * uploaded and restored through a CloudBackupRepository built from the stored config.
 */
package name.sydalia.pic.data

import android.content.Intent
import android.view.View
import java.io.File
import name.sydalia.base.dialog.MaterialAlertDialog

class CloudBackupFragment : FileListFragment() {

    override fun getSourceType(): SourceType {
        return SourceType.web
    }

    private fun showConfigureWebDavDialog() {
        val builder = MaterialAlertDialog.Builder(activity!!)
        builder.setMessage("新建云备份需要先配置 WebDAV")
        builder.setPositiveButton("去配置", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                startActivity(Intent(activity, WebDavCfgActivity::class.java))
            }
        })
        builder.setNegativeKnow()
        builder.show()
    }

    /**
     * The stored WebDAV config is only read once the base name check passes. A null config shows
     * the setup dialog and rejects the name, so no backup starts without a server.
     */
    override fun validateInputName(inputName: String): Boolean {
        if (super.validateInputName(inputName)) {
            val config = BackupPrefs().getWebDavConfig()
            if (config == null) {
                showConfigureWebDavDialog()
                return false
            }
            return true
        }
        return false
    }

    /**
     * The local file is deleted as soon as the base call returns, so anything that call needs from
     * the file must be done before it returns.
     */
    override fun onBackupFileCreated(backupFile: File) {
        super.onBackupFileCreated(backupFile)
        backupFile.delete()
    }

    override fun getTypeLabel(type: BackupService.BackupScope): String {
        return when (type) {
            BackupService.BackupScope.Hosting -> "新建图床云端备份"
            else -> "新建云端备份"
        }
    }

    /**
     * The config may be null here; the repository then never logs in and its checks report that
     * instead of failing outright.
     */
    override fun createBackupManager(): BackupService {
        val config = BackupPrefs().getWebDavConfig()
        return CloudBackupRepository(activity!!, config)
    }
}
