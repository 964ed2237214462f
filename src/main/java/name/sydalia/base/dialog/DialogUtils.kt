/*
 * Builds and shows the app's common dialogs: confirm and single-button prompts, a feedback dialog,
 * a pick-one list and plain messages. Small private listener classes turn each button or list
 * click into a ButtonCallback or ValueCallback call, or into a share, email or market action.
 * createDialogBuilder does the shared setup and returns null for a null context. showConfirmDialog
 * passes that null on to showDialog, whose guards then skip the show. Only showConfirmDialog and
 * showPositiveDialog go through showDialog's checks; the feedback, list and message helpers call
 * show on their builder directly.
 */
package name.sydalia.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import name.sydalia.base.BaseUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.data.LogSetting
import name.sydalia.base.sheet.PopItem

object DialogUtils {

    val instance get() = this

    interface ButtonCallback {
        /**
         * @param which 哪个按钮被点击
         * 1 -> 确定
         * 2 -> 取消
         */
        fun select(which: Int)
    }

    /**
     * Reports 1 to the callback; a null callback is allowed, and the click then reports nothing.
     */
    private class PositiveClickListener(private val callback: ButtonCallback?): MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            callback?.select(1)
        }

    }

    private class NegativeClickListener(private val callback: ButtonCallback?): MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            callback?.select(2)
        }
    }

    /**
     * On each click, exports the current logs through a new LogSetting and passes the text to
     * ShareUtils as a file named app.log.
     */
    private class SendLogListener(private val context: Context): MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            ShareUtils.shareTextAsFile(context, "app.log", LogSetting().exportLogs())
        }

    }

    /**
     * 当用户点击了邮件意见反馈的监听器
     */
    private class FeedbackEmailListener(private val appLabel: String, private val context: Context): MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            // The subject joins the app label, the fixed feedback text and the version name, e.g.
            // label Notes and version 1.2 give "Notes 意见反馈 1.2"; the body is left empty.
            val subject = appLabel + " 意见反馈 " + BaseUtils.instance.getVersionName(context)
            ShareUtils.sendEmail(context, subject, "")
        }

    }

    /**
     * 当用户点击了市场反馈做出的监听器
     */
    private class MarketRateListener(private val context: Context): MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            // Passes this context's own package name, so openMarket is asked for the running app.
            val packageName = context.packageName
            BaseUtils.instance.openMarket(context, packageName)
        }

    }

    private class ItemClickListener<T: PopItem>(private val callback: ValueCallback<T>, private val originList: List<T>): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // which is the tapped row, and the titles were built from originList in the same
            // order, so the index picks the matching item.
            callback.accept(originList[which])
        }

    }

    /**
     * When context is null, every later step is a safe call, so the result is null with no setup.
     * A positive button is always added, while an empty negativeText, title or message is left
     * off. For example, showPositiveDialog passes "" to get a one-button dialog.
     */
    fun createDialogBuilder(context: Context?,
                            title: String,
                            message: String,
                            positiveText: String,
                            negativeText: String,
                            callback: ButtonCallback?,
                            cancelable: Boolean): MaterialAlertDialog.Builder? {
        val builder = if (context != null) {
            MaterialAlertDialog.Builder(context)
        } else {
            null
        }
        builder?.setPositiveButton(positiveText, PositiveClickListener(callback))
        if (negativeText.isNotEmpty()) {
            builder?.setNegativeButton(negativeText, NegativeClickListener(callback))
        }
        if (title.isNotEmpty()) {
            builder?.setTitle(title)
        }
        if (message.isNotEmpty()) {
            builder?.setMessage(message)
        }
        builder?.setCancelable(cancelable)
        return builder
    }

    /**
     * just like { @link Dialog#cancel() } ,but take more care
     */
    fun cancelDialog(context: Context?, dialog: Dialog?) {
        // Cancels only when both are non-null and, for an Activity context, the Activity is
        // neither finishing nor destroyed, so no call reaches a window that is being torn down;
        // other Context types are not checked.
        if (context == null) {
            return
        }
        if (dialog == null) {
            return
        }

        if (context is Activity) {
            if (context.isFinishing) {
                return
            }
            if (context.isDestroyed) {
                return
            }
        }
        dialog.cancel()
    }

    fun showDialog(context: Context?, dialog: Dialog?) {
        if (context == null) {
            return
        }
        if (dialog == null) {
            return
        }
        if (context is Activity) {
            if (context.isFinishing) {
                return
            }
            if (context.isDestroyed) {
                return
            }
        }
        // Any exception from show is caught and dropped, so a failed show leaves no dialog and
        // raises nothing to the caller.
        try {
            dialog.show()
        } catch (e: Exception) {
        }
    }

    fun showConfirmDialog(context: Context?,
                                  title: String,
                                  message: String,
                                  positiveText: String,
                                  negativeText: String,
                                  callback: ButtonCallback?,
                                  cancelable: Boolean = true) {
        val builder = createDialogBuilder(context, title, message, positiveText, negativeText, callback, cancelable)
        // Touch-outside dismissal is turned off only for dialogs that are not cancelable.
        if (!cancelable) {
            builder?.setCanceledOnTouchOutside(false)
        }
        // showDialog shows nothing when an Activity context is finishing or destroyed.
        showDialog(context, builder?.create())
    }

    fun showPositiveDialog(context: Context,
                           title: String,
                            message: String,
                            positiveText: String,
                            callback: ButtonCallback?) {
        // The empty negativeText drops the cancel button, so only the positive button reports
        // select(1); cancelling by back press or outside touch reports nothing.
        showConfirmDialog(context, title, message, positiveText, "", callback, true)
    }

    fun showFeedbackDialog(context: Context) {
        val appLabel = BaseUtils.instance.getAppLabel(context)
        // Built and shown directly, without showDialog's finishing and destroyed checks, so the
        // context must be able to show a window at this point.
        val builder = MaterialAlertDialog.Builder(context)
        builder.setTitle("意见反馈")
        builder.setMessage("如果你有一些问题或者好的建议，可以发邮件与我交流（推荐），也可以去酷安市场 " + appLabel + " 主页反馈，再次感谢你对 " + appLabel + " 的支持")
        builder.setPositiveButton("邮件反馈", FeedbackEmailListener(appLabel, context))
        builder.setNegativeButton("去市场反馈", MarketRateListener(context))
        builder.setHelpButton("发送日志", SendLogListener(context))
        builder.show()
    }

    fun <T: PopItem>showListDialog(context: Context, originList: List<T>, callback: ValueCallback<T>, title: String) {
        val builder = AlertDialog.Builder(context)
        val titles = mutableListOf<CharSequence>()
        for (item in originList) {
            titles.add(item.popTitle())
        }
        // Uses isNotBlank, so a title made only of spaces is also left off, unlike the isNotEmpty
        // checks in createDialogBuilder.
        if (title.isNotBlank()) {
            builder.setTitle(title)
        }
        builder.setItems(titles.toTypedArray(), ItemClickListener(callback, originList))
        builder.show()
    }

    fun showMessageResource(context: Context, resId: Int) {
        val builder = MaterialAlertDialog.Builder(context)
        builder.setMessage(context.getString(resId))
        builder.setPositiveKnow()
        builder.show()
    }

    fun showMessage(context: Context, msg: String) {
        val builder = MaterialAlertDialog.Builder(context)
        builder.setMessage(msg)
        builder.setPositiveKnow()
        builder.show()
    }
}
