/*
 * Wraps a File as a BackupFile that carries its name, path, size and modification date, with a
 * DocumentFile attached after construction.
 */
package name.sydalia.base

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Date

object FileInfoUtil {

    fun File.toBack(): BackupFile {
        val backupFile = BackupFile(this.name, this.path, this.length(), null, Date(this.lastModified()))
        backupFile.documentFile = DocumentFile.fromFile(this)
        return backupFile
    }
}
