/*
 * Shows one upload record's image in a zoomable view and offers link copying and a share panel for
 * it. After onCreateView inflates the layout, onViewCreated loads the record's url and, only when
 * mode is 1, makes a photo tap open the share panel. copyLink asks the user for a format, copies
 * the formatted link and offers to share the same text from a snackbar.
 */
package name.sydalia.pic.preview

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.pic.R
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.pic.present.UploadResultPresenter
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.entity.PicRecord

class PhotoPreviewFragment(
        private val record: PicRecord,
        private val hostActivity: BasePicActivity,
        private val mode: Int) : Fragment() {

    /**
     * 显示大图
     */
    private fun loadImage(path: String?) {
        // A null or empty path leaves the view as it is.
        if (path.isNullOrEmpty()) {
            return
        }
        // Any path that starts with "http", https included, goes to Glide as a URL string, and
        // anything else is treated as a local file path and turned into a file Uri. Both branches
        // call requireView, so this must run once the view exists, as it does from onViewCreated.
        if (path!!.startsWith("http")) {
            val baseUtils = BaseUtils.instance
            Glide.with(this).load(path).apply(baseUtils.buildRequestOptions(ColorDrawable(Color.TRANSPARENT))).into(requireView().findViewById<View>(R.id.ivPic) as PhotoView)
        } else {
            val uri = Uri.fromFile(File(path))
            Glide.with(this).load(uri).apply(BaseUtils.instance.buildRequestOptions(ColorDrawable(Color.TRANSPARENT))).into(requireView().findViewById<View>(R.id.ivPic) as PhotoView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Here isZoomEnabled only decides whether taps open the share panel, since zoom is
        // switched on below for every mode.
        if (isZoomEnabled()) {
            requireView().findViewById<PhotoView>(R.id.ivPic).setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
                    trackAndShare("imgTap")
                }
            })
        }
        requireView().findViewById<PhotoView>(R.id.ivPic).isZoomable = true
        if (record.url != null) {
            loadImage(record.url)
        }
    }

    private var shareDialog: UploadResultPresenter? = null

    fun copyLink() {
        DialogUtils.instance.showListDialog(hostActivity, PicUtils.getFormats(), ValueCallback<ImageLinkFormat> { linkFormat ->
            linkFormat!!
            // Stays null when the record has no url, so then both the clipboard call and the
            // snackbar share action receive null.
            var copyLink: String? = null
            if (record.url != null) {
                copyLink = linkFormat.format(record.url!!, PicUtils.getDisplayTitle(record), false).toString()
            }
            BaseUtils.copyToClipboard(activity as Activity, copyLink)
            MessageUtils.showSnackbarAction(requireView().findViewById<PhotoView>(R.id.ivPic), "已复制 " + linkFormat.name + " 链接到粘贴板", getString(R.string.share), object : View.OnClickListener {
                override fun onClick(v: View) {
                    ShareUtils.shareTextByChooser(hostActivity, copyLink)
                    PicPanelTracker.reportPanelShare("snackShare")
                }
            })
            // Reported on every copy, whether or not the snackbar action is used afterwards.
            PicPanelTracker.reportPanelShare("systemCopyToolbar")
        }, "选择复制格式")
    }

    fun getHostActivity(): BasePicActivity {
        return hostActivity
    }

    fun getRecord(): PicRecord {
        return record
    }

    fun isZoomEnabled(): Boolean {
        return mode == 1
    }


    fun trackAndShare(source:String){
        // The presenter is created on the first call and kept, so later taps reuse the same one.
        if (shareDialog == null) {
            shareDialog = UploadResultPresenter(hostActivity)
        }
        PicPanelTracker.reportMenuShow(source)
        showShareDialog(record, null)
    }

    /**
     * Needs shareDialog to exist already, which trackAndShare guarantees; from there it is called
     * with an empty list and no dismiss listener.
     */
    private fun showShareDialog(uploadRecord: PicRecord, dismissListener: DialogInterface.OnDismissListener?) {
        shareDialog!!.showRecord(uploadRecord, true, mutableListOf())
        shareDialog!!.showBottomSheet(dismissListener)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photo_preview, container, false)
        return view
    }
}
