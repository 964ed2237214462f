/*
 * Shows one image's upload screen in one of two modes chosen by the launch extras: a local file
 * path is uploaded through UploadPresenter, or a saved PicRecord from history is displayed. In
 * upload mode the presenter reports back through the UploadView callbacks, which switch between
 * the progress bar, the failure panel and a bottom sheet holding UploadResultView. A successful
 * upload is saved as a PicRecord on an IO coroutine, and the picRecord field is set only after
 * that insert. That field, or the history extra, is what lets the result sheet and remote deletion
 * work.
 */
package name.sydalia.pic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.github.anzewei.parallaxbacklayout.ParallaxBack

import com.orhanobut.logger.Logger
import d.d.a.a.c.b

import kotlinx.android.synthetic.main.activity_upload.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.util.Date

import me.zsxh.asmms.library.model.SmsResult

import name.sydalia.base.BaseActivity
import name.sydalia.filemanager.FileHelper
import name.sydalia.pic.UploadPresenter.UploadView
import name.sydalia.pic.data.PicInfo
import name.sydalia.pic.util.ClipboardUtils
import name.sydalia.pic.util.CompressConfig
import name.sydalia.pic.util.ToastHelper
import name.sydalia.pic.model.DbService
import name.sydalia.pic.model.entity.PicRecord
import name.sydalia.pic.ui.UploadResultView

/**
 * 上传图片结果展示页大体功能
 * 1. 上传，并显示进度
 * 2. 上传成功后，展示图片上传信息
 */
@ParallaxBack
class UploadActivity : BaseActivity(), UploadView, View.OnClickListener {

    /**
     * Stays null in history mode and when the daily limit stops onCreate early; onBackPressed uses
     * the null to skip the leave-upload prompt.
     */
    private var presenter: UploadPresenter? = null
    private var imagePath: String? = null
    /**
     * Written from the IO coroutine in onUploadSuccess once the database insert returns a positive
     * row id, so it can still be null while the result sheet is already showing.
     */
    private var picRecord: PicRecord? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var uploadResultView: UploadResultView? = null

    companion object Launcher {
        /**
         * The "imagePath" and "imageHist" keys must match what onCreate and getPicRecord read; the
         * presence of "imageHist" alone selects history mode.
         */
        fun startWithPath(context: Context, filePath: String?) {
            val intent = Intent(context, UploadActivity::class.java)
            intent.putExtra("imagePath", filePath)
            context.startActivity(intent)
        }

        fun startWithRecord(context: Context, picRecord: PicRecord?) {
            val intent = Intent(context, UploadActivity::class.java)
            intent.putExtra("imageHist", picRecord)
            context.startActivity(intent)
        }
    }

    /**
     * Prefers the record saved by this screen's own upload and falls back to the history extra, so
     * both modes can open the sheet and delete.
     */
    private fun getPicRecord() = when {
        picRecord != null -> picRecord
        intent.hasExtra("imageHist") -> intent.getSerializableExtra("imageHist") as PicRecord
        else -> null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(true, getString(R.string.app_name))
        setContentView(R.layout.activity_upload)
        bottomSheetDialog = BottomSheetDialog(this)
        uploadResultView = UploadResultView(this)
        bottomSheetDialog!!.setContentView(uploadResultView)
        (uploadResultView!!.parent as ViewGroup).setBackgroundColor(resources.getColor(android.R.color.transparent))
        pbUpload.progress = 0
        if (intent.hasExtra("imageHist")) {
            //历史记录
            setFailVisible(false)
            llProgress.visibility = View.GONE
            setToolbar(true, getString(R.string.history_detail))
            setSubtitle("")
            val picRecord = intent.getSerializableExtra("imageHist") as PicRecord
            uploadResultView!!.setLink(picRecord.url)
            Glide.with(this).load(picRecord.url).into(ivPic)
        } else {
            // 限制上传条数
            if (CompressConfig.getTodayUploadCount(this) >= 12) {
                Toast.makeText(this, "你上传的图片数量已经到达上限，每天最多上传 :12 张图片。", Toast.LENGTH_LONG).show()
                return
            }

            imagePath = intent.getStringExtra("imagePath")
            presenter = UploadPresenter(this)
            showImage(imagePath)
            startUpload()
            initToolbar()
            setNavigationIcon(R.drawable.ic_clear)
            setSubtitle("使用 SM.MS 图床")
        }
        uploadResultView!!.setListener(object : UploadResultView.Callback {
            override fun onDelete() {
                bottomSheetDialog!!.dismiss()
                showDeleteDialog()
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_upload, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handling falls through to super either way, so the return value is whatever the base
        // class reports.
        if (item.itemId == R.id.tdd) {
            //显示/隐藏上传或历史的结果面板
            toggleDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toggleDialog() {
        if (getPicRecord() == null) {
            Toast.makeText(this, "图片上传成功后，才可以操作。", Toast.LENGTH_LONG).show()
            return
        }
        // While the progress or failure panel is visible the sheet cannot be toggled. hideProgress
        // uses INVISIBLE, so after success this check passes.
        if (llProgress!!.visibility == View.VISIBLE
                || llFail!!.visibility == View.VISIBLE)
            return
        if (bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.dismiss()
        } else {
            bottomSheetDialog!!.show()
        }
    }

    /**
     * Takes a View so it can act as a click handler; the view is ignored and the same imagePath is
     * uploaded again.
     */
    fun retryUpload(view: View?) {
        startUpload()
    }


    private fun startUpload() {
        // Compression settings are read on every call, so a retry uses the current settings rather
        // than those of the first attempt.
        val isCompressed = CompressConfig.isCompressEnabled(this)
        val quality = CompressConfig.getQuality(this)
        if (imagePath.isNullOrBlank()) {
            ToastHelper.showToast(this, "上传文件路径为空，请重试")
            return
        }
        presenter!!.upload(PicInfo(imagePath!!, "", isCompressed, quality))
    }

    private fun showImage(path: String?) {
        if (path.isNullOrBlank()) return
        ivPic!!.setImageURI(Uri.fromFile(File(path)))
    }

    private fun showDeleteDialog() {
        val picRecord = getPicRecord()
        if (picRecord != null) {
            AlertDialog.Builder(this)
                    .setMessage("该操作会删除已上传的图片，并且不能恢复，是否继续删除？")
                    .setPositiveButton("删除") { _, _ ->
                        if (!TextUtils.isEmpty(picRecord.deleteUrl)) {
                            ClipboardUtils.deleteImage(picRecord.deleteUrl, object : b() {
                                override fun onError(call: h.f_2, e: Exception, id: Int) {
                                    e.printStackTrace()
                                    Toast.makeText(this@UploadActivity, "删除失败", Toast.LENGTH_SHORT).show()
                                }

                                override fun onResponse(response: String, id: Int) {
                                    GlobalScope.launch(Dispatchers.IO) {
                                        // The local row is removed only after the remote delete
                                        // responds. A failed local delete is only logged, and the
                                        // user still sees success and the screen closes.
                                        val effectRows = DbService.getInstance(this@UploadActivity).picRecordDao.delete(picRecord)
                                        if (effectRows > 0) {
                                            Log.d("UploadActivity", "删除本地数据成功")
                                        } else {
                                            Log.e("UploadActivity", "删除本地数据失败")
                                        }
                                        // Toast and finish must run on the main thread, so they
                                        // are posted back from the IO coroutine.
                                        this@UploadActivity.runOnUiThread {
                                            Toast.makeText(this@UploadActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                            finish()
                                        }
                                    }
                                }
                            })
                        }
                    }
                    .setNegativeButton("取消", null)
                    .show()

        }
    }

    private fun hideProgress() {
        llProgress!!.visibility = View.INVISIBLE
    }



    private fun setFailVisible(visible: Boolean) {
        if (visible) {
            llFail.visibility = View.VISIBLE
            btRetry.visibility = View.VISIBLE
        } else {
            llFail.visibility = View.GONE
            btRetry.visibility = View.GONE
        }
    }

    private fun deleteCompressedCache(info: PicInfo) {
        // Only compressed uploads with a known cache path leave a temporary file. This runs on the
        // IO coroutine after success and on the calling thread after failure.
        if (!info.isCompressed || info.compressedPath.isBlank()) return
        if (FileHelper.deleteFile(info.compressedPath)) {
            Logger.d("删除成功，并删除本地压缩缓存文件：${info.compressedPath}")
        }
    }


    override fun showProgress(progress: Int) {
        llProgress!!.visibility = View.VISIBLE
        pbUpload!!.progress = progress
    }

    override fun showUploading(info: PicInfo) {
        // Starts the bar at 10 so it visibly moves before real progress arrives.
        showProgress(10)
        setFailVisible(false)
        uploadResultView!!.showInfo(info)
    }

    @SuppressLint("SetTextI18n")
    override fun showResult(info: PicInfo) {
        ivPic!!.setImageURI(Uri.fromFile(File(info.path)))
        uploadResultView!!.showInfo(info)
    }

    override fun onUploadSuccess(uploadResult: SmsResult, info: PicInfo) {
        Log.d("SmmsPostModel","9")
        uploadResultView!!.setLink(uploadResult.data.url)
        Log.d("SmmsPostModel","10")
        hideProgress()
        setFailVisible(false)
        // The sheet opens before the record is saved, so a delete started right away may find no
        // record yet and do nothing.
        bottomSheetDialog!!.show()
        GlobalScope.launch(Dispatchers.IO) {
            deleteCompressedCache(info)
            // The MD5 is taken from the original path, not the compressed copy, which was already
            // deleted on the line above.
            val picRecord = PicRecord(uploadId = uploadResult.data.file_id.toString(), url = uploadResult.data.url,
                    deleteUrl = uploadResult.data.delete,
                    date = Date(),
                    isCompressed = info.isCompressed,
                    quality = info.quality,
                    fileMd5 = FileHelper.calculateMd5(info.path), fileName = info.fileName,
                    platform = "SM.MS")
            // A row id above 0 means the insert worked; that id becomes the record's id so a later
            // delete can match the row.
            val rowId = DbService.getInstance(this@UploadActivity).picRecordDao.insert(picRecord)
            if (rowId > 0) {
                picRecord.id = rowId.toInt()
                this@UploadActivity.picRecord = picRecord
                Logger.d("添加成功")
            } else {
                Logger.d("添加失败")
            }
            // The daily count goes up even when the insert fails, because the upload itself
            // succeeded.
            CompressConfig.increaseUploadCount(this@UploadActivity)
        }
    }

    override fun onUploadFailure(error: String?, info: PicInfo) {
        hideProgress()
        setFailVisible(true)
        // A null or empty error keeps whatever text the failure panel already shows.
        if (!error.isNullOrEmpty()) {
            tvError!!.text = error
        }
        deleteCompressedCache(info)
    }

    /**
     * Gives the presenter the activity as its Context.
     */
    override fun getContext(): Context {
        return this
    }

    override fun onBackPressed() {
        if (presenter == null) {
            super.onBackPressed()
            return
        }
        // If the upload is still running, leaving needs confirmation. The dialog's "exit" choice
        // is on the negative button and cancels the upload before finishing, while the positive
        // button just closes the dialog.
        if (presenter!!.isUploadFinished()) {
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this)
                    .setMessage("图片尚未上传成功，是否退出？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("退出") { _, _ ->
                        presenter!!.cancelUpload()
                        finish()
                    }
                    .show()
        }

    }

    override fun onClick(view: View) {

    }
}
