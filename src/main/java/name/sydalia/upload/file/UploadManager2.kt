/*
 * Runs picture uploads for tasks. Each image is compressed on the IO dispatcher when it asks for
 * it, then handed on the main dispatcher to a ServerUploader. That uploader is either the default
 * one set by prepareTask or one cached per serverKey by addTask. Single-image tasks save one
 * PicRecord and finish on their own path, while multi-image tasks count outcomes in an UploadBatch
 * and settle only when every info is paused. Listeners live per task in progressListeners until
 * removeTask drops them along with the origin and compressed files, so callers register the task
 * and its listener before calling start.
 */
package name.sydalia.upload.file

import android.content.Context
import android.util.ArrayMap
import com.orhanobut.logger.Logger
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseApp
import name.sydalia.base.FileUtils
import name.sydalia.base.util.ImageFormats
import name.sydalia.base.util.ThreadUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.UploadListener as UploadCallback
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.server.ServerUploader
import name.sydalia.upload.uploader.AbsUploader
import name.sydalia.upload.view.ProgressView
import java.io.File
import java.util.Date

class UploadManager2(private val context: Context) {

    companion object {
        /**
         * Volatile so the double-checked null test in getInstance sees a fully built instance
         * written by another thread.
         */
        @Volatile
        private var instance: UploadManager2? = null

        fun getInstance(): UploadManager2 {
            if (instance == null) {
                synchronized(UploadManager2::class) {
                    if (instance == null) {
                        // The instance is always built from BaseApp.appContext, so the context
                        // passed to the constructor elsewhere is ignored once the singleton
                        // exists.
                        instance = UploadManager2(BaseApp.appContext)
                    }
                }
            }
            return instance!!
        }

    }

    private val tag = "UploadManager"

    /**
     * Written only by prepareTask and read by uploadInfo when useDefault is true.
     */
    var defaultUploader: ServerUploader? = null
        private set
    private var defaultConfig: AbsConfig<*>? = null
    private val taskList = mutableListOf<UploadTask>()
    /**
     * Filled lazily by getCachedUploader, one uploader and config pair per PicServer.
     */
    private val uploaderCacheByServer = ArrayMap<PicServer, Pair<ServerUploader, AbsConfig<*>?>>()
    /**
     * Filled by addTask and read by uploadInfo for non-default uploads, one pair per serverKey;
     * removeCachedUploader evicts an entry so the next addTask builds it again.
     */
    private val uploaderCacheByKey = ArrayMap<String, Pair<ServerUploader, AbsConfig<*>?>>()
    private val progressViews = ArrayMap<UploadTask, ProgressView>()
    /**
     * One listener per task; addTaskListener overwrites any earlier one, and removeTask clears it.
     */
    private val progressListeners = ArrayMap<UploadTask, UploadListener>()

    /**
     * 获取对应的监听器
     */
    fun getListeners(): ArrayMap<UploadTask, UploadListener> {
        // Returns the live map rather than a copy, so changes made by the caller alter the
        // manager's listener state.
        return progressListeners
    }


    /**
     * 开始上传,如果需要压缩就去压缩,不需要压缩就直接上传
     *
     * @param task        若任务包含多个,就开启多任务,若任务只包含一个,就开启单任务
     * @param useDefaultUploader 是否使用默认的上传工具
     */
    fun start(task: UploadTask, useDefaultUploader: Boolean = false) {
        //1.检查是否只有唯一的图片
        if (task.hasMultiple()) {
            //2.1 多任务
            startMultipleTask(task)
        } else {
            //2.2 单任务
            startSingleTask(task, useDefaultUploader)
        }
    }

    private fun startSingleTask(
        task: UploadTask,
        useDefaultUploader: Boolean
    ) {
        // The single path reads only the first info, even if the task holds others that
        // hasMultiple does not count.
        val uploadInfo = task.getFirstInfo()

        progressListeners[task]?.onPrepare()

        // isCancelled is set true after a successful upload, so a repeated start on an uploaded
        // info reports success without uploading again.
        if (uploadInfo.isCancelled) {
            progressListeners[task]?.onSuccess("该图片已上传")
            return
        }

        /**
         * 压缩并上传图片
         */
        GlobalScope.launch(Dispatchers.IO) {
            // compressIfNeeded returns the same info object, possibly with compressPath set, and
            // the upload itself is then launched on Main.
            compressIfNeeded(uploadInfo).also {
                GlobalScope.launch(Dispatchers.Main) {
                    // If no uploader is cached for task.serverKey (or no default is set), nothing
                    // is uploaded and none of these callbacks fire.
                    uploadInfo(
                        task.serverKey,
                        it,
                        useDefaultUploader,
                        object : UploadCallback() {
                            override fun onProgress(percent: Int, total: Long) {
                                progressListeners[task]?.onProgressText(percent, "")
                            }

                            override fun onSuccess(result: CommonResult) {
                                // The record is built on IO because toPicRecord writes to the
                                // database. The listener is called back on Main, and removeTask
                                // also runs on Main because it changes the task and listener maps.
                                GlobalScope.launch(Dispatchers.IO) {
                                    uploadInfo.result = result
                                    val record = uploadInfo.saveRecord()
                                    uploadInfo.isCancelled = true
                                    GlobalScope.launch(Dispatchers.Main) {
                                        val holder = UploadListener.RecordHolder()
                                        holder.records.add(record)
                                        progressListeners[task]?.onFinish(holder)
                                        removeTask(task)
                                    }
                                }
                            }

                            override fun onError(uploadError: PicUploadError) {
                                // The uploader may report errors off the main thread, so the
                                // listener call is moved to Main when needed.
                                if (ThreadUtils.isMainThread())
                                    progressListeners[task]?.onError(uploadError)
                                else GlobalScope.launch(Dispatchers.Main) {
                                    progressListeners[task]?.onError(uploadError)
                                }
                            }
                        })
                }
            }
        }

    }

    /**
     * 开启多任务
     */
    private fun startMultipleTask(task: UploadTask) {
        // n is taken from getActiveInfos, so progress text and percent count only these infos, not
        // the whole task.
        val imageInfos = task.getActiveInfos()
        val progress = UploadBatch(imageInfos.size)
        progressListeners[task]?.onPrepare("0/${imageInfos.size}")

        GlobalScope.launch(Dispatchers.IO) {
            // Compression runs one info after another on this coroutine, because compressFile
            // suspends. Each upload is launched on Main as soon as its own compression ends, so
            // uploads can overlap with later compressions.
            imageInfos.forEach { info ->

                if (info != null)
                    compressIfNeeded(info).let {
                        GlobalScope.launch(Dispatchers.Main) {

                            uploadInfo(task.serverKey, it, false,
                                object : UploadCallback() {
                                    override fun onError(uploadError: PicUploadError) {
                                        // isPaused marks the info as settled whichever way it
                                        // ended; checkIsFinishMultiple waits until the task
                                        // reports all of them paused.
                                        info.isPaused = true
                                        progress.addFailedInfo(info)
                                        progress.addError(uploadError)
                                        checkIsFinishMultiple(progress, task)
                                    }

                                    override fun onSuccess(response: CommonResult) {
                                        // isCancelled marks success. The final step uses
                                        // isAllCancelled on the task to choose between finish and
                                        // error.
                                        info.isCancelled = true
                                        info.isPaused = true
                                        info.result = response
                                        progress.addSuccessInfo(info)
                                        // For example, 2 successes out of total 4 send percent 50
                                        // and text "2/4".
                                        progressListeners[task]?.onProgressText(
                                            progress.getProgressPercent(),
                                            progress.getProgressText()
                                        )
                                        checkIsFinishMultiple(progress, task)
                                    }

                                    override fun onProgress(percent: Int, total: Long) {}
                                }
                            )
                        }

                    }
            }

        }


    }


    /**
     * 使用指定的的上传工具上传文件
     *
     * @param info       要上传的任务图片路径数据等
     * @param callback   上传回调
     * @param useDefault 是否使用默认的上传工具
     */
    fun uploadInfo(
        serverLocalKey: String,
        info: UploadInfo,
        useDefault: Boolean,
        callback: UploadCallback
    ) {
        // Both lookups use the same source, so the uploader and its config always come from one
        // pair or from the default fields.
        val uploadFactory = if (useDefault) defaultUploader else uploaderCacheByKey[serverLocalKey]?.first

        val config = if (useDefault) defaultConfig else uploaderCacheByKey[serverLocalKey]?.second

        if (uploadFactory != null) {
            uploadFactory.upload(info, callback, config)
        }
    }

    /**
     * 创建于上传服务器类型一致的 加工工具
     */
    private fun createUploaderForKey(
        key: String, server: PicServer, config: AbsConfig<*>? = null
    ): Pair<ServerUploader, AbsConfig<*>?> {
        // A config passed in wins; otherwise it is loaded by the local key, so two keys on the
        // same PicServer can carry different configs.
        val _config = if (config == null) {
            PicServerHelper.loadConfigByKey(key, server)
        } else {
            config
        }
        //根据服务器是否需要配置创建对应的上传工具
        return (if (server.isConfigurable) PicServerHelper.createUploader(
            context,
            server,
            _config
        )!!
        else PicServerHelper.createServerHelper<AbsUploader<*>>(server)!!) to _config
    }

    /**
     * 创建于上传服务器类型一致的 加工工具
     */
    fun createUploader(server: PicServer, config: AbsConfig<*>? = null): Pair<ServerUploader, AbsConfig<*>?> {
        // Differs from createUploaderForKey only in loading the config by server rather than by
        // local key.
        val _config = if (config == null) PicServerHelper.loadConfig(server) else config
        //根据服务器是否需要配置创建对应的上传工具
        return (if (server.isConfigurable) PicServerHelper.createUploader(context, server, _config)!! else PicServerHelper.createServerHelper<AbsUploader<*>>(server)!!) to _config
    }


    private fun createTask(list: ArrayList<UploadInfo>, server: PicServer): UploadTask {
        return UploadTask(list, server = server, status = UploadStatus.Prepare)
    }

    fun getCachedUploader(server: PicServer?): ServerUploader?{
        if (server == null) return null
        // The first call for a server builds and stores a pair with its loaded config, and later
        // calls return that same uploader.
        return if (uploaderCacheByServer.containsKey(server)) {
            uploaderCacheByServer[server]!!.first
        } else {
            val pair = createUploader(server)
            uploaderCacheByServer[server] = pair
            pair.first
        }
    }

    /**
     * 创建单任务，并设置默认的上传工具和配置
     */
    fun prepareTask(uploadInfo: UploadInfo, server: PicServer, config: AbsConfig<*>?): UploadTask {
        val uploadInfos = ArrayList<UploadInfo>()
        uploadInfos.add(uploadInfo)
        return createTask(uploadInfos, server).also {
            // Replaces the default uploader used by every later start with useDefaultUploader set
            // to true.
            defaultUploader = createUploader(server, config).first
            // config must be non-null: the !! throws after defaultUploader has already been
            // replaced.
            defaultConfig = config!!
        }
    }

    fun deleteOriginFiles(uploadInfos: List<UploadInfo>) {
        uploadInfos.forEach { deleteOriginFile(it) }
    }

    /**
     * 需要压缩时执行压缩，否则原样返回
     */
    private suspend fun compressIfNeeded(info: UploadInfo): UploadInfo {
        // When no compression is needed, the info is returned untouched and compressPath stays as
        // it was.
        return if (info.shouldCompress()) compressFile(info) else info
    }

    /**
     * 执行压缩，失败时标记为未压缩
     */
    private suspend fun compressFile(info: UploadInfo): UploadInfo {
        // Logs the original size before compressing, so it can be compared with the result logged
        // after.
        Logger.t(tag).d("原图大小 ${FileUtils.formatSizeDecimal(File(info.originPath).length())} path ${info.originPath}")
        try {
            val compressedImageFile =
                Compressor.compress(context, File(info.originPath)) {
                    // 使用默认压缩配置
                    default()
                    // 设置压缩质量
                    quality(info.retryCount)
                    //根据文件获解析文件格式文件 尽量不改变原文件
                    ImageFormats.resolveCompressFormat(info.originPath)?.run {
                        // The format is set only when it can be resolved from the path; otherwise
                        // Compressor's default format stays.
                        format(this)
                    }

                    // info.timeout is used as the target maximum size in bytes when it is
                    // positive; otherwise the target is 500 * 1024 = 512000 bytes.
                    if (info.timeout > 0) {
                        //设置压缩目标大小 默认 500K
                        size(info.timeout)
                    } else {
                        size(500 * 1024L)
                    }
                }
            // compressPath is set only on success, and deleteCompressCache later relies on it.
            info.compressPath = compressedImageFile.path
            Logger.t(tag).d("压缩结果 ：${FileUtils.formatSizeDecimal(File(compressedImageFile.path).length())}")
        } catch (e: Exception) {
            // On failure isCompress is cleared, so the record saves isCompress false and
            // deleteCompressCache leaves any file alone; the upload still goes ahead with the same
            // info.
            info.isCompress = false
            e.printStackTrace()
        }
        return info
    }

    /**
     * 删除原图
     */
    fun deleteOriginFile(info: UploadInfo) {
        // The origin file is deleted only for watermark infos; other origin files are kept.
        if (info.isWatermark) {
            //如果原图存在并且是需要删除的
            if (File(info.originPath).exists()) {
                FileUtils.deleteFileByPath(info.originPath)
                Logger.t(tag).d("delete origin file :${info.originPath}")
            }
        }
        // The compressed copy is cleaned up in every case, whatever the watermark flag.
        deleteCompressCache(info)
    }

    /**
     * 删除压缩缓存
     */
    private fun deleteCompressCache(uploadInfo: UploadInfo) {
        //如果这次压缩了，就删除压缩路径对应的文件
        if (uploadInfo.isCompress && uploadInfo.compressPath.isNotBlank() && File(uploadInfo.compressPath).exists()) {
            FileUtils.deleteFileByPath(uploadInfo.compressPath)
            Logger.t(tag).e("删除成功，并删除本地压缩缓存文件：${uploadInfo.originPath}")
        }
    }

    fun addTaskListener(uploadTask: UploadTask, progressListener: UploadListener) {
        progressListeners[uploadTask] = progressListener
    }

    fun addTask(task: UploadTask) {
        // The same task added twice appears twice in taskList, but its uploader is built only once
        // per serverKey.
        taskList.add(task)
        val key = task.serverKey
        // Later tasks with an already cached key reuse its uploader and config even if the stored
        // config has changed since; removeCachedUploader forces a rebuild.
        if (!uploaderCacheByKey.containsKey(key))
            uploaderCacheByKey[key] =
                createUploaderForKey(key, task.server)

    }

    /**
     * 移除上传任务和缓存的上传任务
     */
    fun removeTask(task: UploadTask) {
        // Files are deleted before the listener is dropped. Infos already cleaned in
        // checkIsFinishMultiple are skipped here by the exists checks.
        deleteOriginFiles(task.getAllInfos())
        progressListeners.remove(task)
        taskList.remove(task)
        progressViews.remove(task)
    }

    /**
     * 根据配置和服务器类型去清除上传工具
     */
    fun removeCachedUploader(cfg: AbsConfig<*>) {
        uploaderCacheByKey.remove(cfg.serverLocalKey)
    }


    /**
     * 将一个上传信息 转化成一个 图片记录
     */
    private fun UploadInfo.saveRecord(): PicRecord {
        // Callers run this on the IO dispatcher because it writes to the database.
        val dbSet = DbService.getOrCreateInstance(context)
        // result must already be set, as both success paths do before calling this.
        val picRecord = this.result!!.let {
            PicRecord(
                picId = it.fileId,
                url = it.url,
                deleteUrl = it.deleteUrl,
                createdAt = Date(),
                fileSize = FileUtils.getFormattedFileSizeByPath(this.originPath),
                picTitle = this.picTitle,
                branch = it.branch,
                fileServerPath = it.fileServerPath,
                albumId = this.album?.id,
                isCompress = this.isCompress,
                fileCompressSize = FileUtils.getFormattedFileSizeByPath(this.compressPath),
                serverEnum = it.picServer.name,
                filePath = this.originPath,
                cfgName = PicServerConfigStore().findConfigByKey(this.serverKey)?.serverName,
                cfgKey = this.serverKey,
                compressAxis = this.retryCount,
                serverName = it.picServer.displayName
            ).apply {
                this.compressPath = this@saveRecord.compressPath
                var dbId = 0L
                // isUpdate null or false inserts a new row. True updates the existing row, reusing
                // the id and createdAt of picRecord when one is attached.
                if (it.isUpdate == null) {
                    dbId = dbSet.picRecordDao.insert(this)
                } else if (it.isUpdate!!) {
                    this@saveRecord.picRecord?.let { r ->
                        this.id = r.id
                        this.createdAt = r.createdAt
                    }
                    dbSet.picRecordDao.update(this)
                } else {
                    dbId = dbSet.picRecordDao.insert(this)
                }
                // Only inserts produce a positive id; for example, insert returning 17 sets id to
                // 17, while an update leaves dbId at 0 and keeps the copied id.
                if (dbId > 0L) {
                    this.id = dbId.toInt()
                }
            }
        }
        return picRecord
    }

    /**
     * 批量上传使用的
     */
    class UploadBatch(val total: Int) {
        /**
         * Lists fill only from the main-dispatcher callbacks in startMultipleTask; failures add
         * both an info and an error.
         */
        private val successInfos = mutableListOf<UploadInfo>()
        private val failedInfos = mutableListOf<UploadInfo>()
        private val errors = mutableListOf<PicUploadError>()
        fun addFailedInfo(uploadInfo: UploadInfo) {
            failedInfos.add(uploadInfo)
        }


        fun addError(error: PicUploadError) {
            errors.add(error)
        }

        fun addSuccessInfo(uploadInfo: UploadInfo) {
            successInfos.add(uploadInfo)
        }

        fun getErrorCount(): Int {
            return errors.size
        }

        fun getFirstError(): PicUploadError? {
            return if (errors.isEmpty()) null else errors[0]
        }

        fun getProgressPercent(): Int {
            // For example, 1 success out of 3 gives 33. Float division keeps the fraction before
            // the truncating toInt.
            return (successInfos.size.toFloat() / total * 100).toInt()
        }

        fun getProgressText(): String {
            return successInfos.size.toString() + "/" + total
        }

        fun getSuccessCount(): Int {
            return successInfos.size
        }
    }

    /**
     * 检查操作进度通知
     *
     * @param progress 进度对象
     * @param task 上传任务
     */
    private fun checkIsFinishMultiple(
        progress: UploadBatch,
        task: UploadTask
    ) {

        // Called after every single outcome, but only the call that finds every info paused goes
        // on to save and report.
        if (!task.isAllPaused()) {
            return
        }

        //全部上传完成
        GlobalScope.launch(Dispatchers.IO) {
            // Records are saved here only for the cancelled, that is successful, infos that pass
            // the isResultEmpty filter.
            task.getCancelledInfos().filter { it.isResultEmpty }
                .let {
                    val records = it.map { uploadInfo ->
                        uploadInfo.resultRecord = uploadInfo.saveRecord()
                        // The lambda ends with deleteOriginFile, so records holds one entry per
                        // saved info and count equals the number saved.
                        deleteOriginFile(uploadInfo);
                    }
                        val count = records.size
                        Logger.t(tag).d("新插入 $count 条记录")
                        // This callback runs on the IO dispatcher, unlike onFinish and onError,
                        // which go to Main below.
                        progressListeners[task]?.onProgress(count)
                    // Read after saving, so the list reflects the resultRecord values set just
                    // above.
                    val followRecord = task.getPicRecords().toMutableList()

                    GlobalScope.launch(Dispatchers.Main) {
                        // 任务是否全部完成
                        if (task.isAllCancelled()) {
                            val holder = UploadListener.RecordHolder()
                            holder.records = followRecord
                            progressListeners[task]?.onFinish(holder)
                            removeTask(task)
                        } else {
                            //返回错误信息
                            val error = PicUploadError()
                            val successCount = progress.getSuccessCount()
                            progress.getErrorCount()
                            // For example, 3 of 5 succeeded with first error message "timeout"
                            // gives "上传失败3/5 (timeout)".
                            error.msg =
                                "上传失败" + successCount + "/" + progress.total +
                                        " (" + progress.getFirstError()?.msg + ")"
                            error.mException = progress.getFirstError()?.mException
                            // Fields copy the first recorded error; code falls back to -1 when
                            // there is none.
                            error.code = progress.getFirstError()?.code ?: -1
                            error.server = progress.getFirstError()?.server

                            progressListeners[task]?.onError(error)
                        }
                    }
                }
        }

    }

}
