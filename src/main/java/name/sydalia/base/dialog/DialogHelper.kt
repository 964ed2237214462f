/*
 * Builds and shows app dialogs on top of a custom MaterialAlertDialog builder and the platform
 * AlertDialog. showMessageDialog and showConfirmDialog pass through buildDialog, which maps the
 * two buttons to codes 1 and 2 on an OptionCallback. They then go through showDialog, which skips
 * showing when an Activity context is finishing or destroyed. The other helpers build and show a
 * builder directly, without that guard.
 */
package name.sydalia.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import name.sydalia.base.BaseUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.dialog.MaterialAlertDialog.OnButtonClickListener as ButtonClickListener
import name.sydalia.base.sheet.PopItem
import name.sydalia.base.log.LogCollector

object DialogHelper {
	
	/**
	 * Returns the builder unshown so callers can adjust it before create(). The positive button is
	 * always added, while an empty negativeText, title or message leaves that part out. A null
	 * callback makes clicks report nothing.
	 */
	fun buildDialog(context: Context,
					title: String,
					message: String,
					positiveText: String,
					negativeText: String,
					callback: OptionCallback?,
					isCancelable: Boolean): MaterialAlertDialog.Builder {
		val builder = MaterialAlertDialog.Builder(context)
		
		builder.setPositiveButton(positiveText, object : ButtonClickListener {
			override fun onClick(view: View, dialog: MaterialAlertDialog) {
				// 1 marks the positive button, and the negative button reports 2.
				callback?.onSelected(1)
			}
		})
		if (negativeText.isNotEmpty()) {
			builder.setNegativeButton(negativeText, object : ButtonClickListener {
				override fun onClick(view: View, dialog: MaterialAlertDialog) {
					callback?.onSelected(2)
				}
			})
		}
		if (title.isNotEmpty()) {
			builder.setTitle(title)
		}
		if (message.isNotEmpty()) {
			builder.setMessage(message)
		}
		builder.setCancelable(isCancelable)
		
		return builder
	}
	
	/**
	 * A null context or dialog does nothing, and so does a finishing or destroyed Activity. A
	 * non-Activity context skips the lifecycle checks and cancels directly.
	 */
	fun cancelDialog(context: Context?, dialog: Dialog?) {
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
	
	/**
	 * Uses the same guards as cancelDialog before calling show().
	 */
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
		try {
			dialog.show()
		} catch (e: Exception) {
		
		}
	
	}
	
	fun showMessageDialog(context: Context,
						  title: String,
						  message: String,
						  positiveText: String,
						  negativeText: String,
						  callback: OptionCallback?,
						  isCancelable: Boolean = true) {
		val builder = buildDialog(context, title, message, positiveText, negativeText, callback, isCancelable)
		// Outside-touch cancellation is turned off only for non-cancelable dialogs; cancelable
		// ones keep the builder's default.
		if (!isCancelable) {
			builder.setCanceledOnTouchOutside(false)
		}
		// showDialog shows nothing when an Activity context is finishing or destroyed.
		showDialog(context, builder.create())
	}
	
	/**
	 * The empty negativeText drops the second button, so the callback only ever receives 1, and
	 * isCancelable stays at its default of true.
	 */
	fun showConfirmDialog(context: Context,
						  title: String,
						  message: String,
						  positiveText: String,
						  callback: OptionCallback?) {
		showMessageDialog(context, title,
				message,
				positiveText,
				"",
				callback)
	}
	
	fun showFeedbackDialog(context: Context) {
		val marketName = BaseUtils.getAppLabel(context)
		val builder = MaterialAlertDialog.Builder(context)
		builder.setTitle("意见反馈")
		builder.setMessage("如果你有一些问题或者好的建议，可以发邮件与我交流（推荐），也可以去酷安市场 "
				+ marketName + " 主页反馈，再次感谢你对 " + marketName + " 的支持")
		builder.setPositiveButton("邮件反馈", object : ButtonClickListener {
			override fun onClick(view: View, dialog: MaterialAlertDialog) {
				// Joins the app label, a fixed phrase and the version name; a non-Activity context
				// reaches copyToClipboard as null through the safe cast.
				val text = marketName + " 意见反馈 " + BaseUtils.getVersionName(context)
				BaseUtils.copyToClipboard(context as? Activity, text)
			}
		})
		builder.setNegativeButton("去市场反馈", object : ButtonClickListener {
			override fun onClick(view: View, dialog: MaterialAlertDialog) {
				val packageName = context.packageName
				BaseUtils.openMarket(context, packageName)
			}
		})
		builder.setHelpButton("发送日志", object : ButtonClickListener {
			override fun onClick(view: View, dialog: MaterialAlertDialog) {
				val logCollector = LogCollector()
				// The collected log text is shared as a file named app.log.
				ShareUtils.shareTextAsFile(context, "app.log", logCollector.dumpLogs())
			}
		})
		builder.show()
	}

	/**
	 * Row titles come from popTitle in list order, so the clicked index maps straight back to
	 * originList; tapping the third row delivers originList[2]. A blank title leaves the dialog
	 * untitled.
	 */
	fun <T: PopItem> showSingleChoice(context: Context, originList: List<T>,
									   callback: ResultCallback<T>, title: String) {
		val builder = AlertDialog.Builder(context)
		val items: MutableList<String> = ArrayList(originList.size)
		for (t in originList) {
			items.add(t.popTitle())
		}
		if (title.isNotBlank()) {
			builder.setTitle(title)
		}
		builder.setItems(items.toTypedArray()) { _, which ->
			val t = originList[which]
			callback.onSuccess(t)
		}
		builder.show()
	}
	
	/**
	 * Resolves the string resource first, then shows it with the builder's setPositiveKnow button,
	 * just as showMessage does with a plain string.
	 */
	fun showMessageRes(context: Context, resId: Int) {
		val builder = MaterialAlertDialog.Builder(context)
		builder.setMessage(context.getString(resId))
		builder.setPositiveKnow()
		builder.show()
	}
	
	fun showMessage(context: Context, str: String) {
		val builder = MaterialAlertDialog.Builder(context)
		builder.setMessage(str)
		builder.setPositiveKnow()
		builder.show()
	}
	
	/**
	 * which is 1 for the positive button and 2 for the negative, as set in buildDialog.
	 */
	interface OptionCallback {
		fun onSelected(which: Int)
	}
}
