/*
 * Backs up the app's data to a local JSON file and then to a WebDAV server, and prunes local and
 * remote backups beyond the newest twenty. Work starts from backup() or, on start, from
 * checkAutoBackupOnStart(). Every backup runs on an IO coroutine through backupData(), which holds
 * a mutex so only one backup runs at a time. backupData() first writes the local file via
 * createLocalBackup(), then checks the WebDAV config and the network before uploadToWebDav() sends
 * that file. BackupPrefs is the shared state: it supplies the strategy and the WebDAV config and
 * records backup times. User messages are posted to the main dispatcher because the work runs on
 * IO.
 */
package name.sydalia.pic.present

import android.app.Activity
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import name.sydalia.base.BackupFile
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.entity.ISync
import name.sydalia.base.data.BackupFileNamer
import name.sydalia.base.data.ErrorReporter
import name.sydalia.filemanager.FileUtils as FileHelper
import name.sydalia.filemanager.SardineManager
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.BackupService
import name.sydalia.pic.data.CloudBackupRepository
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.pic.ui.ExportDataProvider
import name.sydalia.pic.ui.PicUtils
import name.sydalia.pic.ui.SpUtils
import name.sydalia.upload.dao.DbService

class BackupPresenter(val mActivity: Activity) {
    private val TAG = "BackupPresenter"

    init {
        UsageSettings()
    }

    /**
     * Supplies the local backup file and the JSON content written into it.
     */
    private var backupHelper = ExportDataProvider(mActivity)
    /**
     * Read for the strategy, last backup time and WebDAV config, and written with the local and
     * web backup times.
     */
    private val settings = BackupPrefs()

    /**
     * Held for the whole body of each backupData() coroutine, so concurrent requests wait instead
     * of writing and uploading in parallel; the pruning in checkAndDeleteOld() does not take it.
     */
    private val mutex = Mutex()

    private fun checkAndDeleteOld() {
        // Local and remote pruning run in sequence on one IO coroutine, and the caller does not
        // wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            deleteExtraLocalBackups()
            deleteExtraRecords()
        }
    }

    private fun autoBackup() {
        // The scheduled backup goes ahead only when isAutoStrategy() reports false; otherwise
        // nothing is checked or shown.
        if (settings.isAutoStrategy()) {
            return
        }
        val lastBackupTime = settings.getLastBackupTime()
        val backupStrategy = settings.getBackupStrategy()
        // The strategy decides from the stored last backup time, and its name is appended to the
        // reason, giving autoBackup followed by the strategy name.
        if (backupStrategy.isTimeToBackup(lastBackupTime)) {
            SpUtils.showMessage("开始定期备份")
            backupData("autoBackup${backupStrategy.name}", null)
        } else {
            SpUtils.showMessage("还没有到定期备份时间")
        }
    }

    /**
     * Returns at once while the backup runs on a background coroutine.
     */
    fun backup(reason: String, iSync: ISync) {
        Logger.t(TAG).d("backup for:$reason")
        backupData(reason, iSync)
    }

    fun listBackupFiles(): Array<File>? {
        // BackupManager writes the backups into the app's "Backup" folder, so the listing reads
        // that folder.
        val backupDir = FileUtils.getAppDir("Backup")
        // Null when the app directory can't be resolved, or when listFiles() fails or the path is
        // not a directory.
        return backupDir?.listFiles()
    }

    /**
     * 备份本地数据源
     */
    private fun backupData(reason: String, sync: ISync?) {
        GlobalScope.launch(Dispatchers.IO) {
            // Suspends until any earlier backup finishes; the finally block releases the lock on
            // the early return@launch exits below as well.
            mutex.lock()
            try {
                // The local copy is made before any WebDAV or network check, so it is written even
                // when the upload is skipped; it may be null.
                val localBackupFile = createLocalBackup()

                val webDavConfig = settings.getWebDavConfig()
                if (webDavConfig == null) {
                    ErrorReporter.reportWebError("没有配置 WebDAV 无法自动备份")
                    // Without a WebDAV config only the error is reported, and the web backup time
                    // stays unchanged.
                    return@launch
                }

                if (!BaseUtils.instance.isNetworkAvailable(mActivity)) {
                    // The UI message is shown from the main dispatcher because this coroutine runs
                    // on IO.
                    GlobalScope.launch(Dispatchers.Main) {
                        MessageUtils.showShort("当前无网络，无法备份到云盘。")
                    }
                    return@launch
                }

                uploadToWebDav(reason, webDavConfig, sync, localBackupFile)
                // Recorded once uploadToWebDav() returns, including when localBackupFile was null
                // or the upload result reported failure.
                settings.setWebBackupTime(System.currentTimeMillis())
            } finally {
                mutex.unlock()
            }
        }
    }


    private fun createLocalBackup(): File? {
        val backupFile =
                backupHelper.getBackupFile(BackupService.BackupMode.Auto, BackupService.StorageType.Local)

        // A null file means nothing is written and the local backup time is not updated;
        // backupData() still goes on to the WebDAV steps with null.
        if (backupFile == null) {
            GlobalScope.launch(Dispatchers.Main) {
                MessageUtils.showShort("创建本地备份文件失败，请检查是否为应用授予存储权限")
            }
            return backupFile
        }

        Logger.t(TAG).d("已创建备份文件：" + backupFile.path)

        val backupJson = backupHelper.formatBackupData()
        // The file content is the whole JSON from formatBackupData(), written as text.
        FileHelper.writeText(backupFile, backupJson)

        // Records are loaded only to log their count next to the file size.
        val dataList = DbService.instanceFromApp.picRecordDao.getAll()
        Logger.t(TAG)
                .d("已成功备份文件至：" + backupFile.path + "size:" + FileUtils.getFormattedFileSize(backupFile) + " data list size:" + dataList.size.toString())

        // 记录本地备份时间
        settings.setLocalBackupTime(System.currentTimeMillis())

        return backupFile
    }

    private fun uploadToWebDav(
            reason: String,
            webDavConfig: ServerConfig,
            sync: ISync?,
            localBackupFile: File?
    ) {
        val repository = CloudBackupRepository(mActivity, webDavConfig)
        val backupScope = BackupService.BackupScope.All
        val storageType = BackupService.StorageType.WebDAV

        // 保存备份到 WebDAV
        if (localBackupFile != null) {
            // The upload runs synchronously on the caller's IO coroutine, and the remote name
            // comes from BackupFileNamer for Auto mode and WebDAV storage, not from the local file
            // name.
            val actionResult =
                    repository.saveBackup(
                            localBackupFile,
                            BackupFileNamer.buildBackupName(BackupService.BackupMode.Auto, storageType)
                    )
            GlobalScope.launch(Dispatchers.Main) {
                // Only failure is reported to the user, with the result message; success is
                // silent.
                if (!actionResult.isSuccess) {
                    MessageUtils.showShort("自动同步数据到 WebDAV 失败 ${actionResult.msg}")
                }
            }
        }
    }

    /**
     * Resolves SydaLia/PicPlus/Backup under the app directory, or null when there is no app
     * directory.
     */
    private fun getBackupDir(): File? {
        val appDir = FileUtils.getAppDir("SydaLia")
        if (appDir != null) {
            val dir = FileUtils.getOrCreateDir(appDir, "PicPlus")
            return FileUtils.getOrCreateDir(dir, "Backup")
        }
        return null
    }

    fun checkAutoBackupOnStart(onStart: Boolean) {
        // Nothing happens when onStart is false; pruning then runs for every user, and the
        // scheduled backup check runs only when PicUtils.isVip() is true.
        if (onStart) {
            checkAndDeleteOld()
            if (PicUtils.isVip()) {
                autoBackup()
            }
        }
    }

    private fun deleteExtraLocalBackups() {
        // 多余文件删除
        val files = listBackupFiles()
        files?.let {
            // Pruning starts only above twenty files; with twenty or fewer, nothing is sorted or
            // deleted.
            if (files.size > 20) {
                if (files.size > 1) {
                    // Sorts newest first by last-modified time, so the loop keeps the first
                    // twenty: with 23 files, positions 21 to 23, the three oldest, are deleted and
                    // each path is logged.
                    files.sortWith(compareByDescending<File> { it.lastModified() })
                }
                var index = 0
                for (f in files) {
                    index++
                    if (index > 20) {
                        FileUtils.deleteFile(f)
                        ErrorReporter.logInfo(f.path)
                    }
                }
            }
        }
    }

    private fun deleteExtraRecords() {
        // 多余文件删除

        val result = SardineManager.obtain().listFiles("PicPlus")
        // mData is cast to a nullable BackupFile list, and a null listing skips pruning.
        val files = result.mData as List<BackupFile>?
        files?.let {
            if (files.size > 20) {
                // Returns a new list ordered by updateTime, newest first; items after the
                // twentieth are deleted by name from the remote PicPlus folder, and each result is
                // logged.
                val list = files.sortedByDescending {
                    it.updateTime
                }
                var index = 0
                for (item in list) {
                    index++
                    if (index > 20) {
                        val deleteResult = SardineManager.obtain().deleteFile("PicPlus", item.name)
                        ErrorReporter.logInfo(deleteResult.toString())
                    }
                }
            }
        }
    }
}
