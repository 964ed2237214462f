/*
 * Turns images from a share intent, the camera, album paths or downloaded URLs into UploadInfo
 * lists, and each of these four entry points hands its list to startUpload. startUpload runs the
 * upload checker on an IO coroutine, then on the UI thread either calls confirmUpload or shows a
 * dialog chosen by the result's error code. Several of those dialogs call back into startUpload or
 * confirmUpload. confirmUpload uploads at once or, when preview is enabled, first shows a confirm
 * dialog kept in the shared dialog field. uploadFiles wraps the list in one UploadTask and
 * forwards its listener events to ImageShareView.
 */
package name.sydalia.pic.present

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.PermissionHelper
import name.sydalia.base.PermissionUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.entity.SyncListElement
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgSlideActivity
import name.sydalia.pic.model.PicUsage
import name.sydalia.pic.present.UploadManager2 as UploadChecker
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.CommonTracker
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.CameraCapture
import name.sydalia.pic.ui.SpUtils
import name.sydalia.pic.widget.ConfirmView
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadType
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.entity.helper.ParseIntentResult
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadListener
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.file.UploadStatus
import name.sydalia.upload.file.UploadTask
import name.sydalia.upload.util.ImgParseUtils
import name.sydalia.upload.util.PathInfo
import name.sydalia.upload.util.PicUploadHelper
import name.sydalia.upload.view.ProgressView

class ImageSharePresenter(
    val mActivity: Activity,
    private val mPermissionHelper: PermissionHelper,
    val mView: ImageShareView
) {
    /**
     * Camera helper whose photoPath is later read by uploadCameraShot, so the camera must be
     * started and the shot read through this same instance.
     */
    private var shareHelper: CameraCapture = CameraCapture(
        mActivity
    )

    /**
     * Receives every upload listener event from uploadFiles, each tagged with the task it belongs
     * to; progressView is read once per task and bound to it before the task starts.
     */
    interface ImageShareView {
        fun onUploadError(task: UploadTask, errorInfo: PicUploadError)
        fun onUploadProgress(task: UploadTask, progress: Int, text: String)
        fun onUploadMessage(task: UploadTask, msg: String)
        fun onFileProgress(task: UploadTask, originFileName: String, fileName: String)
        fun onUploadSuccess(task: UploadTask, records: List<PicRecord>)
        val progressView: ProgressView
        fun onUploadCompleted()
        fun showToast(text: String)
    }

    private val settings = PicSettings()

    /**
     * Supplies the current server key for every UploadInfo built here.
     */
    private val uploader = PicServerPrefs()

    private val logTag: String = "ImageSharePresenter"

    /**
     * Holds the most recent confirm dialog so the ConfirmView server callback can retitle it; each
     * confirmUpload call replaces it.
     */
    private var dialog: MaterialAlertDialog? = null

    /**
     * Set only when handleShareIntent is blocked by missing storage permission, keeping the intent
     * that could not be processed yet; nothing in this class clears it.
     */
    var shareIntent: Intent? = null
        private set

    /**
     * 重命名文件
     */
    private fun resolveLocalFile(path: PathInfo, needDelete: Boolean): File? {
        // The result may be null; every caller skips the item in that case. The rename-time
        // setting is read on each call, not cached.
        return PicUploadHelper.renameFile(
            path,
            needDelete,
            settings.isOpenRenameTime()
        )
    }

    /**
     * Storage is checked before camera and both requests use code 202, so a call asks for at most
     * one permission; the camera opens only when both are already held, so the caller has to
     * invoke this again after a grant.
     */
    fun requestPickImage() {
        if (!hasStoragePermission()) {
            requestStoragePermission(202)//未写入权限
        } else if (!hasPhotoPermission()) {
            requestPhotoPermission(202) //未进行拍摄权限
        } else {
            shareHelper.startCamera(mActivity)
        }
    }

    /**
     * 上传文件
     */
    fun uploadFiles(uploadList: ArrayList<UploadInfo>) {
        // Only the upload manager singleton is used here.
        val manager = UploadManager2.getInstance()

        val task = createUploadTask(uploadList)
        // The progress view is bound before the task is queued, so early progress updates have
        // somewhere to go.
        task.updateProgressView(mView.progressView)
        manager.addTask(task)
        // The listener is registered after addTask and before start, so no event from the start
        // call is missed.
        manager.addTaskListener(task, object : UploadListener {
            override fun onError(errorInfo: PicUploadError) {
                mView.onUploadError(task, errorInfo)
            }

            // Progress reaches the view through onUploadProgress, carrying the percent and text
            // given here.
            override fun onProgressText(current: Int, progressText: String) {
                mView.onUploadProgress(task, current, progressText)
            }

            override fun onProgress(current: Int) {
                //记录上传数量
                PicUsage().increaseCount(current)
            }

            override fun onPrepare(progressText: String) {
                // The first item's originPath is reported as the origin file name for the whole
                // task, with progressText as the file name.
                mView.onFileProgress(task, uploadList[0].originPath, progressText)
            }

            override fun onSuccess(msg: String) {
                mView.onUploadMessage(task, msg)
            }

            override fun onFinish(result: UploadListener.RecordHolder) {
                // After the view gets the records, a user-data change is broadcast with
                // UpdateOrAdd so the new records are picked up by backup and sync.
                mView.onUploadSuccess(task, result.records);

                AppBroadcaster.sendUserDataChange(
                    reason = BackupTrigger.other,
                    syncElement = SyncListElement(result.records, SyncListElement.ActionType.UpdateOrAdd)
                )
            }

        })
        manager.start(task, false)
    }

    /**
     * Needs a non-empty list, since the first item is read by index. Only the first item's file is
     * checked for existence, and a missing file stops the whole batch with a message.
     */
    private fun confirmUpload(uploadList: ArrayList<UploadInfo>, showRename: Boolean = false) {
        val first = uploadList[0]
        val f = first.getFile(true)
        if (!f.exists()) {
            MessageUtils.messenger.showShort("文件路径不存在 ${f.path}")
            return
        }

        // With preview disabled the confirm dialog is skipped and the upload starts immediately.
        if (!SpUtils.isPreviewEnabled()) {
            uploadFiles(uploadList)
            return
        }

        PicPanelTracker.reportUploadShowConfirm()
        // The initial title uses the first item's server; the ConfirmView callback below rebuilds
        // it whenever a non-null server is chosen.
        val defaultMsg = buildUploadMessage(uploadList, first.server)
        val contentView = ConfirmView(mActivity)
        contentView.setUploadData(uploadList, showRename, object : ValueCallback<PicServer?> {
            override fun accept(c: PicServer?) {
                if (c != null) {
                    dialog?.setTitle(buildUploadMessage(uploadList, c))
                }
            }
        })

        // Confirming uploads the list as it is. Cancelling deletes the files of items flagged
        // isWatermark, and leaves other items' files in place.
        val builder = MaterialAlertDialog.Builder(mActivity)
            .setTitle(defaultMsg)
            .setMessage("")
            .setView(contentView)
            .setPositiveButton(R.string.text_upload) { view, dialog ->
                uploadFiles(uploadList)
            }.setNegativeButton(R.string.cancel) { view, dialog ->
                //删除分享过来的文件
                uploadList.forEach {
                    if (it.isWatermark) {
                        File(it.originPath).delete()
                        Logger.t(logTag).e("del ${it.originPath}")
                    }
                }
            }

        // Stored before show so the ConfirmView callback, which reads the field, can reach this
        // dialog.
        dialog = builder.create()
        dialog!!.show()
    }

    /**
     * 针对已经存在的图片，给出已有的提示信息
     */
    private fun showUploadResultDialog(
        result: UploadChecker.UploadCheckResult,
        uploadList: ArrayList<UploadInfo>
    ) {
        // In this branch result.data is cast to a single PicRecord for the slide screen, and the
        // positive button only closes the dialog.
        if (result.success) { //能够保存
            val builder = MaterialAlertDialog.Builder(mActivity)
                .setPositiveButton("更新") { view, dialog ->
                }
                .setNegativeButton("去查看") { view, dialog ->
                    ImgSlideActivity.start(mActivity, result.data as PicRecord, ArrayList())
                }
            builder.create().show()
        } else {
            // In this branch result.data is cast to the list of existing records matching the
            // upload.
            val list = result.data as List<PicRecord>
            val builder = MaterialAlertDialog.Builder(mActivity)
                .setTitle("重复上传提示")
                .setMessage(result.message)
                .setNegativeButton("去查看") { view, dialog ->
                    ImgSlideActivity.start(
                        mActivity, list[0], list.toList()
                    )
                }

            // When every item is already uploaded, the user can only acknowledge. A single item
            // also gets a rename option, which goes to confirmUpload with showRename set and
            // bypasses the checker.
            if (uploadList.size == list.size) {
                builder.setPositiveButton("知道了") { view, dialog ->

                }
                if (uploadList.size == 1) {
                    builder.setHelpButton("重命名后上传") { view, dialog ->
                        confirmUpload(uploadList, true)
                    }
                }
            } else {
                // For a partial match, each existing record is matched to an item by filePath
                // against originPath and removed. For example, 3 items with 1 match leave 2 to
                // confirm. A record with no match gives null, and remove(null) leaves the list
                // unchanged.
                builder.setPositiveButton("继续上传") { view, dialog ->
                    list.forEach {
                        val item = it.filePath?.let { path -> findUploadItem(uploadList, path) }
                        uploadList.remove(item)
                    }

                    confirmUpload(uploadList)
                }
            }

            builder.show()
        }
    }

    /**
     * The message is required to be non-null; only select index 1 opens the pay screen, and any
     * other index just closes.
     */
    private fun showPayDialog(result: UploadChecker.UploadCheckResult) {
        DialogUtils.instance
            .showConfirmDialog(
                mActivity,
                "",
                result.message!!,
                "去付费支持",
                "知道了",
                object : DialogUtils.ButtonCallback {
                    override fun select(index: Int) {
                        if (index == 1) {
                            PayActivity.start(mActivity)
                        }
                    }
                }
            )
    }

    /**
     * 是否继续上传这些文件
     */
    private fun showContinueUploadDialog(
        result: UploadChecker.UploadCheckResult,
        uploadList: ArrayList<UploadInfo>
    ) {
        // Both tip and message are expected to be set for this error code.
        MaterialAlertDialog.Builder(mActivity)
            .setTitle(result.tip!!)
            .setMessage(result.message!!)
            .setPositiveButton("继续上传") { view, dialog ->
                //保留本次上传的200项
                val x = ArrayList<UploadInfo>()
                // mapIndexed is used only for its side effect: the first 200 items are copied in
                // order, so 250 selected items become 200.
                uploadList.mapIndexed { index: Int, albumInfo: UploadInfo ->
                    if (index < 200) {
                        x.add(albumInfo)
                    }
                }

                // The trimmed list goes back through startUpload, so the checker judges the
                // shorter list again.
                startUpload(x)
            }
            .setNegativeButton("去重新选择") { view, dialog ->
            }.show()
    }

    /**
     * 创建上传任务
     */
    private fun createUploadTask(list: ArrayList<UploadInfo>): UploadTask {
        // Server and server key come from the first item only and apply to the whole task, so the
        // list must not be empty.
        return UploadTask(
            list,
            server = list[0].server,
            serverKey = list[0].serverKey,
            status = UploadStatus.Prepare
        )
    }

    /**
     * Returns the first item whose originPath equals filePath, or null when none matches.
     */
    private fun findUploadItem(
        uploadList: ArrayList<UploadInfo>,
        filePath: String
    ): UploadInfo? {
        uploadList.forEach {
            if (it.originPath == filePath) return it
        }

        return null
    }

    /**
     * 构建上传消息提示
     */
    private fun buildUploadMessage(uploadList: ArrayList<UploadInfo>, server: PicServer): String {
        // One item uses the single-file string with the server name; otherwise the count is
        // included too, for example 3 items give point_upload_mulit formatted with 3 and the
        // server's display name.
        return if (uploadList.size == 1) {
            String.format(mActivity.getString(R.string.point_upload), server.displayName)
        } else {
            String.format(
                mActivity.getString(R.string.point_upload_mulit),
                uploadList.size,
                server.displayName
            )
        }
    }

    /**
     * 通过文件构建上传信息
     */
    private fun toUploadItem(file: File, source: UploadType = UploadType.Link): UploadInfo? {

        val uri = Uri.fromFile(file)

        // Uri.fromFile can yield a null path, in which case no item is built.
        if (uri.path == null) return null

        // isWatermark is always true here, so cancelling the confirm dialog deletes this file.
        return UploadInfo(
            originPath = uri.path!!,
            server = PicServerPrefs().resolveCurrentPicServer(),
            serverKey = uploader.getCurrentServerKey(),
            album = PicSettings().getUploadAlbum(),
            picTitle = "",
            compressPath = "",
            isCompress = SpUtils.canUseServer(mActivity, PicServerPrefs().resolveCurrentPicServer()),
            retryCount = settings.getComposerAxis(),
            picSource = source,
            isWatermark = true
        )
    }

    /**
     * 上传拍照的图片
     */
    fun uploadCameraShot() {
        // Returns without doing anything when the camera helper has no photo path.
        val file = File(shareHelper.photoPath ?: return)
        toUploadItem(file, UploadType.Camera)?.let { startUpload(arrayListOf(it)) }
    }

    /**
     * 批量上传
     */
    fun uploadByLinkUrl(urls: List<String>) {

        // The toast is shown on the calling thread before the background download begins.
        mView.showToast(getString(R.string.tip_parse_uri))

        // Downloads run sequentially on an IO coroutine, one blocking request per URL.
        GlobalScope.launch(Dispatchers.IO) {
            val uploadList = ArrayList<UploadInfo>()

            // The list is filled only after every URL has been handled. A URL whose download
            // throws maps to null and is skipped, so the other files are still uploaded.
            try {
                val files = urls.map {
                    try {
                        val navigate = OkHttpUtils.get().url(it).build()
                        val response = navigate.execute()

                        // A failed response is closed and maps to null; a successful body is read
                        // fully into memory and written to a new picture file.
                        if (response.isSuccessful) {
                            val file = FileUtils.createPictureFile(mActivity)
                            val bytes = response.body!!.bytes()
                            file.writeBytes(bytes)
                            return@map file
                        }

                        response.close()
                        null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }

                // Each downloaded file is marked Link by default and becomes an upload item unless
                // toUploadItem returns null.
                files.forEach {
                    if (it != null) {
                        val uploadInfo = toUploadItem(it)
                        if (uploadInfo != null) {
                            uploadList.add(uploadInfo)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The view is told the parsing finished whether or not anything was collected, and
            // startUpload is only reached with a non-empty list.
            GlobalScope.launch(Dispatchers.Main) {
                mView.onUploadCompleted()

                if (uploadList.isEmpty()) {
                    MessageUtils.messenger.showShort(getString(R.string.tip_no_upload_link))
                } else {
                    startUpload(uploadList)
                }
            }
        }
    }

    /**
     * 开始上传
     */
    fun startUpload(uploadList: ArrayList<UploadInfo>) {
        Logger.t(logTag).d("upload size " + uploadList.size)

        // The duplicate and quota check runs off the main thread; every dialog it leads to is
        // shown from runOnUiThread.
        GlobalScope.launch(Dispatchers.IO) {

            val uploadChecker = UploadChecker.getOrCreateInstance()

            val result = uploadChecker.checkUpload(uploadList)
            mActivity.runOnUiThread {
                // passed is read with a non-null assertion; passed lists go straight to
                // confirmUpload.
                if (result.passed!!) {
                    confirmUpload(uploadList)
                    return@runOnUiThread
                } else {
                    // Code 6 leads to the trimming dialog, 1 to the duplicate dialog, 2 and 5 to
                    // the pay dialog, 4 to the user instructions, and any other code shows the
                    // result message.
                    when (result.errorCode) {
                        6 -> {
                            showContinueUploadDialog(result, uploadList)
                        }
                        1 -> {
                            showUploadResultDialog(result, uploadList)
                        }
                        2, 5 -> {
                            showPayDialog(result)
                        }
                        4 -> {
                            VersionPresenter(mActivity).showUserInstructions(object :
                                ValueCallback<Int?> {
                                override fun accept(integer: Int?) {
                                    // Only the value 1 restarts the upload, running the check
                                    // again; anything else, including null, deletes the original
                                    // file of every item.
                                    if (integer != null && integer == 1) {
                                        startUpload(uploadList)
                                        //同意用户手册 开始上传
                                        CommonTracker.reportAgreePicPlus(true)
                                    } else {
                                        CommonTracker.reportAgreePicPlus(false)
                                        //永不用户手册不同意 删除所有图片
                                        for (item in uploadList) {
                                            UploadManager2.getInstance().deleteOriginFile(item)
                                        }
                                    }
                                }
                            })
                        }
                        else -> {
                            MessageUtils.messenger.showShort(result.message!!)
                        }
                    }
                }
            }
        }
    }

    fun getString(resId: Int): String {
        return mActivity.getString(resId)
    }

    /**
     * 处理分享的图片
     */
    fun handleShareIntent(intent: Intent?) {
        // Without storage permission nothing is parsed: the intent is kept in shareIntent and a
        // request with code 200 is made.
        if (!hasStoragePermission()) {
            shareIntent = intent
            requestStoragePermission(200) //进行授权
            return
        }

        val parseList = ArrayList<ParseIntentResult>()
        val clip = intent?.clipData
        val size = clip?.itemCount
        // A clipData with at least one item takes precedence over EXTRA_STREAM; clip items that
        // fail to parse are dropped without a message.
        if (clip != null && size != null && size >= 1) {
            for (index in 0 until size) {
                val uri = clip.getItemAt(index)?.uri
                val parse = ImgParseUtils.parse(mActivity, uri)
                if (parse != null) {
                    parseList.add(parse)
                }
            }
        } else {
            // No stream extra means there is nothing to share, so the method returns silently.
            val extra = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
            val parse = ImgParseUtils.parseUri(mActivity, extra)

            if (!parse.isRight()) {
                MessageUtils.messenger.showShort("解析图片地址异常，请重试（${extra}）")
                return
            }

            parseList.add(parse)

        }

        val uploadList = ArrayList<UploadInfo>()
        for (item in parseList) {
            val pathInfo = PathInfo()
            pathInfo.uri = item.pathUri
            item.path?.let { pathInfo.path = it }

            // A pre-saved path is used as is when the parse result says so; otherwise the file is
            // renamed through resolveLocalFile, passing the item's needDelete flag.
            val file: File? = if (item.exextionAndHasPreSave && item.path != null) {
                File(item.path!!)
            } else {
                resolveLocalFile(pathInfo, item.needDelete)
            }

            if (file == null) {
                Logger.i("file null  ${pathInfo.path}")
                continue
            }
            val filePath = file.path
            Logger.t(logTag).d("分享图片 重命名：$filePath")
            // isWatermark follows needDelete, so only files marked for deletion are removed if the
            // confirm dialog is cancelled.
            val info = UploadInfo(
                originPath = filePath,
                server = PicServerPrefs().resolveCurrentPicServer(),
                serverKey = uploader.getCurrentServerKey(),
                album = PicSettings().getUploadAlbum(),
                picTitle = "",
                compressPath = "",
                isCompress = SpUtils.canUseServer(mActivity, PicServerPrefs().resolveCurrentPicServer()),
                retryCount = settings.getComposerAxis(),
                isWatermark = item.needDelete,
                picSource = item.source
            )

            uploadList.add(info)
        }

        // If every item was skipped, the empty list still goes to startUpload.
        startUpload(uploadList)
    }

    fun hasStoragePermission(): Boolean {
        return BaseUtils.instance
            .hasPermissions(mActivity, PermissionUtils.storagePermissions)
    }

    fun hasPhotoPermission(): Boolean {
        return BaseUtils.instance
            .hasPermissions(mActivity, PermissionUtils.cameraPermissions)
    }

    /**
     * Returns whatever the permission helper reports for the request.
     */
    fun requestPhotoPermission(code: Int): Boolean {
        return mPermissionHelper.requestCameraPermission(code)
    }

    fun requestStoragePermission(code: Int): Boolean {
        return mPermissionHelper.requestStoragePermission(code)
    }

    fun parseAlbumUri(filePathList: List<PathInfo>) {
        // Set on the first resolved file and never reset, so isWatermark is true for every item
        // added below.
        var success = false

        if (filePathList.isEmpty()) {
            MessageUtils.messenger.showShort("图片地址异常，请重试（$filePathList）")
            return
        }

        // Filled only inside the IO coroutine and read only by the Main launch made after the loop
        // ends, so startUpload sees the complete list.
        val uploadList = ArrayList<UploadInfo>()
        GlobalScope.launch(Dispatchers.IO) {
            filePathList.forEach {
                val path = it.path

                val finalFile: File? =
                    if (it.deleteAfter) {
                        File(it.path)
                    } else {
                        resolveLocalFile(it, false)
                    }

                if (finalFile == null) {
                    Logger.i("erro parse ${path}")
                    // Only this item is skipped; the other items are still collected and passed
                    // to startUpload.
                    return@forEach
                }

                val newFileName = finalFile.path
                success = true
                Logger.t(logTag).d("重命名为：${newFileName}")

                val info = UploadInfo(
                    originPath = newFileName,
                    server = PicServerPrefs().resolveCurrentPicServer(),
                    serverKey = uploader.getCurrentServerKey(),
                    album = PicSettings().getUploadAlbum(),
                    picTitle = "",
                    compressPath = "",
                    isCompress = SpUtils.canUseServer(mActivity, PicServerPrefs().resolveCurrentPicServer()),
                    retryCount = settings.getComposerAxis(),
                    isWatermark = success,
                    picSource = UploadType.Album
                )

                uploadList.add(info)
            }

            // Launched after the loop, so it runs once with every collected item, even when none
            // were resolved.
            GlobalScope.launch(Dispatchers.Main) {
                startUpload(uploadList)
            }
        }
    }
}
