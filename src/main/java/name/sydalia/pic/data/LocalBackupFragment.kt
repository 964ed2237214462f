/*
 * Configures BaseBackupFragment for local backups: it supplies a title for a new backup in each
 * scope, a PicBackupManager built from the fragment's context, and the local location.
 */
package name.sydalia.pic.data

import name.sydalia.pic.helper.PicBackupManager

class LocalBackupFragment : BaseBackupFragment() {

    override fun newBackupTitle(type: BackupProvider.BackupScope): String {
        return when (type) {
            BackupProvider.BackupScope.Hosting -> "新建图床备份"
            BackupProvider.BackupScope.All -> "新建本地备份"
        }

    }

    override fun createBackupProvider(): BackupProvider {
        return PicBackupManager(context!!)
    }

    override fun getBackupLocation(): BackupLocation {
        return BackupLocation.local
    }
}
