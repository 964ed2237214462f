/*
 * Names a backup file from the storage type, the backup mode and the current time; for example,
 * location L and mode M give LMBackup-<time>.ebk.
 */
package name.sydalia.base.data

import java.util.Date

import name.sydalia.base.DateUtils
import name.sydalia.pic.data.BackupService

object BackupFileNamer {

    fun buildBackupName(way: BackupService.BackupMode, location: BackupService.StorageType): String {
        val timeTag = DateUtils.formatBackupTime(Date())
        return "${location.name}${way.name}Backup-$timeTag.ebk"
    }
}
