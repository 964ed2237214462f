/*
 * Helpers for local files: copy a stream into a file in 1024-byte chunks, and create a file if it
 * is absent before overwriting it with text.
 */
package name.sydalia.filemanager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {
    /**
     * 保存输入流到制定文件中
     */
    @Throws(IOException::class)
    fun saveStream(inStream: InputStream, file: File?) {
        // Creates or truncates the file, and closes only the output stream, so the caller still
        // owns inStream and must close it.
        FileOutputStream(file).use { outStream ->
            copyStream(inStream, outStream)
        }
    }

    @Throws(IOException::class)
    fun copyStream(`in`: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var readLen = `in`.read(buffer)
        while (readLen != -1) {
            out.write(buffer, 0, readLen)
            readLen = `in`.read(buffer)
        }
    }


    /**
     * 创建文件
     */
    fun createFile(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            // Missing parent directories are not created, so createNewFile throws IOException when
            // they are absent.
            file.createNewFile()
        }
    }

    /**
     * 写入内容
     */
    fun writeText(filePath: File, content: String) {
        createFile(filePath.path)
        filePath.writeText(content)
    }
}
