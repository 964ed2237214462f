/*
 * Sets up the backup list for local backups: local source type, a create label chosen by scope,
 * and an ExportDataProvider that needs the fragment attached, since context!! throws otherwise.
 */
package name.sydalia.pic.data

import name.sydalia.pic.ui.ExportDataProvider

class BackupSettingsFragment : FileListFragment() {
    override fun getSourceType(): SourceType {
        return SourceType.local
    }

    override fun getTypeLabel(type: BackupService.BackupScope): String {
        return if (type == BackupService.BackupScope.Hosting) "新建图床备份"
        else "新建本地备份"
    }


    override fun createBackupManager(): BackupService {
        return ExportDataProvider(context!!)
    }


}
