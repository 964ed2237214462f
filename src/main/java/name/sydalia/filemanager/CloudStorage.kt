/*
 * Wraps one remote storage client in a process-wide singleton and turns remote calls into
 * ObjectHolder or BackupFileList results that carry a success flag and a message instead of
 * exceptions. configure must succeed first: it stores the ServerConfig whose address prefixes
 * every remote path, and resolving a path before that throws. uploadFile ensures its target
 * directory exists before sending, and most failures are passed to LogReporter.logWebError.
 */
package name.sydalia.filemanager

import g.c.a.f
import g.e.a.b.b
import name.sydalia.base.BackupFile
import name.sydalia.base.entity.BackupFileList
import name.sydalia.base.entity.ObjectHolder
import name.sydalia.base.log.LogReporter
import name.sydalia.filemanager.config.ServerConfig
import java.io.File

open class CloudStorage {


    companion object {
        /**
         * Volatile so that the unlocked null check in getOrCreateInstance sees an instance
         * published by another thread.
         */
        @Volatile
        private var instance: CloudStorage? = null

        fun getInstance(): CloudStorage? {
            return instance
        }

        fun setInstance(cloudStorage: CloudStorage?) {
            instance = cloudStorage
        }

        /**
         * Double-checked locking: the second check under the class lock stops two racing callers
         * from each building a CloudStorage. After setInstance(null), the next call creates a
         * fresh instance.
         */
        fun getOrCreateInstance(): CloudStorage {
            if (getInstance() == null) {
                synchronized(CloudStorage::class) {
                    if (getInstance() == null) {
                        setInstance(CloudStorage())
                    }
                }
            }
            return getInstance()!!
        }
    }

    private val tag = "SardineCenter"
    private val sardine: b = b()
    private lateinit var mConfig: ServerConfig


    private fun createParentDirectories(path: String) {
        // With an empty name, resolvePath yields the directory path itself ending in "/", and only
        // that one level is checked.
        val parentPath = resolvePath(path, "")
        val exists = sardine.f(parentPath)
        if (exists) {
            f.d(tag).b("已存在父目录：$path")
        } else {
            sardine.b(parentPath)
            f.d(tag).b("不存在父目录：$path" + " 创建之")
        }
    }

    private fun resolvePath(rootPath: String, targetFileName: String): String {
        // Plain concatenation with no slash normalisation: address "A", rootPath "/backup" and
        // name "a.db" give "A/backup/a.db".
        return mConfig.address + rootPath + "/" + targetFileName
    }

    fun deleteFile(path: String, fileName: String): ObjectHolder {
        val cloudFile = resolvePath(path, fileName)
        val c = ObjectHolder()
        f.d(tag).b("delete path : $cloudFile")
        try {
            if (sardine.f(cloudFile)) {
                sardine.c(cloudFile)
                c.enabled = true
                c.msg = "删除成功"
            } else {
                f.d(tag).b("---> 不存在这个文件 $cloudFile")
                c.enabled = false
                c.msg = "不存在这个文件"
            }
        } catch (e: Exception) {
            c.enabled = false
            // A null message becomes the string "null" through string concatenation.
            c.msg = e.message + ""
            LogReporter.logWebError(c.msg)
        } catch (e: Throwable) {
        } finally {
            return c
        }
    }


    fun fileExists(path: String, targetFileName: String): Boolean {
        // Unlike the other remote methods, this call has no try, so failures, including a missing
        // config, reach the caller.
        val p: String = resolvePath(path, targetFileName)
        return sardine.f(p)
    }

    /**
     * 查询所有文件（包括文件夹）
     */
    fun listFiles(rootPath: String): BackupFileList {
        val b = BackupFileList()
        try {
            val list = ArrayList<BackupFile>()
            //查询的时候不需要知道文件名，只需要一个根目录就可以了
            val fullPath = resolvePath(rootPath, "")
            val resources = sardine.j(fullPath)
            for (i in resources) {
                val filePath = i.y()
                //过滤掉自身目录（/rootPath/rootPath）
                if (filePath.startsWith(rootPath + File.separator)) {
                    continue
                }
                val type = i.x()
                val name = i.y()
                val length = i.n()
                val creation = i.p()
                val modified = i.v()
                val f = BackupFile(type, name, length, creation, modified)
                list.add(f)
            }
            b.value = list
            b.enabled = true
        } catch (e: Exception) {
            b.msg = "连接服务器失败，请稍后重试"
            LogReporter.logWebError("list fail fail ${e.message}")
        }
        return b
    }

    fun configure(config: ServerConfig): Boolean {
        // Credentials are applied before the probe, so they stay on the client even when the probe
        // fails.
        sardine.s(config.account, config.password)
        var conn = false
        try {
            sardine.j(config.address)
            conn = true
            // Reached only if the probe did not throw, so a failed configure keeps any earlier
            // config.
            this.mConfig = config
        } catch (e: Exception) {

        }
        return conn
    }

    fun downloadFile(path: String, targetFileName: String, localFile: File): ObjectHolder {
        val c = ObjectHolder()
        try {
            val cloudPath = resolvePath(path, targetFileName)
            sardine.g(cloudPath).use { inputStream ->
                FileUtil.createFileIfAbsent(localFile.path)
                localFile.writeBytes(inputStream.readBytes())
            }
            c.msg = "拉取成功"
            c.enabled = true
        } catch (e: Exception) {
            c.msg = e.message + ""
            f.d(tag).e("===>" + c.msg)
            LogReporter.logWebError(c.msg)
        } catch (e: Throwable) {

        } finally {
            return c
        }
    }

    fun uploadFile(rootPath: String, file: File, saveFileName: String): ObjectHolder {
        val c = ObjectHolder()
        try {
            createParentDirectories(rootPath)
            val cloudPath = resolvePath(rootPath, saveFileName)
            val fileBytes = file.readBytes()
            sardine.q(cloudPath, fileBytes)
            c.enabled = true
            c.msg = "成功上传到云端"
        } catch (e: Exception) {
            c.msg = e.message + ""
            f.d(tag).e("===>" + c.msg)
            LogReporter.logWebError(c.msg)
        }
        return c
    }
}
