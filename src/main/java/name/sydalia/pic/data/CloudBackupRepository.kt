/*
 * Stores, lists, restores and deletes backup files on a WebDAV server through SardineManager, all
 * inside the remote PicPlus folder. The account is logged in once, when the object is built. That
 * result then gates uploads, downloads and listing. A backup is made by writing the formatted
 * export data into a cache file and uploading it. A restore downloads into a temp file, hands its
 * text to the export provider's recovery, then deletes the temp file.
 */
package name.sydalia.pic.data

import android.app.Activity
import android.content.Context
import java.io.File
import name.sydalia.filemanager.FileUtil
import name.sydalia.base.BackupFile
import name.sydalia.base.entity.ActionListFile
import name.sydalia.base.entity.ActionResult
import name.sydalia.filemanager.FileUtils
import name.sydalia.filemanager.SardineManager
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.pic.DataCenterFiles
import name.sydalia.pic.ui.ExportDataProvider

class CloudBackupRepository(
    mActivity: Activity,
    private val account: ServerConfig?
) : BackupService {
    private val activity: Activity = mActivity
    private val fileManager = SardineManager.obtain()
    /**
     * Set only in init from the login result, so a failed or skipped login refuses uploads,
     * downloads and listing for the life of this instance.
     */
    private var loggedIn = false

    init {
        if (account != null) {
            loggedIn = fileManager.login(account)
        }
    }

    private val uploader: ExportDataProvider = ExportDataProvider(mActivity)

    /**
     * Checks run in order: null file, a path that is not a regular file, then a logged-out
     * session. The first failure returns a result with its message, and success is set only when
     * all three pass.
     */
    private fun checkFile(file: File?): ActionResult {
        val result = ActionResult()
        if (file == null) {
            result.msg = "文件异常"
            return result
        }
        if (!file.isFile) {
            result.msg = "请使用正确的文件"
            return result
        }
        if (!loggedIn) {
            result.msg = "尚未登录成功，请重试"
            return result
        }
        result.isSuccess = true
        return result
    }

    override fun delete(backupFile: BackupFile): ActionResult {
        return fileManager.deleteFile("PicPlus", backupFile.name)
    }

    override fun restoreWithOption(file: BackupFile, restoreTag: Boolean?): ActionResult {
        // createTempFile makes an empty file on disk, so the regular-file check in downloadFile
        // passes for it.
        val tempFile = File.createTempFile("tempRecovery", "", activity.cacheDir)
        val result =  downloadFile(file.name, tempFile)
        val finalResult: ActionResult
        if (result.isSuccess) {
            finalResult = uploader.recoveryFromFile(FileUtil.readText(tempFile), restoreTag)
        } else {
            finalResult = ActionResult(result.msg, false)
        }
        // Runs after both the success and the failure branch, so the temp file is removed either
        // way once recovery has read it.
        tempFile.delete()
        return finalResult;
    }

    override fun createBackupFile(context: Context, type: BackupService.BackupMode): File {
        // The name is the one for the All scope, and the file is only a path in the cache
        // directory; nothing is written until uploadBackup fills it.
        val tempFileName = DataCenterFiles.fileNameFor(BackupService.BackupScope.All)
        return File(activity.cacheDir, tempFileName)
    }

    override fun uploadBackup(backupFile: File, type: BackupService.BackupScope): ActionResult {
        val content = uploader.formatBackupData(type)
        // Content must be written before saving, because checkFile rejects a path that is not yet
        // a regular file.
        FileUtils.writeText(backupFile, content)
        return saveBackup(backupFile)
    }

    override fun listBackups(): ActionListFile {
        val result = ActionListFile()
        if (!loggedIn) {
            return result
        }
        val files: ActionListFile = fileManager.listFiles("PicPlus")
        return files
    }

    fun downloadFile(serverFileName: String, file: File): ActionResult {
        val result = checkFile(file)
        return if (result.isSuccess) {
            fileManager.downloadFile("PicPlus", serverFileName, file)
        } else {
            result
        }
    }

    /**
     * The name on the server defaults to the local file's name.
     */
    fun saveBackup(file: File, saveFileName: String = file.name): ActionResult {
        val result = checkFile(file)
        return if (result.isSuccess) {
            fileManager.uploadFile("PicPlus", file, saveFileName)
        } else {
            result
        }
    }
}
