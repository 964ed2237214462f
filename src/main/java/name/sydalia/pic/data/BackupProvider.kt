/*
 * Declares a backup contract: upload or recover a BackupFile, build a backup File for a scope (All
 * or Hosting), restore from such a file, and read the BackupFileList config.
 */
package name.sydalia.pic.data

import android.content.Context
import name.sydalia.base.BackupFile
import name.sydalia.base.entity.BackupFileList
import name.sydalia.base.entity.ObjectHolder
import java.io.File

interface BackupProvider {

    enum class BackupScope {
        All, Hosting
    }

    fun upload(file: BackupFile): ObjectHolder<Any?>

    fun recovery(file: BackupFile, reference: Boolean? = false): ObjectHolder<Any?>

    fun createBackupFile(context: Context, scope: BackupScope): File?

    fun restore(file: File, scope: BackupScope): ObjectHolder<Any?>

    fun getConfig(): BackupFileList
}
