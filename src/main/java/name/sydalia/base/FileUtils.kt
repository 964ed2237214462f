/*
 * Groups stateless file helpers for reporting sizes, copying, naming, creating and deleting files
 * and directories, and saving bitmaps or streams. Size queries flow from getFormattedFileSize
 * through getFormattedFileSizeByPath and getFileLength into formatSizeDecimal. Picture helpers
 * place files in the app-specific external Pictures directory. The copy routines stream through
 * fixed buffers and close both ends in use blocks, and renameFile and copyAndRenameUri are built
 * on copyFile and copyUriToFile. Generated names come from DateUtils.currentTimestamp, so calls
 * that see the same timestamp produce the same name.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import com.orhanobut.logger.Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import java.text.DecimalFormat

/**
 * Shared file helpers; most of them resolve app directories through BaseApp.appContext, so the
 * application must be initialised before they are called.
 */
object FileUtils {

    private const val TAG = "FileUtils"
    /**
     * 文件大小展示
     */
    @JvmStatic
    fun getFormattedFileSize(file: File?): String {
        // A null file becomes a null path, which the next method reports as "unknown".
        return getFormattedFileSizeByPath(file?.path)
    }

    /**
     * 文件大小展示
     */
    @JvmStatic
    fun getFormattedFileSizeByPath(path: String?): String {
        if (path.isNullOrEmpty()) return "unknown"
        // Missing files are not rejected here: getFileLength returns 0 for them, so a nonexistent
        // path formats as "0.00 kb" rather than "unknown".
        val length = getFileLength(path)
        return formatSizeDecimal(length)
    }

    /**
     * This only resolves the target path inside the external Pictures directory. Unlike
     * createPictureFile, it never creates the file and leaves that to the caller.
     */
    private fun getPictureFile(context: Context, fileName: String): File {
        val pathDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File(pathDir, fileName)
        if (imageFile.exists() && imageFile.length() > 0) {
        }
        return imageFile
    }

    fun writeTextToFile(filePath: File, content: String) {
        // The file is created before writing. Its parent directory must already exist, because
        // createNewFile does not create it.
        createFileIfNotExists(filePath)
        filePath.writeText(content)
    }

    fun copyUriToFile(uri: Uri?, dst: File?) {
        // The content is opened read-only through the app's ContentResolver. With a null uri, no
        // descriptor is opened.
        val pfd = uri?.let { BaseApp.appContext.contentResolver.openFileDescriptor(it, "r") }

        // Closing the AutoCloseInputStream also closes the descriptor, and use closes both streams
        // even when copying throws.
        ParcelFileDescriptor.AutoCloseInputStream(pfd).use { inputStream ->
            FileOutputStream(dst).use { outputStream ->
                val buffer = ByteArray(1024)
                // Each pass reads up to 1024 bytes and writes only the bytes actually read. The
                // loop stops at the first read that returns 0 or -1.
                do {
                    val len = inputStream.read(buffer)
                    if (len <= 0) {
                        break
                    } else {
                        outputStream.write(buffer, 0, len)
                    }
                } while (true)

            }
        }
    }

    /**
     * Unlike the Uri variant, this lets IO errors reach the caller. It overwrites dst and uses the
     * same 1024-byte loop.
     */
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inputStream ->
            FileOutputStream(dst).use { outputStream ->
                val buffer = ByteArray(1024)
                do {
                    val len = inputStream.read(buffer)
                    if (len <= 0) {
                        break
                    } else {
                        outputStream.write(buffer, 0, len)
                    }
                } while (true)

            }
        }
    }

    /**
     * It returns silently if anything already exists at that path, including a directory. The
     * result of createNewFile is ignored.
     */
    fun createFileIfNotExists(file: File) {
        if (!file.exists()) {
            file.createNewFile()
        }
    }

    /**
     * The default name is evaluated on each call, so a timestamp T gives "T.jpg". An existing file
     * with that name is returned as is and is not emptied.
     */
    fun createPictureFile(context: Context, fileName: String = DateUtils.currentTimestamp + ".jpg"): File {
        val pathDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File(pathDir, fileName)
        if (!imageFile.exists()) {
            imageFile.createNewFile()
        }
        return imageFile
    }

    /**
     * 删除文件
     *
     * @param file 支持传入 null 自动删除失败
     * @return 删除结果
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // Directories are never deleted here, even empty ones, and they yield false just as
        // missing files do.
        if (file.exists() && !file.isDirectory) {
            return file.delete()
        }
        return false
    }

    fun deleteFileByPath(filepath: String): Boolean {
        return deleteFile(File(filepath))
    }

    /**
     * 格式化单位
     */
    fun formatSizeDecimal(size: Long): String {
        // Negative sizes get the same "unknown" label that is used for empty paths.
        if (size < 0)
            return "unknown"
        val df = DecimalFormat("0.00")

        // 阈值依次为 1 MB、1 GB、1 TB
        when {
            // Sizes under 1 MB always show in kb: 512 bytes gives "0.50 kb" and 1536 gives "1.50
            // kb". The next branch turns 1572864 bytes into "1.50 Mb".
            size < 1048576f -> return df.format(size.toDouble() / 1024) + " kb"
            size < 1073741824f -> return df.format(size.toDouble() / 1048576f) + " Mb"
            size < 1099511627776f -> return df.format(size.toDouble() / 1073741824f) + " Gb"
            else -> ""
        }
        // Only sizes of 1 TB or more reach this line, so they format as an empty string.
        return ""
    }

    /**
     * 生成图片随机名称
     * */
    fun generateImageName(): String {
        return DateUtils.currentTimestamp + ".jpg"
    }

    fun generateFileName(extension: String): String {
        // A blank extension drops the dot, so an extension of "  " gives just the timestamp.
        return if (extension.isNotBlank()) {
            DateUtils.currentTimestamp + "." + extension
        } else {
            DateUtils.currentTimestamp
        }
    }

    @SuppressLint("LongLogTag")
    fun getFileLength(path: String?): Long {
        // The size stays 0 when the path is missing, is a directory, or cannot be opened. Callers
        // therefore cannot tell these cases apart from an empty file.
        var fileSize: Long = 0
        var fis: FileInputStream? = null
        var channel: FileChannel? = null
        try {
            val file = File(path)
            if (file.exists() && file.isFile) {
                fis = FileInputStream(file)
                channel = fis.channel
                // channel.size() gives the byte length of the opened file.
                fileSize = channel.size()
            }
        } catch (e: FileNotFoundException) {
            e.message?.let { Log.e("文件大小检查发生异常，{}", it) }
        } catch (e: IOException) {
            e.message?.let { Log.e("文件大小检查发生异常，{}", it) }
        } finally {
            // Each resource is closed in its own try, so a failure while closing the channel still
            // lets the stream close.
            channel?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.message?.let { msg ->
                        Log.e(
                            "FileChannel资源关闭发生异常，{}",
                            msg
                        )
                    }
                }
            }
            fis?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.message?.let { msg ->
                        Log.e(
                            "FileInputStream资源关闭发生异常，{}",
                            msg
                        )
                    }
                }
            }
        }
        return fileSize
    }

    /**
     * mkdir creates only the last path element, so a relativePath whose intermediate directories
     * are missing yields null.
     */
    fun getOrCreateDir(parentDir: File?, relativePath: String): File? {
        if (parentDir == null) return null
        val dir = File(parentDir, relativePath)
        if (dir.exists()) {
            Logger.t(TAG).d("getOrCreateDir: ${dir.path} 已存在")
            return dir
        } else if (dir.mkdir()) {
            Logger.t(TAG).d("创建目录: ${dir.path}")
            return dir
        }
        return null
    }

    fun getOrCreateFile(fileDir: File?, fileName: String): File? {
        // A null directory returns null. Otherwise an existing file is reused, and a false result
        // from createNewFile maps to null.
        if (fileDir == null) return null

        val file = File(fileDir, fileName)

        if (file.exists()) {
            return file
        } else if (file.createNewFile()) {
            Logger.t(TAG).d("创建文件: ${file.path}")
            return file
        }

        return null
    }

    /**
     * 获取 app 内存放文件的地方
     */
    fun getAppDir(dir: String): File? {
        // Paths resolve under internal-storage filesDir, so getAppDir("logs") returns
        // filesDir/logs and creates it on the first call.
        return getOrCreateDir(BaseApp.appContext.filesDir, dir)
    }

    /**
     * file-->byte
     */

    fun readBytes(file: File): ByteArray {
        // The array is sized from file.length() before reading, and a single read call fills it.
        val buffer = ByteArray(file.length().toInt())
        try {
            //buffer输入流
            BufferedInputStream(FileInputStream(file)).use { inB ->
                inB.read(buffer, 0, buffer.size)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // On an IO failure, callers get an empty array rather than an exception.
            return ByteArray(0)
        }
        return buffer
    }

    /**
     * 拷贝文件并且重新命名,  原始的文件不会被删除
     */
    fun copyAndRenameUri(file: Uri, rename: String, needDeleteSource: Boolean): File {
        // The copy always lands in the external Pictures directory, wherever the source lives.
        val pathDir =
            BaseApp.appContext
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val renamedFile = File(pathDir, rename)
        copyUriToFile(file, renamedFile)

        // needDeleteSource only selects the log message and its level. The source Uri is left
        // untouched.
        if (needDeleteSource) {
            Logger.t(TAG).e("重命名时删除原始文件 ${file.path}")
        } else {
            Logger.t(TAG).d("重命名是无需删除原始文件 ${file.path}")
        }
        return renamedFile
    }

    /**
     * 拷贝文件并且重新命名,  needDeleteSource 为 true 时删除原始文件
     */
    fun renameFile(file: File, rename: String, needDeleteSource: Boolean): File {
        val pathDir = BaseApp.appContext.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )
        // By operator precedence this reads (pathDir != null && !pathDir.exists()) || rename is
        // empty. In either case the source is returned unchanged.
        if (pathDir != null && !pathDir.exists() || TextUtils.isEmpty(rename)) return file
        val renamedFile = File(pathDir, rename)

        // A missing source is first created empty, so copyFile then produces an empty renamed file
        // instead of failing to open the source.
        if (!file.exists()) {
            file.createNewFile()
        }
        // copyFile overwrites any file already named rename in that directory.
        copyFile(file, renamedFile)

        if (needDeleteSource) {
            // Deleting only after copyFile returns keeps the source if the copy throws. The result
            // of delete is ignored.
            file.delete()
            Logger.t(TAG).e("重命名是删除原始文件 ${file.path}")
        } else {
            Logger.t(TAG).d("重命名是无需删除原始文件 ${file.path}")
        }
        return renamedFile
    }

    /**
     * 保存图片类专用
     */
    fun saveBitmap(
        context: Context, bitmap: Bitmap, name: String?,
        overWriteIfExit: Boolean = false
    ): File {
        // Without a name, a JPEG_ prefix plus the timestamp is used, so timestamp T gives
        // "JPEG_T.jpg".
        val targetFile: File =
            if (name.isNullOrEmpty()) getPictureFile(
                context, "JPEG_"
                        + DateUtils.currentTimestamp + ".jpg"
            )
            else getPictureFile(context, name)

        // With overwrite, any existing file is removed before writing. Without it, a non-empty
        // existing file is returned untouched, while a zero-length one is rewritten.
        if (overWriteIfExit) {
            if (targetFile.exists()) {
                targetFile.delete()
                Logger.t(TAG).d("delete file ${targetFile.path}")
            }
        } else {
            if (targetFile.exists() && targetFile.length() > 0) {
                Logger.t(TAG).d("${targetFile.path} exit")
                return targetFile
            }
        }

        Logger.t(TAG).d("save img to ${targetFile.path}")
        try {
            BufferedOutputStream(FileOutputStream(targetFile)).use { bos ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                    throw IOException("compress failed: ${targetFile.path}")
                }
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The partial target is deleted and the error is rethrown to the caller.
            targetFile.delete()
            throw e
        }
        return targetFile
    }

    /**
     * 写入 流 至指定文件
     * */
    fun writeStreamToFile(
        input: InputStream,
        targetFile: File?
    ) {
        val fos: FileOutputStream
        try {
            // FileOutputStream truncates an existing target before the copy begins.
            fos = FileOutputStream(targetFile)
            fos.use(block = { outputStream ->
                val buffer = ByteArray(4096)
                var count = 0
                while (run { count = input.read(buffer);count } != -1) {
                    outputStream.write(buffer, 0, count)
                }
                outputStream.flush()
            })
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                // The input is closed here on success and on failure, so callers hand over the
                // stream and must not reuse it.
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 获取文件夹大小
     * @param file File实例
     * @return long
     */
    fun getDirectorySize(file: File?): Long {
        // File lengths are summed recursively. A null or missing file counts as 0, and a directory
        // whose listFiles returns null adds nothing.
        var size: Long = 0
        if (file != null && file.exists()) {
            if (file.isFile) {
                Log.d("testTag", ">>>>>  " + file.path)
                return file.length()
            } else if (file.isDirectory) {
                val fileLists = file.listFiles()
                if (fileLists != null) {
                    for (tmp in fileLists) {
                        size += getDirectorySize(tmp)
                    }
                }
            }
        }
        return size
    }

    //转换文件大小
    fun formatSizeString(filesize: Long): String {
        val fileSizeString: String
        // The thresholds are inclusive: 1024 bytes gives "1.00 KB", 1048576 gives "1.00 M", and
        // 1023 stays "1023 B". String.format uses the default locale, so the decimal separator may
        // differ.
        if (filesize >= 1024 * 1024) {
            fileSizeString = String.format("%.2f M", filesize / (1024f * 1024))
        } else if (filesize >= 1024) {
            fileSizeString = String.format("%.2f KB", filesize / 1024f)
        } else {
            fileSizeString = String.format("%d B", filesize)
        }
        return fileSizeString
    }
}
