/*
 * Shows one picture record in a zoomable PhotoView. In view mode, tapping the picture opens an
 * action bottom sheet. onCreateView inflates the layout, then onViewCreated wires the tap listener
 * and loads the record's url through Glide, either from the network or from a local file path. The
 * presenter behind the sheet is created on the first recordAction call and reused after that.
 * showCopyMenu lets the user pick a link format, copies the formatted link, offers a share action
 * in a snackbar and reports each step to the tracker.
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
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.ShareUtils
import name.sydalia.base.dialog.DialogHelper
import name.sydalia.pic.R
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.pic.present.UploadResultPresenter
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.entity.PicRecord

class ImagePreviewFragment(
    val mEntity: PicRecord,
    val mActivity: BasePicActivity,
    viewMode: Int
) : Fragment() {

    // In view mode a tap on the picture opens the action menu
    val isViewMode = viewMode == 1

    /**
     * Only recordAction assigns this, so showMenu must be reached through recordAction, or the
     * lateinit access throws.
     */
    private lateinit var menu: UploadResultPresenter

    private fun loadImage(url: String?) {
        // A null or empty url leaves the view blank and raises no error.
        if (url.isNullOrEmpty()) {
            return
        }
        // Any url starting with "http", including "https", goes to Glide as a string. Anything
        // else is treated as a file path, so "/sdcard/a.png" becomes a file Uri.
        if (url.startsWith("http")) {
            Glide.with(this)
                .load(url)
                .apply(BaseUtils.buildRequestOptions(ColorDrawable(Color.TRANSPARENT)))
                .into(requireView().findViewById<PhotoView>(R.id.ivPic))
        } else {
            Glide.with(this)
                .load(Uri.fromFile(File(url)))
                .apply(BaseUtils.buildRequestOptions(ColorDrawable(Color.TRANSPARENT)))
                .into(requireView().findViewById<PhotoView>(R.id.ivPic))
        }
    }

    private fun showMenu(record: PicRecord, dismissListener: DialogInterface.OnDismissListener?) {
        // The record is bound to the presenter before the sheet is shown, so the sheet acts on
        // this record.
        menu.showRecord(record, true, mutableListOf())
        menu.showBottomSheet(dismissListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.image_preview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only viewMode 1 installs the tap listener; with any other value, tapping the picture
        // does nothing.
        if (isViewMode) {
            requireView().findViewById<PhotoView>(R.id.ivPic)
                .setOnPhotoTapListener { photoView, x, y ->
                    recordAction("imgTap")
                }

        }
        requireView().findViewById<PhotoView>(R.id.ivPic).let {
            it.isZoomable = true
            // requireView inside loadImage succeeds here because the view already exists at this
            // point.
            loadImage(mEntity.url)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun recordAction(type: String) {
        if (!::menu.isInitialized) {
            menu = UploadResultPresenter(mActivity)
        }
        // The type string is used only as a tracking label; every call opens the same menu for
        // mEntity.
        PicPanelTracker.reportMenuShow(type)
        showMenu(mEntity, null)
    }

    fun showCopyMenu() {
        DialogHelper.showSingleChoice(mActivity, PicUtils.getFormats(),
            object : ResultCallback<ImageLinkFormat> {
                override fun onError(message: String) {}

                override fun onSuccess(t: ImageLinkFormat) {
                    // A null url is formatted as an empty string, alongside the record's display
                    // title.
                    val link = t!!.format(mEntity.url.orEmpty(), PicUtils.getDisplayTitle(mEntity), false).toString()
                    BaseUtils.copyToClipboard(context as Activity, link)
                    MessageUtils.showSnackbarAction(
                        requireView().findViewById<PhotoView>(R.id.ivPic),
                        "已复制 ${t.name} 链接到粘贴板",
                        getString(R.string.share),
                        View.OnClickListener {
                            // The share action sends the same link string that was just copied.
                            ShareUtils.shareTextByChooser(mActivity, link)
                            PicPanelTracker.reportPanelShare("snackShare")
                        })
                    // This copy event is reported as soon as the link is copied, whether or not
                    // the snackbar action is tapped.
                    PicPanelTracker.reportPanelShare("systemCopyToolbar")
                }
            }, "选择复制格式")
    }
}
