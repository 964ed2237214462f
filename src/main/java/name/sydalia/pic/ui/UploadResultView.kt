/*
 * Shows the result of one picture upload as a vertical panel: the upload link, share, copy and
 * delete icons, an expandable "more" section and optional picture details. Clicks on the panel's
 * icons and title all go to onClick, which turns the stored link into its display form with
 * ClipboardUtils and passes it to the share or clipboard helpers. Call setLink before the share
 * actions are useful, and call setListener before the delete icon can be tapped.
 */
package name.sydalia.pic.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import name.sydalia.pic.R
import name.sydalia.pic.d.PicInfo
import name.sydalia.pic.e.ClipboardUtils
import name.sydalia.pic.e.CompressConfig
import name.sydalia.pic.e.FileShareHelper
import name.sydalia.pic.e.FileUtils

class UploadResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    interface Callback {
        fun onDelete()
    }

    /**
     * Holds the raw link, which is null until setLink is called; each click converts it again with
     * getDisplayLink.
     */
    private var link: String? = null
    /**
     * This is lateinit, so a delete click before setListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = LinearLayout.VERTICAL
        // Inflating with this view as the root adds the layout's children directly to it, so every
        // later findViewById call finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_upload_result, this)
        findViewById<ImageView>(R.id.ivWechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivQQ).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCopy).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMoreOperateTitle).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMoreShare).setOnClickListener(this)
    }

    /**
     * Builds one of three texts: original only, compression pending (which shows the configured
     * ratio), or compressed (which shows the real size and ratio, for example "50%").
     */
    private fun buildInfoText(info: PicInfo): String {
        val infoBuilder = StringBuilder()
        infoBuilder.append("原图路径：${info.path()}")
        infoBuilder.append("\n")
        infoBuilder.append("原图质量：${FileUtils.getFileSize(info.path())}")
        infoBuilder.append("\n")
        // For an uncompressed upload the text stops after the path and size lines.
        if (!info.isCompressed()) {
            infoBuilder.append("原图上传，不压缩")
            return infoBuilder.toString()
        }
        val compressPath = info.compressedPath()
        // A null or blank compressed path is read as "still compressing".
        if (compressPath.isNullOrBlank()) {
            infoBuilder.append("上传质量：压缩中...")
            infoBuilder.append("\n")
            infoBuilder.append("压缩比例：${CompressConfig.getRatio(context)}")
        } else {
            infoBuilder.append("上传质量：${FileUtils.getFileSize(compressPath)}")
            infoBuilder.append("\n")
            infoBuilder.append("压缩比例：${info.compressRatio()}%")
        }
        return infoBuilder.toString()
    }

    override fun onClick(v: View) {
        // This is computed for every click, including the expand and delete clicks, which do not
        // use it.
        val displayLink = ClipboardUtils.getDisplayLink(context, link)
        when (v.id) {
            R.id.ivWechat -> FileShareHelper.shareToWechat(context, displayLink)
            R.id.ivQQ -> FileShareHelper.shareToQq(context, displayLink)
            R.id.ivCopy -> {
                // The cast throws ClassCastException unless the view's context is an Activity.
                ClipboardUtils.copyToClipboard(context as Activity, displayLink)
                Toast.makeText(context, "已拷贝链接到粘贴板", Toast.LENGTH_SHORT).show()
            }
            R.id.ivMoreShare -> FileShareHelper.shareViaSystem(context, displayLink)
            R.id.tvMoreOperateTitle -> {
                // Expanding only goes one way: once the panel is visible, further taps return
                // early, and nothing in this code hides it again.
                val moreOperateVisible = findViewById<LinearLayout>(R.id.llMoreOperate).visibility == View.VISIBLE
                if (moreOperateVisible) {
                    return
                }
                findViewById<TextView>(R.id.tvMoreOperateTitle).text = "更多操作"
                findViewById<TextView>(R.id.tvMoreOperateTitle).setCompoundDrawables(null, null, null, null)
                findViewById<LinearLayout>(R.id.llMoreOperate).visibility = View.VISIBLE
            }
            R.id.ivDelete -> {
                callback.onDelete()
            }
            else -> {
            }
        }
    }

    fun setListener(callback: Callback) {
        this.callback = callback
    }

    fun setLink(link: String?) {
        this.link = link
        // The label shows the same display form that the share actions send.
        findViewById<TextView>(R.id.tvLink).text = ClipboardUtils.getDisplayLink(context, this.link)
    }

    fun showInfo(info: PicInfo) {
        findViewById<TextView>(R.id.tvPicInfoTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPicInfo).visibility = View.VISIBLE
        findViewById<Space>(R.id.spacePicTitle).visibility = View.VISIBLE
        // buildInfoText runs on every call, so calling this again after compression finishes
        // refreshes the sizes.
        findViewById<TextView>(R.id.tvPicInfo).text = buildInfoText(info)
    }
}
