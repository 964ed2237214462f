/*
 * Warns the user that the installed package came from an unofficial channel and asks them to
 * download the genuine app. The show method opens non-cancelable dialogs carrying the same
 * message, and their only button opens a fixed store page and then dismisses the dialog it belongs
 * to.
 */
package name.sydalia.pic.ui

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import name.sydalia.base.BaseUtils
import name.sydalia.base.dialog.MaterialAlertDialog

object UnofficialChannelDialog {
    /**
     * Listener given to the MaterialAlertDialog's positive button. Its onClick2 override opens the
     * store page with openUrlWith and then dismisses only that dialog.
     */
    private class ProUnlocker(private val activity: Activity) : MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(v: View, dialog: MaterialAlertDialog) {
            BaseUtils.openUrlWith(activity, "https://www.coolapk.com/apk/name.sydalia.pic", true)
            dialog.dismiss()
        }
    }


    /**
     * Neither the back button nor a touch outside closes these dialogs, so the download button is
     * the only way out of each. The AlertDialog ones set the outside-touch flag on the created
     * dialog because AlertDialog.Builder has no such setter.
     */
    fun show(activity: Activity) {
        MaterialAlertDialog.Builder(activity).setMessage("你正在使用非法渠道的安装包，这可能存在未知的风险，请支持正版，从正规渠道下载按照示例应用，谢谢。")
                .setPositiveButton("去下载正版", ProUnlocker(activity))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show()

        AlertDialog.Builder(activity).setMessage("你正在使用非法渠道的安装包，这可能存在未知的风险，请支持正版，从正规渠道下载按照示例应用，谢谢。")
                .setPositiveButton("去下载正版") { dialog, _ ->
                    BaseUtils.openUrlWith(activity, "https://www.coolapk.com/apk/name.sydalia.pic", true)
                    dialog.dismiss()
                }
                .setCancelable(false).create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }

        AlertDialog.Builder(activity).setMessage("你正在使用非法渠道的安装包，这可能存在未知的风险，请支持正版，从正规渠道下载按照示例应用，谢谢。")
                .setPositiveButton("去下载正版") { dialog, _ ->
                    BaseUtils.openUrlWith(activity, "https://www.coolapk.com/apk/name.sydalia.pic", true)
                    dialog.dismiss()
                }
                .setCancelable(false).create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }

        AlertDialog.Builder(activity).setMessage("你正在使用非法渠道的安装包，这可能存在未知的风险，请支持正版，从正规渠道下载按照示例应用，谢谢。")
                .setPositiveButton("去下载正版") { dialog, _ ->
                    BaseUtils.openUrlWith(activity, "https://www.coolapk.com/apk/name.sydalia.pic", true)
                    dialog.dismiss()
                }
                .setCancelable(false).create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }
}
