/*
 * A vertical panel for one uploaded picture record that shows its formatted link, upload details
 * and a raw URL, with buttons to share, copy, view, edit the title, favorite or delete it. bind
 * must run before any click, because entity, dataList and format are lateinit, and setListener
 * must supply callback before any action that notifies it. Most click handlers build the link in
 * the current format, hand it to a share or copy helper, report a tracking event and pass the
 * clicked view's tag to callback. Favorite and title changes write the record on the IO dispatcher
 * through GlobalScope, then switch to Main to react.
 */
package name.sydalia.pic.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.orhanobut.logger.Logger
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.applyUnderline
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.DrawableUtil
import name.sydalia.base.util.DateFormatter
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgSlideActivity
import name.sydalia.pic.activity.SettingSydaliaActivity
import name.sydalia.pic.data.PicSyncManager
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.DeletePresenter
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord

class UploadResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Receives the panel's outcomes: onItemAction gets the clicked view's String tag, the bound
     * record and whether the host should finish, and onEmpty fires when the slide view has no list
     * to show.
     */
    interface Callback {
        fun onItemAction(
            type: String,
            entity: PicRecord,
            finish: Boolean
        )
        fun onEmpty()
    }
    private val TAG = "UploadResultView"
    private val MAX_HITS = 5
    private val MAX_HIT_INTERVAL_MILLIS = 2000L
    /**
     * Tap times on ivForMe, oldest first, with zero meaning "no tap yet"; checkHiddenSettings
     * shifts and reads this window.
     */
    var mHits = LongArray(MAX_HITS )
    /**
     * All lateinit; reading any of these before setListener or bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback : Callback
    private lateinit var entity: PicRecord
    private lateinit var dataList: List<PicRecord>
    private lateinit var format: ImageLinkFormat


    init {
        initViews(context)
    }

    /**
     * Appends a path line and a size line, each ending in a newline; nothing is added when no path
     * is stored.
     */
    private fun appendFileInfo(
        builder: StringBuilder,
        entity: PicRecord
    ) {
        if (entity.filePath.isNullOrEmpty()) return
        val file = File(entity.filePath)
        val exists = file.exists()
        builder.append(
            getStringRes(R.string.completed_info_dl_path)
                    + "：" + entity.filePath + " "
        )
        builder.append("\n")
        builder.append(
            getStringRes(R.string.completed_info_dl_size)
                    + "：" + entity.fileSize
        )
        builder.append("\n")
    }

    /**
     * The flag is flipped in memory first, and the same object is then written. The toasts, the
     * tracking event and the sync run only when the DAO reports at least one updated row.
     */
    private fun favoritePic() {
        var favorite: Boolean = entity.isFav()
        entity.isFavorite = !favorite
        GlobalScope.launch(Dispatchers.IO) {
            val i =  DbService.getOrCreateInstance(context)
            .picRecordDao.update(entity)
            // Result handling is moved back to the main thread before showing toasts.
            GlobalScope.launch(Dispatchers.Main) {
                if (i > 0) {
                    if (entity.isFavorite!!) {
                        MessageUtils.showResId(R.string.collect_success)
                        PicPanelTracker.reportPanelFavorite(true)
                    } else {
                        MessageUtils.showResId(R.string.collect_cancel)
                        PicPanelTracker.reportPanelFavorite(false)
                    }
                    PicSyncManager.syncRecord(entity)
                }
            }
        }
    }

    /**
     * Builds the multi-line info text: the file lines, then either a "not compressed" line, or the
     * compression axis plus a size line taken from fileCompressSize or, when that is blank,
     * computed from compressPath and left out if still blank; then the host and the upload time.
     */
    private fun buildUploadInfo(entity: PicRecord): String {
        val builder = StringBuilder()

        appendFileInfo(builder, entity)

        if (!entity.isCompress) {
            builder.append(getStringRes(R.string.completed_info_not_compress))
        } else {
            builder.append(getStringRes(R.string.completed_info_compress_size) + "：" + entity.compressAxis)
            var size = entity.fileCompressSize
            if (size.isNullOrBlank()) {
                size = FileUtils.getFormattedFileSizeByPath(entity.compressPath)
            }
            if (!size.isNullOrBlank()) {
                builder.append("\n")
                builder.append(getStringRes(R.string.completed_info_compress_file_size) + "：" + size)
            }
        }
        builder.append("\n")
        builder.append(getStringRes(R.string.completed_info_host) + "：" + entity.picServer()?.displayName)
        val formatter = DateFormatter
        val createTime = formatter.formatDateTime(entity.createdAt)
        builder.append("\n")
        builder.append(getStringRes(R.string.completed_info_upload_time) + "：" + createTime)
        val updateAt = entity.updateAt
        // The update time is shown only when it is set, positive and formats to different text
        // than the creation time, so an edit within the same displayed time is not repeated.
        if( updateAt != null && updateAt.time > 0) {
            val updateTime = formatter.formatDateTime(updateAt)
            if(updateTime != createTime) {
                builder.append("\n")
                builder.append("更新时间：" + updateTime)
            }
        }
        return builder.toString()
    }

    private fun getStringRes(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    /**
     * Opens the hidden settings screen after MAX_HITS taps within MAX_HIT_INTERVAL_MILLIS. For
     * example, if the fifth tap lands at uptime 10000 and the oldest of the last five was at 8500,
     * then 8500 >= 8000 and the settings screen opens. The array is then cleared so the next
     * opening needs five fresh taps.
     */
    private fun checkHiddenSettings() {
        //数组向左移位操作
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //给数组最后一个元素赋值为当前时间
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - MAX_HIT_INTERVAL_MILLIS) {
            context.startActivity(
                Intent(
                    context,
                    SettingSydaliaActivity::class.java
                )
            )
            mHits = LongArray(MAX_HITS)
        }
    }

    /**
     * Inflates the layout with this view as the parent and registers this view as the click
     * listener for every button, so onClick dispatches by view id. One tinted drawable instance is
     * assigned to three views.
     */
    private fun initViews(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_upload_result, this)
        findViewById<ImageView>(R.id.ivWechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivQQ).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWatchPic).setOnClickListener(this)
        findViewById<ImageView>(R.id.tvCopyMore).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMenuMore).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivMoreShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCopyPureUrl).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLink).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivForMe).setOnClickListener(this)
        findViewById<TextView>(R.id.ivCopyLink).setOnClickListener(this)
        val drawable: Drawable = resources.getDrawable(R.drawable.shape_default_drawable)
        drawable.setTint(resources.getColor(R.color.colorSecond))
        findViewById<ImageView>(R.id.ivWechat).background =
            DrawableUtil.createSelector(context.getDrawable(R.drawable.vector_drawable_share_wechat), context.getDrawable(R.drawable.vector_drawable_share_wechat))
        findViewById<ImageView>(R.id.ivQQ).background =
            DrawableUtil.createSelector(context.getDrawable(R.drawable.vector_drawable_share_qq), context.getDrawable(R.drawable.vector_drawable_share_qq))
        findViewById<ImageView>(R.id.tvCopyMore).background = drawable
        findViewById<ImageView>(R.id.ivMoreShare).background = drawable
        findViewById<ImageView>(R.id.ivMenuMore).setImageDrawable(drawable)
        findViewById<ImageView>(R.id.ivCopyPureUrl).background = DrawableUtil.createSelector(context.getDrawable(R.drawable.ic_baseline_content_copy_24), context.getDrawable(R.drawable.ic_baseline_content_copy_24))
    }

    private fun trackEvent(type: String) {
        PicPanelTracker.reportPanelShare(type)
    }

    /**
     * Shows the link in the current format, passing true as the third argument where the copy
     * paths pass false; the text becomes null when the record has no URL.
     */
    private fun updateLinkText() {
        val tvLink: TextView = findViewById<TextView>(R.id.tvLink)
        tvLink.text = entity.url?.let {
            format.format(it, PicUtils.getDisplayTitle(entity), true)
        }
    }

    /**
     * The chosen format replaces format for all later clicks, refreshes the displayed link and is
     * copied straight away. The dialog lists whatever PicUtils.getFormats returns.
     */
    private fun showCopyFormatDialog() {
        val formats: List<ImageLinkFormat> = PicUtils.getFormats()
        DialogUtils.showListDialog(
            context,
            formats,
            object : ValueCallback<ImageLinkFormat?> {
                override fun accept(t: ImageLinkFormat?) {
                    // Throws if the dialog delivers null.
                    format = t!!
                    updateLinkText()


                    trackEvent("copyForDialog")
                        PicPanelTracker.reportPanelUrlDialog(format.name)
                    val link: String? = entity.url?.let {
                        format.format(it, PicUtils.getDisplayTitle(entity), false)
                    }?.toString()
                    // Requires the view's context to be an Activity, otherwise the cast throws
                    // ClassCastException; the same holds for the other Activity casts in this
                    // class.
                    BaseUtils.copyToClipboard(context as Activity, link)
                    MessageUtils
                        .showShort("已复制 ${format.name} 链接到粘贴板")
                }
            },
            "选择复制格式"
        )
    }

    /**
     * Confirmation and deletion are left to DeletePresenter; the outcome is only logged here, and
     * nothing in this view waits for it.
     */
    private fun deletePic(entity: PicRecord) {
        DeletePresenter(context as Activity).confirmDelete(entity, object: UploadCallback {
            override fun onSuccess(msg: String?) {
                Logger.t(TAG).d("del success $msg")
            }
            override fun onFail(errMessage: String?) {
                Logger.t(TAG).e("del fail $errMessage")
            }
        })
    }

    /**
     * An empty title is allowed, and BracketInputFilter blocks "]". The title is set in memory
     * before the database write, and the link is refreshed only when at least one row was updated.
     */
    private fun showEditTitleDialog() {
        val builder = InputDialog.InputDialogBuilder(context)
        builder.setTitle("编辑图片标题")
        builder.setTextSelectAll(PicUtils.getDisplayTitle(entity))
        builder.setPositiveText("确定")
        builder.setCancelText("取消")
        builder.setAllowEmpty(true)
        builder.setFilters(arrayOf<InputFilter>(BracketInputFilter))
        builder.setConfirmListener( object : InputDialog.OnConfirmListener {
            override fun onConfirm(
                input: String,
                inputTipView: InputTipView,
                dialog: MaterialAlertDialog
            ) {
                entity.picTitle = input
                GlobalScope.launch(Dispatchers.IO) {
                    val i =  DbService.getOrCreateInstance(context)
                    .picRecordDao.update(entity)
                    GlobalScope.launch(Dispatchers.Main) {
                        if(i <= 0) return@launch
                        updateLinkText()
                    }
                }
            }

        })
        builder.show()
    }
    /**
     * Each menu id is checked independently, and every click returns true so it counts as handled.
     */
    private fun showMoreMenu(view: View) {
        val wrapper = PopupMenu(context, view)
        val inflater = wrapper.menuInflater
        inflater.inflate(R.menu.menu_more_record, wrapper.menu)
        wrapper.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.action_delete) {
                    deletePic(entity)
                    // Notifies right after the delete dialog is requested, not after it succeeds,
                    // using the anchor view's tag with finish set to true.
                    notifyCallback(view)
                    PicPanelTracker.reportPanelMoreAction("delete")
                }
                if(item.itemId == R.id.action_share) {
                    PicUtils.share(context as BaseActivity,entity)
                    PicPanelTracker.reportPanelMoreAction("share")
                }

                if (item.itemId == R.id.action_collect) {
                    favoritePic()
                    PicPanelTracker.reportPanelMoreAction("favorite")
                }
                return true
            }
        })
        wrapper.show()
    }

    /**
     * An empty list goes to callback.onEmpty instead of opening the slide activity.
     */
    private fun openSlideView() {
        if (dataList.isEmpty()) {
            callback.onEmpty()
            return
        }
        ImgSlideActivity.start(
            context,
            entity,
            dataList as MutableList<PicRecord>,
            1
        )
    }

    /**
     * The view's tag must be a non-null String, otherwise the cast throws; finish defaults to
     * true.
     */
    private fun notifyCallback(view: View, finish: Boolean = true) {
        val tag: String = view.tag as String
        callback.onItemAction(tag, entity, finish)
    }

    override fun onClick(v: View) {
        // Computed for every click, including branches that do not use it; it is null when the
        // record has no URL.
        val link: String? = entity.url?.let {
            format.format(it, PicUtils.getDisplayTitle(entity), false)
        }?.toString()
        when (v.id) {
            R.id.tvWatchPic -> openSlideView()
            R.id.ivMenuMore ->
                showMoreMenu(v)
            R.id.ivWechat -> {
                ShareUtils.shareTextToWeChat(context, link)
                trackEvent("wechat")
                notifyCallback(v)
            }
            R.id.ivQQ -> {
                ShareUtils.shareTextToQq(context, link)
                trackEvent("qq")
                notifyCallback(v)
            }
            R.id.ivMoreShare -> {
                ShareUtils.shareTextByChooser(context, link)
                trackEvent("more")
                notifyCallback(v)
            }
            R.id.tvLink -> {
                // Tapping the link edits the title only in Markdown format; in other formats the
                // tap does nothing.
                if(format == ImageLinkFormat.Markdown) {
                    PicPanelTracker.reportPanelEditTitle(entity.picTitle.isNullOrBlank())
                    showEditTitleDialog()
                }
            }
            R.id.tvCopyMore -> showCopyFormatDialog()
            R.id.ivCopyLink -> { //复制文本链接
                BaseUtils.copyToClipboard(context as Activity, link)
                MessageUtils.showResId(R.string.copy_success)
                trackEvent("systemCopy")
                notifyCallback(v)
            }
            R.id.ivCopyPureUrl -> {
                BaseUtils.copyToClipboard(context as Activity, entity.url)
                MessageUtils
                    .showResId(R.string.copy_pure_url_success)
                trackEvent("copyPureUrl")
                // This is the only notifying action that passes finish as false.
                notifyCallback(v, false)
            }
            R.id.ivForMe -> checkHiddenSettings()
        }
    }

    /**
     * Removing the pending hide before posting restarts the 3200 ms timer, so repeated calls keep
     * the tip visible until 3.2 s after the last one.
     */
    fun showAutoTip(msg: String) {

        findViewById<TextView>(R.id.tvAutoTip).visibility = VISIBLE
        findViewById<TextView>(R.id.tvAutoTip).text = msg
        findViewById<TextView>(R.id.tvAutoTip).removeCallbacks(hideTipRunnable)
        findViewById<TextView>(R.id.tvAutoTip).postDelayed(hideTipRunnable, 3200)
    }

    private val hideTipRunnable = Runnable {
        findViewById<TextView>(R.id.tvAutoTip).visibility = GONE
    }

    /**
     * Sets the fields before updateLinkText and buildUploadInfo, because both read them. Calling
     * it again rebinds the view, and the new tvUrl listener replaces the old one.
     */
    fun bind(
        entity: PicRecord,
        dataList: List<PicRecord>,
        autoFinish: Boolean,
        format: ImageLinkFormat,
    ) {
        this.format = format
        this.entity = entity
        this.dataList = dataList
        updateLinkText()
        findViewById<TextView>(R.id.tvUploadInfo).text = buildUploadInfo(this.entity)
        findViewById<TextView>(R.id.tvUrl).setText(this.entity.url)
        findViewById<TextView>(R.id.tvUrl).let {
            applyUnderline(it)
        }
        findViewById<TextView>(R.id.tvUrl).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the entity passed to this call, not a later rebinding, since the listener
                // captures the parameter.
                entity.url?.let {
                    BaseUtils.openUrlWith(context, it, true)
                }
                PicPanelTracker.reportPanelClickPicLink()
            }
        })
    }

    /**
     * Must be called before any action that reaches notifyCallback or onEmpty.
     */
    fun setListener(listener: Callback) {
        callback = listener
    }
}
