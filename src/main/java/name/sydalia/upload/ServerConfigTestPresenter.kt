/*
 * Runs an end-to-end check of a picture-host config from the form activity. It fetches an Lsky
 * token when needed, writes a 10x10 JPEG into the app's files directory, uploads it through
 * UploadManager2 and, where the server supports it, deletes the uploaded picture again. startTest
 * must come first, because it stores the callback that later receives the tested config. One
 * ProgressDialog follows the steps by changing its message, and dismissing it deletes the temp
 * file. File creation runs on Dispatchers.IO, while dialogs and the upload start run on
 * Dispatchers.Main.
 */
package name.sydalia.upload

import com.orhanobut.logger.Logger

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Handler
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.MessageUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.data.ErrorReporter
import name.sydalia.base.entity.ActionResult
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.activity.entity.lsky.Lsky
import name.sydalia.upload.cloud.api.LskyClient
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadListener
import name.sydalia.upload.file.UploadManager2

/**
 * 表单通用测试上传方法
 */
class ServerConfigTestPresenter(
    private val activity: ServerFormActivity,
    private val picServerType: PicServer?,
    private var mConfig: AbsConfig<*>
) {

    /**
     * Set by startTest and called only on success; failures show a dialog instead.
     */
    private var configCallback: ValueCallback<AbsConfig<*>>? = null

    private val progressDialog = ProgressDialog(activity)

    /**
     * Replaced on every execTest run; the dialog's dismiss listener deletes it.
     */
    private var tempFile: File? = null

    private val TAG = "ServerConfigTestPresenter"

    // lsky 专用
    private var token: String? = null

    init {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage("创建测试图片...")

        // Any dismissal of the dialog, after success or failure, removes the local test picture.
        progressDialog.setOnDismissListener {
            deleteTempFile()
        }
    }


    fun startTest(callback: ValueCallback<AbsConfig<*>>) {
        configCallback = callback
        DialogUtils.showDialog(activity, progressDialog)
        // An Lsky token is fetched before uploading and is written into the config's secretKey, so
        // the upload that follows carries it.
        if (mConfig is LskyConfig) {
            progressDialog.setMessage("获取 token 中...")
            val lskyConfig = mConfig as LskyConfig
            // 获取 token，然后赋值，然后再进行上传操作
            fetchLskyToken(lskyConfig, object : ValueCallback<ActionResult?> {
                override fun accept(r: ActionResult?) {
                    r?.let {
                        if (it.isSuccess) {
                            progressDialog.setMessage("获取 token 成功")
                            token = it.mData as String
                            mConfig.secretKey = it.mData as String
                            postUploadTest()
                        } else {
                            MessageUtils.showShort(it.msg)
                            progressDialog.dismiss()
                        }
                    } ?: run {
                        MessageUtils.showShort("获取 token 失败，请检查参数是否正确")
                        progressDialog.dismiss()
                    }
                }
            })
        } else {
            postUploadTest()
        }
    }

    private fun postUploadTest() {
        // Runs 300 ms later on the calling thread's looper, first switching the dialog message and
        // then starting execTest.
        Handler().postDelayed({
            progressDialog.setMessage("图片上传测试...")
            execTest()
        }, 300)
    }

    private fun deleteTestPic(picRecord: PicRecord) {
        // Both outcomes move onto Dispatchers.Main before touching the dialog. A failed delete
        // reports the whole test as failed, even though the upload itself succeeded.
        DeletePresenter(activity).executeDel(picRecord, true, object : UploadCallback {
            override fun onFail(msg: String?) {
                GlobalScope.launch(Dispatchers.Main) {
                    showTestProgress()
                    showTestFailureDialog(msg)
                }
            }

            override fun onSuccess(msg: String?) {
                GlobalScope.launch(Dispatchers.Main) {
                    Handler().postDelayed({ onTestSuccess() }, 300)
                }
            }
        }, false)
    }

    // 删除临时文件
    private fun deleteTempFile() {
        // Does nothing when no test has created a file yet or the file is already gone.
        tempFile?.let {
            if (it.exists()) {
                tempFile!!.delete()
                Logger.t(TAG).d("del")
            }
        }
    }

    // 关闭进度框并重置提示文字
    private fun showTestProgress() {
        // Resetting the message means a later startTest opens with the first-step text.
        DialogUtils.cancelDialog(activity, progressDialog)
        progressDialog.setMessage("创建测试图片中...")
    }

    // 保存 bitmap 到文件中
    private fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean {
        if (!file.exists()) {
            file.createNewFile()
        }

        try {
            // use closes the stream even when compress throws; only an IOException yields false,
            // and 100 is the highest JPEG quality.
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        return true
    }

    // 测试失败提示框
    private fun showTestFailureDialog(msg: String?) {
        // The message is reported through ErrorReporter before the dialog opens, and a null or
        // empty message is replaced with fixed text.
        ErrorReporter.reportPicConfigError(msg)
        DialogUtils.showConfirmDialog(activity, "测试失败"
        , if (msg.isNullOrEmpty()) "没有具体异常信息" else msg,
            "查看教程", "知道了", object : DialogUtils.ButtonCallback{
                override fun select(selectIndex: Int) {
                    // Only index 1 opens the activity's text link; any other index does nothing
                    // here.
                    when (selectIndex) {
                        1 -> {
                            activity.openTextLink()
                        }
                    }
                }
            })
    }

    private fun onTestSuccess() {
        showTestProgress()
        // The flag is set before the callback runs, so the receiver always sees isTestSuccess as
        // true.
        mConfig.isTestSuccess = true
        MessageUtils.showCentered("测试成功")
        configCallback?.accept(mConfig)
    }

    /**
     * 执行上传测试任务
     */
    fun execTest() {
        if (UploadSettings.debugMode) {
            Logger.t(TAG).json(com.google.gson.Gson().toJson(mConfig))
        }
        GlobalScope.launch(Dispatchers.IO) {
            // The timestamp has one-second resolution, so two tests started in the same second
            // write to the same file name.
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            tempFile = File(activity.filesDir, "PicPlusTest-${timeStamp}.jpg")
            // The test image is a blank 10x10 ARGB bitmap that is never drawn on, saved as JPEG.
            val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            val saveBitmapToFile = saveBitmapToFile(bitmap, tempFile!!)
            if (!saveBitmapToFile) {
                GlobalScope.launch(Dispatchers.Main) {
                    showTestProgress()
                    showTestFailureDialog("创建测试图片失败")
                }
                return@launch
            }
            // The server given here comes from resolveCurrentPicServer, which is the saved
            // selection, while the key is that of the config under test; UploadType.Test marks the
            // task as a test upload.
            val uploadInfo = UploadInfo(
                tempFile!!.path,
                PicServerPrefs().resolveCurrentPicServer(),
                null,
                mConfig.serverLocalKey,
                "",
                "",
                false,
                0,
                0,
                UploadType.Test,
                true
            )
            // The upload task is prepared and started on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                runUploadTest(uploadInfo)
            }
        }
    }

    // 真正的上传测试方法
    private fun runUploadTest(uploadInfo: UploadInfo) {
        val uploadManager = UploadManager2.getInstance()
        // This needs a non-null picServerType; with null, prepareTask is null and the !! on the
        // next line throws NullPointerException.
        val prepareTask = picServerType?.let {
            uploadManager.prepareTask(uploadInfo, it, mConfig)
        }
        uploadManager.addTaskListener(prepareTask!!, object : UploadListener {
            override fun onError(errorInfo: PicUploadError) {
                showTestProgress()
                showTestFailureDialog(errorInfo.msg)
            }

            override fun onFinish(result: UploadListener.RecordHolder) {
                // If the server supports deleting, the first uploaded record is deleted after 300
                // ms; otherwise the test succeeds right away.
                if (picServerType?.supportDelete()!!) {
                    Handler().postDelayed({
                        progressDialog.setMessage("图片删除测试...")
                        deleteTestPic(result.records[0])
                    }, 300)
                } else {
                    onTestSuccess()
                }
            }

            // Progress callbacks are ignored; the dialog message changes only between steps.
            override fun onProgressText(percent: Int, progressText: String) {
            }

            override fun onProgress(progress: Int) {

            }

            override fun onPrepare(progressText: String) {

            }

            override fun onSuccess(msg: String) {
            }
        })
        uploadManager.start(prepareTask, true)
    }

    /**
     * 获取 lsky 的 token
     */
    fun fetchLskyToken(cfg: LskyConfig, callback: ValueCallback<ActionResult?>) {
        // If building the client or calling getToken throws, the callback gets a failed
        // ActionResult holding the exception message, or null when there is none; normal results
        // flow through LskyTokenCallback.
        try {
            val lskyClient = LskyClient(cfg)
            lskyClient.getToken(LskyTokenCallback(callback))
        } catch (e: Exception) {
            callback.accept(e.message?.let {
                ActionResult(it, false)
            })
        }
    }

    fun getActivity() = activity
    fun getProgressDialog() = this.progressDialog
    fun getConfig() = this.mConfig
    fun getPicServerType() = this.picServerType

    /**
     * Adapts the Lsky client result into an ActionResult: on success, mData holds the token
     * string, and an empty token is turned into a failure with fixed text.
     */
    class LskyTokenCallback(val callback: ValueCallback<ActionResult?>) : ResultCallback<Lsky.Token> {
        override fun onError(msg: String) {
            callback.accept(msg?.run {
                ActionResult(this, false)
            })
        }

        override fun onSuccess(data: Lsky.Token) {
            val actionResult = ActionResult("success", true)
            actionResult.mData = data!!.token
            if ((actionResult.mData as String).isEmpty()) {
                callback.accept(ActionResult("获取 token 失败", false))
            } else {
                callback.accept(actionResult)
            }
        }
    }
}
