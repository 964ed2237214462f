/*
 * Describes one backup file by name, path, size and optional times, with an optional DocumentFile
 * handle attached later.
 */
package name.sydalia.base

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Date

class BackupFile(name: String, path: String, length : Long, createTime: Date?, updateTime: Date?) {
    val name = name
    val path = path
    val length = length
    val createTime = createTime
    val updateTime = updateTime
    var documentFile: DocumentFile? = null


    /**
     * Two backups are equal when the last segment of their paths matches, so /a/x.zip and /b/x.zip
     * are equal, while name, length, dates and documentFile are ignored.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as BackupFile
        val thisFile = File(path)
        val thatFile = File(that.path)

        return thisFile.name == thatFile.name
    }

    override fun hashCode(): Int {
        // 与 equals 保持一致，只按文件名计算
        return File(path).name.hashCode()
    }

    override fun toString(): String {
        return "BackupFile(name=$name, path=$path, length=$length, createTime=$createTime, updateTime=$updateTime)"
    }
}
