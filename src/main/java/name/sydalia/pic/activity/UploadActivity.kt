/*
 * Shows one image, either while uploading it from a local path or as a preview of a record that
 * was already uploaded, and lets the user open upload details or delete the record. The two
 * launchers choose the mode through intent extras. "imagePath" creates an UploadManager, which
 * reports back through the listener callbacks onUploadStart, onProgress, onSuccess and onError.
 * "imageHist" skips uploading and fills the result view at once. Details sit in a bottom sheet
 * that opens only once a record exists and no progress or failure panel is visible. Deleting a
 * record asks first, then either calls SmmsClient's remote delete before removing the database
 * row, or removes the row alone.
 */
package name.sydalia.pic.activity

import com.orhanobut.logger.Logger

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialog

import d.e.a.a.c.b

import h.d0
import h.f_2

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.base.ClipboardUtil
import name.sydalia.base.DialogHelper
import name.sydalia.base.Toaster
import name.sydalia.filemanager.FileUtils
import name.sydalia.pic.R
import name.sydalia.pic.analytics.Analytics
import name.sydalia.pic.util.AppSettings
import name.sydalia.pic.util.RecordBroadcaster
import name.sydalia.pic.util.SmmsClient
import name.sydalia.pic.model.DbService
import name.sydalia.pic.model.entity.PicRecord
import name.sydalia.pic.upload.UploadManager
import name.sydalia.pic.upload.UploadRequest
import name.sydalia.pic.upload.UploadResultView
import name.sydalia.upload.entity.PicUploadError

/**
 * 上传页
 */
@ParallaxBack
class UploadActivity : BasePicActivity(), UploadManager.UploadListener, View.OnClickListener {

    /**
     * Set only after a successful upload has been inserted into the database and given its id;
     * getImageRecord falls back to the intent extra for history previews.
     */
    private var imageRecord: PicRecord? = null
    private var imagePath: String? = null
    /**
     * Stays null in history mode, which onBackPressed uses to leave without a prompt.
     */
    private var uploader: UploadManager? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var resultView: UploadResultView? = null
    /**
     * Shown while a remote delete runs; DeleteCallback.onError or delLocalRecord dismisses it.
     */
    var progressDialog: ProgressDialog? = null
        private set

    companion object Launcher {
        /**
         * The path may be null; startUpload then shows a toast instead of uploading.
         */
        fun launchWithPath(context: Context, path: String?) {
            val intent = Intent(context, UploadActivity::class.java)
            intent.putExtra("imagePath", path)
            context.startActivity(intent)
        }

        fun launchWithRecord(context: Context, record: PicRecord?) {
            val intent = Intent(context, UploadActivity::class.java)
            // The record is read back in onCreate and getImageRecord with getSerializableExtra.
            intent.putExtra("imageHist", record)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        displayAsBack(true, getString(R.string.title_upload))
        bottomSheet = BottomSheetDialog(this)
        resultView = UploadResultView(this)
        bottomSheet!!.setContentView(resultView)
        (resultView!!.parent as ViewGroup).setBackgroundColor(resources.getColor(android.R.color.transparent))
        val progressBar = findViewById<ProgressBar>(R.id.pbUpload)
        progressBar.progress = 0
        setImageZoomable(false)
        findViewById<PhotoView>(R.id.ivPic).setOnPhotoTapListener { _, _, _ ->
            toggleResultDialog("imgTap")
        }
        setImageZoomable(true)
        // The "imageHist" extra decides the mode; if both extras are present, history preview wins
        // and no upload starts.
        if (intent.hasExtra("imageHist")) {
            setFailVisible(false)
            //已经上传的图片，不需要显示进度
            findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE
            displayAsBack(true, getString(R.string.title_histPreview))
            setImageUrl("")
            val record = intent.getSerializableExtra("imageHist") as PicRecord
            resultView!!.setData(record, true)
            val builder = Glide.with(this).load(record.url).apply(ClipboardUtil.localOptions)
            builder.into(findViewById<PhotoView>(R.id.ivPic))
        } else {
            imagePath = intent.getStringExtra("imagePath")
            uploader = UploadManager(this)
            showImage(imagePath)
            startUpload()
            displayAsBack()
            setToolbarMenuIcon(R.drawable.ic_menu_holder)
            setImageUrl("使用 ${AppSettings.getCurrentServer().showName} 图床")
        }
        resultView!!.setListener(object : UploadResultView.OperateCallback {
            override fun onDelete(entity: PicRecord) {
                showDeleteConfirm(entity)
                Analytics.onGalleryEdited(entity.serverName)
            }
        })
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setMessage("处理中...")
    }

    private fun showImage(ImagePath: String?) {
        if (ImagePath.isNullOrBlank()) return
        val photoView = findViewById<PhotoView>(R.id.ivPic)
        photoView.setImageURI(Uri.fromFile(File(ImagePath)))
    }

    private fun setImageZoomable(zoom: Boolean) {
        val pic = findViewById<PhotoView>(R.id.ivPic)
        pic.setZoomable(zoom)
    }

    private fun showBottomSheet() {
        DialogHelper.showDialog(this, bottomSheet)
    }

    private fun hideProgress() {
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.INVISIBLE
    }

    fun cancelUpload(view: View) {
        onBackPressed()
    }

    private fun startUpload() {
        setImageZoomable(false)
        val compress = AppSettings.isCompressEnabled(this)
        val showMode = AppSettings.getShowMode(this)
        if (imagePath.isNullOrBlank()) {
            Toaster.show(this, "上传文件路径为空，请重试")
            return
        }
        uploader!!.upload(UploadRequest(imagePath!!, "", compress, showMode))
    }


    /**
     * With no uploader (history mode) or a finished upload, back leaves at once; otherwise the
     * user must confirm, and confirming cancels the upload before finishing.
     */
    override fun onBackPressed() {
        val manager = uploader
        if (manager == null) {
            super.onBackPressed()
            return
        }
        if (manager.isFinished()) {
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this).apply {
                setMessage("图片尚未上传成功，是否退出？")
                setNegativeButton("取消", null)
                setPositiveButton("退出") { _, _ ->
                    uploader!!.cancel()
                    finish()
                }
            }.create().show()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_upload, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The detail item toggles the sheet but still falls through to the base class result.
        if (item.itemId == R.id.menuDetail) {
            toggleResultDialog("toolbarMenu")
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toggleResultDialog(source: String) {
        // For a fresh upload, imageRecord is set only after the insert in onSuccess, so taps
        // before that do nothing.
        if (getImageRecord() == null) return
        // While the progress or failure panel is visible, the sheet cannot be toggled.
        if (findViewById<LinearLayout>(R.id.llProgress).visibility == View.VISIBLE || findViewById<LinearLayout>(R.id.llFail).visibility == View.VISIBLE) return
        Analytics.onResultDetailShown(source)
        if (bottomSheet!!.isShowing) {
            bottomSheet!!.dismiss()
        } else {
            showBottomSheet()
        }
    }

    /**
     * 重新上传
     */
    fun retryUpload(view: View) {
        startUpload()
    }

    /**
     * The failure panel and both its buttons change together; GONE is used when hidden so they
     * take no layout space.
     */
    private fun setFailVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.llFail).visibility = View.VISIBLE
            findViewById<Button>(R.id.btRetry).visibility = View.VISIBLE
            findViewById<Button>(R.id.btCancel).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llFail).visibility = View.GONE
            findViewById<Button>(R.id.btRetry).visibility = View.GONE
            findViewById<Button>(R.id.btCancel).visibility = View.GONE
        }
    }

    private fun getImageRecord(): PicRecord? {
        // A stored imageRecord wins; otherwise the history extra is read again on every call, and
        // upload mode without a saved record yields null.
        return imageRecord ?: if (intent.hasExtra("imageHist")) {
            intent.getSerializableExtra("imageHist") as PicRecord
        } else null
    }

    @SuppressLint("SetTextI18n")
    override fun onImagePath(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        findViewById<PhotoView>(R.id.ivPic).setImageURI(Uri.fromFile(File(path)))
    }

    /**
     * UI work runs first on the calling thread: show the result, hide progress and failure, open
     * the sheet and auto-copy. Analytics, cache cleanup and the database insert then run in the
     * background.
     */
    override fun onSuccess(record: PicRecord) {
        setImageZoomable(true)
        resultView!!.clearError()
        resultView!!.setData(record, false)
        hideProgress()
        setFailVisible(false)
        showBottomSheet()
        autoCopyUrl(record)
        GlobalScope.launch(Dispatchers.IO) {
            Analytics.onUploadSuccess(record, AppSettings.getImageBedName(), AppSettings.getBedType().name)
            // The compressed copy is a temporary file; it is removed only when compression was
            // used and a path was recorded.
            if (record.isCompress && !record.compressPath.isNullOrBlank()) {
                deleteCompressedCache(record.compressPath!!)
            }
            // 保存数据到数据库
            val id = DbService.getInstance(this@UploadActivity).picRecordDao.insert(record)
            // Only a positive row id counts as saved; for example, insert returning 42 sets
            // record.id to 42, stores it for toggleResultDialog and broadcasts the update.
            if (id > 0) {
                record.id = id.toInt()
                imageRecord = record
                RecordBroadcaster.notifyUpdate(record)
            }
        }
    }

    override fun onClick(view: View) {
    }

    /**
     * Also makes the progress panel visible, so after hideProgress a retry shows it again.
     */
    override fun onProgress(percent: Int) {
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbUpload).progress = percent
    }


    override fun onUploadStart() {
        // Shows 10 percent at once, before any real progress arrives, and hides any earlier
        // failure panel.
        onProgress(10)
        setFailVisible(false)
    }

    private fun autoCopyUrl(record: PicRecord) {
        if (AppSettings.isAutoCopyEnabled(this)) {
            // A blank url skips both copying and the snackbar.
            if (record.url.isNullOrBlank()) return
            ClipboardUtil.copy(this, SmmsClient.toDownloadUrl(record.url))
            resultView!!.showSnackBar(getString(R.string.tip_auto_copy))
            Analytics.onClipboardEdited("autoCopy")
        }

    }

    /**
     * Turns off zoom, hides progress and shows the failure panel with its retry and cancel
     * buttons, so retryUpload can restart.
     */
    override fun onError(uploadError: PicUploadError, delFilePath: String) {
        setImageZoomable(false)
        hideProgress()
        setFailVisible(true)
        // The error text is replaced only when a message exists; otherwise the layout's current
        // text stays.
        if (!uploadError.msg().isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvError).text = uploadError.msg()
        }
        // 上传出问题后。删除图片缓存
        if (delFilePath.isNotBlank()) {
            deleteCompressedCache(delFilePath)
        }
        // 埋点分析
        Analytics.onUploadFailEdit(uploadError)
    }

    /**
     * Returns the activity itself for the upload listener.
     */
    override fun getContext(): Context {
        return this
    }


    /**
     * A failed deletion is silent; only success is logged.
     */
    private fun deleteCompressedCache(filePath: String) {
        if (FileUtils.deleteFile(filePath)) {
            Logger.d("删除成功，并删除本地压缩缓存文件：$filePath")
        }
    }

    /**
     * The row is deleted on the IO dispatcher, then results go to the UI thread. The dialog is
     * dismissed either way; a count above zero closes the page and broadcasts the deletion, while
     * zero keeps the page and shows a retry toast.
     */
    private fun delLocalRecord(record: PicRecord) {
        GlobalScope.launch(Dispatchers.IO) {
            val dbService = DbService.getInstance(this@UploadActivity)
            val count = dbService.picRecordDao.delete(record)
            runOnUiThread {
                progressDialog!!.dismiss()
                if (count > 0) {
                    Toaster.showLong("已删除")
                    finish()
                    RecordBroadcaster.notifyDelete(record)
                } else {
                    Toaster.showLong("删除失败，请重试。")
                }
            }
        }
    }

    private fun showDeleteConfirm(record: PicRecord?) {
        if (record == null) return
        // The warning differs because only records where isSmms is true get their cloud image
        // deleted too.
        val info = if (record.isSmms) {
            "确定要删除该条记录吗？删除后云端图片也将会被删除。"
        } else {
            "确定要删除该条记录吗？不支持删除云端图片。"
        }
        DialogHelper.showConfirmDialog(this, "", info, "删除", "取消",
                DeleteConfirmListener(record))
    }

    private inner class DeleteConfirmListener(private val record: PicRecord) : DialogHelper.OnClickListener {
        override fun onClick(btnPosition: Int) {
            // Only button position 1 goes ahead; any other position does nothing.
            if (btnPosition == 1) {
                // 如果是 SM.MS 图床，由于提供了删除 url，可以执行删除
                if (record.isSmms && !TextUtils.isEmpty(record.deleteUrl)) {
                    SmmsClient.delete(record.deleteUrl, DeleteCallback())
                } else {
                    delLocalRecord(record)
                }
            }
        }

        /**
         * Passed to SmmsClient.delete. onBefore shows the progress dialog, onError dismisses it
         * with a toast, and onResponse continues with the local removal, which dismisses it.
         */
        inner class DeleteCallback : b() {
            override fun onBefore(request: d0?, id: Int) {
                super.onBefore(request, id)
                DialogHelper.showDialog(this@UploadActivity, progressDialog)
            }

            override fun onError(call: f_2, e: Exception, id: Int) {
                e.printStackTrace()
                progressDialog!!.dismiss()
                Toaster.showLong("删除失败")
            }

            /**
             * The response text is not inspected; reaching this callback is enough to remove the
             * local row.
             */
            override fun onResponse(response: String, id: Int) {
                delLocalRecord(record)
            }

        }
    }
}
