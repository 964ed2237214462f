/*
 * Shows a confirmation panel for pending uploads, built from the confirm_view layout: an image
 * preview when there is one item, one file-name row per item, the target server title and an
 * optional album title. setUploadData must run before any click handler, because it assigns
 * mListConfig, mDataList and mListener, which the handlers read. Picking a server from the bottom
 * sheet rewrites server and serverKey on every UploadInfo, rebuilds the file rows, saves the
 * choice and broadcasts it. Picking an album sets it on every item. The "more" toggle shows or
 * hides rlActionLayout and stores that state in PicSettings.
 */
package name.sydalia.pic.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import java.io.File

import name.sydalia.base.DrawableUtil
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.BaseUtils.dpToPx
import name.sydalia.base.sheet.BottomSheet
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgAlbumActivity
import name.sydalia.pic.activity.ImgSlideActivity
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.XAlbum
import name.sydalia.upload.file.UploadInfo

class ConfirmView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 分组数据列表
     */
    lateinit var mListAlbum: List<XAlbum>

    /**
     * 图床列表
     */
    lateinit var mListConfig: List<AbsConfig<*>>

    /**
     * 选中的数据列表
     */
    var mDataList: List<UploadInfo> = ArrayList()

    /**
     * 偏好设置
     */
    private val prefs = PicSettings()

    /**
     * Supplies every server config; setUploadData copies them into mListConfig.
     */
    private val pluginManager = PicServerConfigStore()

    /**
     * Holds the current server choice: setUploadData reads its key to fill the server title, and
     * selectServer saves a new choice to it.
     */
    private val uploadManager = PicServerPrefs()

    /**
     * 是否是单图
     */
    var singleImg = true

    /**
     * 图片预览容器
     */
    lateinit var flContainer: RelativeLayout

    /**
     * 展示被选择的图片预览
     */
    lateinit var imageView: ImageView

    /**
     * 图床标题
     */
    lateinit var tvServer: TextView

    /**
     * 分类标题
     */
    lateinit var tvCategory: TextView

    /**
     * 点击切换更多信息
     */
    lateinit var llMore: LinearLayout

    /**
     * 更多信息的指示箭头
     */
    lateinit var ivMore: ImageView

    /**
     * 文件名列表
     */
    lateinit var llFileList: LinearLayout

    /**
     * 图片描述
     */
    lateinit var tvImgDesc: TextView

    /**
     * 信息控制
     */
    lateinit var rlActionLayout: LinearLayout

    /**
     * 图床切换回调
     */
    private lateinit var mListener: ValueCallback<PicServer>

    /**
     * The layout is inflated before any findViewById call, so every lateinit view field is
     * assigned by the end of construction. The category title starts hidden.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.confirm_view, this)
        flContainer = findViewById(R.id.flImgContainer)
        imageView = findViewById(R.id.ivConfirm)
        tvServer = findViewById(R.id.tvServer)
        tvCategory = findViewById(R.id.tvCategory)
        llMore = findViewById(R.id.llMore)
        ivMore = findViewById(R.id.ivMore)
        llFileList = findViewById(R.id.llFileList)
        tvImgDesc = findViewById(R.id.tvImgDesc)
        rlActionLayout = findViewById(R.id.rlActionLayout)

        llMore.background = DrawableUtil.createDefaultSelector()
        tvCategory.visibility = View.GONE
        bindListeners()
    }

    /**
     * Handlers read mDataList when clicked, not when bound, so they use whatever setUploadData
     * last stored. The preview and title handlers index element 0, so clicking them with an empty
     * list throws.
     */
    private fun bindListeners() {
        imageView.setOnClickListener {
            openImageSlide(mDataList)
            PicPanelTracker.reportUploadConfirmClick("imgPreview")
        }

        tvImgDesc.setOnClickListener {
            showRenameDialog(mDataList[0])
            PicPanelTracker.reportUploadConfirmClick("imgTitle")
        }

        tvServer.setOnClickListener {
            showConfigDialog()
        }

        tvCategory.setOnClickListener {
            showAlbumDialog()
        }

        // The current visibility of rlActionLayout decides the direction: the arrow turns to 180
        // degrees when the section is shown and back to 0 when it is hidden. The state is saved so
        // that setUploadData can reopen the section for a single image.
        llMore.setOnClickListener {
            val toRotation = if (rlActionLayout.visibility == View.VISIBLE) {
                rlActionLayout.visibility = View.GONE
                prefs.setShowConfirmMore(false)
                PicPanelTracker.reportUploadConfirmClick("moreInfoHide")
                0F
            } else {
                rlActionLayout.visibility = View.VISIBLE
                prefs.setShowConfirmMore(true)
                PicPanelTracker.reportUploadConfirmClick("moreInfoShow")
                180F
            }
            // The animation starts from whatever rotation the arrow has now, which setUploadData
            // may already have set to 180.
            ObjectAnimator.ofFloat(ivMore, "rotation", toRotation).apply {
                duration = 300
                start()
            }
        }
    }
    /**
     * 自动点击单个文件
     */
    private fun autoClickSingleFile() {
        // Runs only when there is exactly one row; the click goes through FileNameClickListener,
        // so it opens the rename dialog or shows the not-supported toast.
        if (llFileList.childCount == 1) {
            llFileList.getChildAt(0).performClick()
        }
    }

    /**
     * 填充文件名列表，点击文件名可重命名
     */
    private fun fillFileNames(fileContainer: LinearLayout, fileList: List<UploadInfo>) {
        // Clearing first matters because selectServer calls this again on the same container;
        // without it the rows would be duplicated.
        fileContainer.removeAllViews()
        // One params object is shared by every row and handed to each listener.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The bottom gap between rows is applied only when there is more than one item.
        if (!singleImg) {
            params.bottomMargin = dpToPx(6)
        }
        fileList.forEach { uploadInfo ->
            val file = File(uploadInfo.originPath)
            // canRename only sets the pencil tint. FileNameClickListener makes its own check of
            // the server when the row is clicked.
            val textView = createFileView(file, uploadInfo.server.isConfigurable)
            fileContainer.addView(textView, params)
            textView.setOnClickListener(
                FileNameClickListener(uploadInfo, file, textView, this, fileContainer, params)
            )
        }
    }

    private fun createFileView(file: File, canRename: Boolean): TextView {
        val name = file.name
        return TextView(context).apply {
            maxLines = 1
            text = name
            textSize = 12f
            gravity = Gravity.CENTER_VERTICAL
            ellipsize = TextUtils.TruncateAt.MIDDLE
            val d = context.getDrawable(R.drawable.ic_edit_pencil_8_file)
            d?.setBounds(0, 0, dpToPx(12), dpToPx(12))
            if (canRename) {
                // A less transparent grey marks rows that can be renamed; the fainter one marks
                // rows whose server cannot rename.
                d?.setTint(Color.parseColor("#CC797979"))
            } else {
                d?.setTint(Color.parseColor("#80797979"))
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null)
            compoundDrawablePadding = dpToPx(2)
        }
    }

    /**
     * Assigns the album to every pending item and saves it as the default upload album. The !! on
     * the name throws if the album has no name.
     */
    private fun updateAlbum(it: XAlbum) {
        mDataList.forEach { info -> info.album = it }
        tvCategory.text = it.name
        PicSettings().setUploadAlbum(it)
        val name = it.name!!
        PicPanelTracker.reportAlbumSelect(name, "confirm")
    }

    /**
     * The listener is told first; then each item gets the new server and key. The rows are rebuilt
     * because their tint and rename behaviour depend on server.isConfigurable. Finally the config
     * is saved and an update is broadcast.
     */
    private fun selectServer(it: AbsConfig<*>) {
        val picServer = it.picServer()
        mListener.accept(picServer)
        mDataList.forEach { uploadInfo ->
            uploadInfo.server = picServer
            uploadInfo.serverKey = it.serverLocalKey
        }
        fillFileNames(llFileList, mDataList)
        tvServer.text = it.serverName
        uploadManager.saveCurrentConfig(it)
        UploadBroadcaster.broadcastUpdateServer()
        PicPanelTracker.reportServerSelect(picServer.key, "confirm")
    }

    private fun showAlbumDialog() {
        val absAlbumList = mListAlbum
        // With no albums there is nothing to list, so the dialog offers to open ImgAlbumActivity
        // instead.
        if (absAlbumList.isEmpty()) {
            MaterialAlertDialog.Builder(context).apply {
                setTitle("你还没有创建过分类")
                setMessage("如果你需要上传到指定分类，请先去分类页面创建一个分类。")
                setNegativeKnow()
                setPositiveButton("去创建", object : MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick(view: View, dialog: MaterialAlertDialog) {
                        this@ConfirmView.context.startActivity(Intent(this@ConfirmView.context, ImgAlbumActivity::class.java))
                    }
                })
            }.show()
        } else {
            // The !! means a null selection from the list dialog would throw.
            DialogUtils.showListDialog(context, absAlbumList, { updateAlbum(it!!) }, "选择分类")
        }
    }

    private fun showConfigDialog() {
        BottomSheet(context).also {
            it.centerText = false
            // A null result from the sheet is ignored, and the current server stays as it is.
            it.addItems(mListConfig) { result ->
                result?.also(this::selectServer)
            }
        }.show()
    }

    /**
     * Changes only the picTitle shown in tvImgDesc, not the file on disk; the initial selection
     * covers the whole title.
     */
    private fun showRenameDialog(target: UploadInfo) {
        val fileName = target.picTitle
        InputDialog.InputDialogBuilder(context).apply {
            setTitle(this@ConfirmView.context.getString(R.string.rename_file));
            setText(fileName, 0..fileName.length)
            setPositiveText(R.string.ok)
            setCancelText(R.string.cancel)
            setConfirmListener { text, editText, dialog ->
                target.picTitle = text
                tvImgDesc.text = text
            }
        }.show()
    }

    private fun openImageSlide(dataList: List<UploadInfo>) {
        // Opens on the first item and passes the full list.
        ImgSlideActivity.startWithUploadInfo(context, dataList[0], dataList, 2)
        PicPanelTracker.reportConfirmClickPreview()
    }

    /**
     * Entry point that fills the panel. With 3 items, singleImg is false: the action section is
     * shown with the arrow set straight to 180, and the preview and title are hidden. With 0
     * items, singleImg is also false and the same branch runs. With 1 item, the section starts
     * hidden and is then opened if the saved preference or isAutoClickFold asks for it.
     */
    fun setUploadData(
        uploadList: ArrayList<UploadInfo>,
        isAutoClickFold: Boolean,
        listener: ValueCallback<PicServer>
    ) {
        mListConfig = pluginManager.getAllConfigs()
        this.singleImg = uploadList.size == 1
        this.mDataList = uploadList
        this.mListener = listener
        // 填充文件名
        fillFileNames(llFileList, uploadList)
        if (!singleImg) {
            rlActionLayout.visibility = View.VISIBLE
            ivMore.rotation = 180F
            flContainer.visibility = View.GONE
            tvImgDesc.visibility = View.GONE
        } else {
            rlActionLayout.visibility = View.GONE
            // performClick runs the toggle above, so it also saves the preference as shown and
            // reports a tracking event.
            if (prefs.isShowConfirmMore() || isAutoClickFold) {
                llMore.performClick()
                // Posting defers the automatic rename click until after this call has returned.
                if (isAutoClickFold) llFileList.post { autoClickSingleFile() }
            }

            Glide.with(context)
                .load(Uri.fromFile(File(mDataList[0].originPath)))
                .into(imageView)
        }
        // When auto titles are on, the title is hidden even for a single image.
        if (PicSettings().isAutoTitle()) {
            tvImgDesc.visibility = View.GONE
        }

        val config = uploadManager.getCurrentServerKey()
        val item = mListConfig.find { it.serverLocalKey == config }
        // If no config matches the saved key, item is null and the server title is set to null.
        tvServer.text = item?.serverName
    }

}
