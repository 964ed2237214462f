/*
 * Small helpers for copying streams into files and for reading or writing whole text files, with
 * missing files created or treated as empty.
 */
package name.sydalia.filemanager

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileUtil {
    fun copyStreamToFile(inStream: InputStream, file: File?) {
        FileOutputStream(file).use { out ->
            copyStream(inStream, out)
        }
    }

    fun copyStream(`in`: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var n = -1
        // Copies 1024 bytes at a time until read returns -1. Neither stream is closed here, so
        // callers own them.
        while (`in`.read(buffer).also { n = it } != -1) {
            out.write(buffer, 0, n)
        }
    }

    fun createFileIfAbsent(filePath: String) {
        val fi = File(filePath)
        if (!fi.exists()) {
            fi.createNewFile()
        }
    }

    fun readText(filePath: File): String {
        // Missing paths and directories yield "" instead of throwing.
        if (!filePath.isFile) return ""
        return filePath.readText()
    }

    fun writeText(filePath: File, content: String) {
        createFileIfAbsent(filePath.path)
        filePath.writeText(content)
    }
}
