/*
 * Wraps a Sardine WebDAV client as a process-wide singleton that manages backup files on a remote
 * server. login must run first: it stores the credentials on the client and keeps the ServerConfig
 * whose address buildPath puts in front of every remote path. The delete, list, download and
 * upload methods each make one remote call and turn any exception into a result that carries the
 * message, reporting it to ErrorReporter. listFiles drops the directory's own entry and sorts the
 * rest newest first.
 */
package name.sydalia.filemanager

import com.orhanobut.logger.Logger
import name.sydalia.base.BackupFile
import name.sydalia.base.entity.ActionListFile
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.data.ErrorReporter
import name.sydalia.filemanager.config.ServerConfig
import java.io.File
import java.io.IOException

open class SardineManager {
    private val TAG = "SardineCenter"
    private val sardine = com.github.sardine.impl.SardineImpl()
    /**
     * Set only by login, so any path built before login throws
     * UninitializedPropertyAccessException, which the public methods catch and return as a
     * failure.
     */
    private lateinit var mConfig: ServerConfig

    companion object {
        @Volatile
        private var instance: SardineManager? = null

        fun getInstance(): SardineManager? {
            return instance
        }

        /**
         * Double-checked locking on a volatile field: the lock is taken only while no instance
         * exists, and the second check stops two threads that both saw null from creating two
         * managers.
         */
        fun obtain(): SardineManager {
            if (getInstance() == null) {
                synchronized(SardineManager::class) {
                    if (getInstance() == null) {
                        setInstance(SardineManager())
                    }
                }
            }
            return getInstance()!!
        }

        fun setInstance(manager: SardineManager?) {
            instance = manager
        }
    }


    /**
     * @param appPath 父目录
     */
    @Throws(IOException::class)
    private fun createParentDirs(appPath: String) {
        val fullPath = appPath.buildPath("")
        if (sardine.exists(fullPath)) {
            Logger.t(TAG).d("已存在父目录：$appPath")
        } else {
            sardine.createDirectory(fullPath)
            Logger.t(TAG).d("不存在父目录：$appPath 创建之")
        }
    }

    /**
     * Joins the configured address, this relative path and the name, adding a slash after the
     * address when it lacks one; address "srv", path "app" and name "a.zip" give "srv/app/a.zip",
     * and an empty name gives "srv/app/".
     */
    private fun String.buildPath(name: String): String {
        var userUrl = mConfig.address
        if (userUrl.endsWith("/").not()) {
            userUrl += "/"
        }
        return "$userUrl$this/$name"
    }

    fun deleteFile(path: String, fileName: String): ActionResult {
        val dstPath = path.buildPath(fileName)
        val r = ActionResult()
        Logger.t(TAG).d("delete path : $dstPath")
        try {
            // Checks existence first, so a missing file gives a failed result with its own message
            // and no error report.
            if (sardine.exists(dstPath)) {
                sardine.delete(dstPath)
                r.isSuccess = true
                r.msg = "删除成功"
            } else {
                Logger.t(TAG).d("---> 不存在这个文件 $dstPath")
                r.isSuccess = false
                r.msg = "不存在这个文件"
            }
        } catch (e: Exception) {
            r.isSuccess = false
            r.msg = "${e.message}"
            ErrorReporter.reportWebError(r.msg)
        } finally {
        }
        return r
    }

    fun listFiles(rootPath: String): ActionListFile {
        val actionListFile = ActionListFile()
        try {
            val backupFiles = mutableListOf<BackupFile>()
            val fullPath = rootPath.buildPath("")
            // A WebDAV listing includes the listed directory itself, and the check below removes
            // it so that only its children remain.
            val resources = sardine.list(fullPath)
            for (resource in resources) {
                // Skips any entry whose path ends with rootPath followed by the separator.
                if (resource.path.endsWith(rootPath + File.separator)) {
                    continue
                }
                val name = resource.name
                val path = resource.path
                val size = resource.contentLength
                val createTime = resource.creation
                val modifyTime = resource.modified
                val file = BackupFile(name, path, size, createTime, modifyTime)
                backupFiles.add(file)
            }
            if (backupFiles.size > 1) {
                backupFiles.sortWith(FileItemComparator())
            }

            actionListFile.mData = backupFiles
            actionListFile.isSuccess = true
        } catch (e: Exception) {
            actionListFile.msg = "连接服务器失败，请稍后重试"
            ErrorReporter.reportWebError("list fail fail ${e.message}")
        }
        return actionListFile
    }

    /**
     * Orders by updateTime descending because the arguments are swapped: a file updated later
     * sorts first, and compareValues places a null updateTime last.
     */
    class FileItemComparator : Comparator<BackupFile> {

        override fun compare(o: BackupFile?, o1: BackupFile?): Int {
            return compareValues(o1!!.updateTime, o!!.updateTime)
        }

    }

    /**
     * Returns false only when setCredentials throws, so true means the credentials and config were
     * stored and says nothing about whether the server accepts the account.
     */
    fun login(config: ServerConfig): Boolean {
        var r = true
        try {
            Logger.t(TAG).d("login")
            sardine.setCredentials(config.account, config.password)
            Logger.t(TAG).d("login2")
            // Assigned after setCredentials, so a throw there leaves any earlier config in place.
            this.mConfig = config
        } catch (e: Exception) {
            r = false
            Logger.t(TAG).d("login3 ${e.message}")
            e.printStackTrace()
        }
        return r
    }


    /**
     * 下外网文件到本地
     */
    fun downloadFile(path: String, targetFileName: String, localFile: File): ActionResult {
        val r = ActionResult()
        try {
            // The whole remote body is read into memory and then written over localFile, and use
            // closes the remote stream even when the write fails.
            sardine.get(path.buildPath(targetFileName)).use { iStream ->
                FileUtils.createFile(localFile.path)
                localFile.writeBytes(iStream.readBytes())
            }
            r.msg = "拉取成功"
            r.isSuccess = true
        } catch (e: Exception) {
            r.msg = "${e.message}"
            Logger.t(TAG).e("===>${r.msg}")
            ErrorReporter.reportWebError(r.msg)
        } finally {

        }
        return r

    }

    fun uploadFile(rootPath: String, file: File, saveFileName: String): ActionResult {
        val r = ActionResult()
        try {
            // Makes sure the target directory exists before the PUT; only that one directory is
            // created, not its ancestors.
            createParentDirs(rootPath)
            val dstPath = rootPath.buildPath(saveFileName)
            // The file is read fully into memory and sent as one body, and the PUT replaces any
            // remote file with the same name.
            sardine.put(dstPath, file.readBytes())
            r.isSuccess = true
            r.msg = "成功上传到云端"
        } catch (e1: Exception) {
            r.msg = "${e1.message}"
            Logger.t(TAG).e("===>${r.msg}")
            ErrorReporter.reportWebError(r.msg)
        }

        return r
    }

}
