/*
 * Helpers for the picture screens: formatting record URLs as link text, choosing display titles,
 * loading thumbnails, checking paid status and gating server use. share shows a loading indicator,
 * prepareFile writes a copy of the image on an IO coroutine, and a Main coroutine then hides the
 * indicator and opens the file or reports an error. checkServerAccess may open a confirm dialog
 * whose buttons lead to the pay page or to the server form.
 */
package name.sydalia.pic.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.AccountCenter
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.present.UploadManager2
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.upload.PicServer
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.entity.PicRecord

object PicUtils {

    @JvmStatic
    fun formatLink(format: ImageLinkFormat, url: String?, title: String? = ""): String{
        // A null or empty URL yields an empty string without calling the formatter.
        if (url.isNullOrEmpty()){
            return ""
        }

        return format.format(url, title, false).toString()
    }

    /**
     * An existing non-empty local file is decoded by Glide and its bitmap saved again under the
     * same file name; otherwise the image is downloaded from the record's URL, and a record with
     * no URL gives null. futureTarget.get() blocks, so this must run off the main thread.
     */
    private fun prepareFile(context: Context, record: PicRecord?): File? {
        return try {
            val file = File(record?.filePath)
            if (file.exists() && file.length()>0){
                val futureTarget = Glide.with(BaseApp.appContext).asBitmap().load(Uri.fromFile(File(record?.filePath))).submit()
                FileUtils.saveBitmap(context, futureTarget.get(), file.name)
            } else {
                record?.url?.let {
                    BaseUtils.instance.downloadImageToFile(context, it)
                }
            }
        } catch (e: Exception) {
            // Any failure in decoding, saving or downloading ends as null, which share reports as
            // an error.
            null
        }
    }

    fun getDisplayTitle(entity: PicRecord): String {
        // With auto title on, an empty picTitle falls back to the file name; a null title in
        // either branch ends as an empty string.
        val title = if (PicSettings().isAutoTitle()) {
            if (TextUtils.isEmpty(entity.picTitle)) entity.getFileName() else entity.picTitle
        } else {
            entity.picTitle
        }
        return title.orEmpty()
    }

    /**
     * Records are joined with a blank line between them and none after the last. A record without
     * a URL still takes its slot: for three records whose second URL is null, the result is the
     * first link, four newlines, then the third link.
     */
    fun buildShareText(list: List<PicRecord>, format: ImageLinkFormat): String{
        val builder = StringBuilder()
        list.forEachIndexed { index, record ->
            builder.append(record.url?.let { format.format(it, getDisplayTitle(record)) } ?: "")

            if (index < list.size-1){
                builder.append("\n\n")
            }
        }

        return builder.toString()
    }

    /**
     * A new list is built on each call, so callers may change it.
     */
    fun getFormats(): MutableList<ImageLinkFormat> {
        val list = mutableListOf<ImageLinkFormat>()
        list.add(ImageLinkFormat.Markdown)
        list.add(ImageLinkFormat.Html)
        list.add(ImageLinkFormat.BBCode)
        list.add(ImageLinkFormat.Url)
        return list
    }

    fun isVip(): Boolean{
        return AccountCenter.getInstance().isProUser || PayCenterV3.getInstance().isPaid()
    }

    fun showThumbnail(record: PicRecord?, view: ImageView) {
        record?.url?.let {
            BaseUtils.instance.loadImage(it, view)
        }
    }

    fun startPay(activity: Activity, requestCode: Int = 0) {
        PayCenterV3.getInstance().openPayPage(activity, requestCode)
    }

    /**
     * 检查用户使用当前服务是否有权限
     * @param activity 当前页面
     * @param server 服务商
     * @return true：有权限 false:无权限
     */
    fun checkServerAccess(activity: Activity, server: PicServer): Boolean {
        // While PayCenterV3 reports being attached, the account page opens and access is refused
        // before any server check.
        if (PayCenterV3.getInstance().isAttached()) {
            AccountCenter.start(activity)
            return false
        }

        // For a server that UploadManager2 reports available, the dialog is shown and false
        // returns at once; the user's choice acts later through the callback.
        if (UploadManager2.getOrCreateInstance().isServerAvailable(server)) {
            val title = activity.getString(R.string.title_point)
            val message =
                "该功能为付费功能，付费后可无限制使用，普通用户每月最多可上传 20 张图片。"
            val yes = "去付费"
            val no = "先免费体验"
            DialogUtils.showConfirmDialog(activity, title, message, yes, no,
                object : DialogUtils.ButtonCallback{
                    override fun select(which: Int) {
                        // Button 1 opens the pay page; button 2 opens the form for adding this
                        // server.
                        if (which == 1) {
                            startPay(activity)
                        }
                        if (which == 2) {
                            ServerFormActivity.startAdd(activity, server, server.displayName+activity.getString(R.string.configH5Title))
                        }
                    }
                })
            return false
        }

        return true
    }

    fun share(activity: BaseActivity, item: PicRecord) {
        activity.showLoadingResId(R.string.loading)
        GlobalScope.launch(Dispatchers.IO) {
            //分享前先把文件写一遍
            val file = prepareFile(activity, item)

            // The nested Main launch is needed because hiding the progress, opening the viewer and
            // showing the message all touch the UI.
            GlobalScope.launch(Dispatchers.Main){
                activity.dismissProgress()
                if (file != null) {
                    BaseUtils.openFileWithViewer(activity, file)
                } else {
                    MessageUtils.instance.showResId(R.string.share_error)
                }
            }
        }

    }
}
