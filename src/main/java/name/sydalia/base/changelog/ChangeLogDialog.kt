/*
 * Shows a version's change log in a bottom sheet, one row per entry, and remembers per version
 * code that it has been seen. A subclass fills the entries in loadLogs by calling the add*Log
 * methods, and show and buildLogText call loadLogs only while the list is still empty. The sheet
 * and its views are built on the first show and reused after that, while the rows are rebuilt on
 * every show. Dismissing the sheet marks the current version as shown and then runs the caller's
 * callback.
 */
package name.sydalia.base.changelog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hitanshudhawan.spannablestringparser.spannify

import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.R
import name.sydalia.base.ShareUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.settings.AppSettings

/**
 * Subclasses implement loadLogs to append entries, getDownloadUrl for the copied text, and
 * createChangeLogListener for the second button.
 */
abstract class ChangeLogDialog(val activity: BaseActivity) {
    /**
     * Entries in the order they were added; the sheet rows and the copied text both keep this
     * order.
     */
    private val logItems = ArrayList<LogItem>()
    private val prefs = ChangeLogPrefs()
    /**
     * Null until the first show; after that the same sheet and view references are reused.
     */
    private var sheet: BottomSheetDialog? = null
    private var container: LinearLayout? = null
    private var titleView: TextView? = null
    private var actionButton: TextView? = null
    private var changeLogButton: TextView? = null

    abstract fun loadLogs()
    abstract fun getDownloadUrl(): String
    abstract fun createChangeLogListener(): View.OnClickListener

    /**
     * Only used as the text color of bold rows; plain rows keep the TextView default color.
     */
    open fun getTextColor(): String {
        return if (AppSettings().isDarkMode) "#ffffff" else "#1a1a1a"
    }

    fun addFeatureLog(content: String, bold: Boolean = false) {
        logItems.add(LogItem(LogType.TypeFeature, content, bold))
    }

    fun addUiLog(content: String, bold: Boolean = false) {
        logItems.add(LogItem(LogType.TypeUI, content, bold))
    }

    fun addOptLog(content: String, bold: Boolean = false) {
        logItems.add(LogItem(LogType.TypeOpt, content, bold))
    }

    fun addFixLog(content: String, bold: Boolean = false) {
        logItems.add(LogItem(LogType.TypeFIX, content, bold))
    }

    /**
     * Returns without showing, and without calling the callback, when the current version code is
     * already marked as shown.
     */
    fun showIfNotShown(callback: ValueCallback<Any?>?) {
        if (hasShown()) {
            return
        }
        show(callback)
    }

    fun hasShown(): Boolean {
        return prefs.isVersionShown(activity)
    }

    @SuppressLint("SetTextI18n")
    fun show(callback: ValueCallback<Any?>? = null) {
        ensureLogsLoaded()

        if (sheet == null) {
            sheet = BottomSheetDialog(activity, R.style.DialogTranTheme)
            val view = View.inflate(activity, R.layout.layout_changelog, null)
            sheet!!.setContentView(view)
            container = view.findViewById(R.id.llContainer) as LinearLayout?
            titleView = view.findViewById(R.id.tvTitle) as TextView?
            actionButton = view.findViewById(R.id.btAction) as TextView?
            changeLogButton = view.findViewById(R.id.btChangeLog) as TextView?

            titleView?.apply {
                // Gives, for example, a version name of 2.1 followed by the localized title
                // string.
                text = "${BaseUtils.instance.getVersionName(activity)} ${activity.getString(R.string.title_changelog)}"
            }

            actionButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dismissSheet()
                }
            })
            changeLogButton!!.setOnClickListener(createChangeLogListener())
            titleView!!.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    copyLogToClipboard()
                    return true
                }
            })
            // The version is marked on dismiss, not on show, so a sheet that is opened but never
            // closed leaves the version unmarked.
            sheet!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dl: DialogInterface?) {
                    prefs.saveShownVersion(activity, true)
                    callback?.accept(null)
                }
            })
        }
        // Clears and rebuilds the rows each time, so entries added between shows appear without
        // duplicates.
        fillContainer(container!!)
        DialogUtils.instance.showDialog(activity, sheet)
    }

    private fun copyLogToClipboard() {
        val content = buildLogText()
        BaseUtils.copyToClipboard(activity, content)
        // The snackbar action shares exactly the text that was just copied.
        MessageUtils.messenger
                .showSnackbarAction(
                        container!!,
                        "已复制",
                        "发送",
                        object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                ShareUtils.shareTextByChooser(activity, content)
                            }
                        }

        )
    }

    private fun dismissSheet() {
        DialogUtils.instance.cancelDialog(activity, sheet)
    }

    /**
     * If loadLogs adds nothing, the list stays empty and loadLogs runs again on the next show or
     * copy.
     */
    private fun ensureLogsLoaded() {
        if (logItems.isNotEmpty()) {
            return
        }
        loadLogs()
    }

    private fun buildLogText(): String {
        ensureLogsLoaded()
        val builder = StringBuilder()
        // Produces a header such as '## Label 1.0', then one '- 新增：content' line per entry, a
        // blank line and the download line.
        builder.append("## ${BaseUtils.instance.getAppLabel(activity)} ${BaseUtils.instance.getVersionName(activity)}").append("\n")
        logItems.forEach {
            builder.append("- ${it.type.label}${it.content}").append("\n")
        }
        builder.append("\n")
        builder.append("下载链接：${getDownloadUrl()}").append("\n")
        return builder.toString()
    }

    private fun buildLogRow(logItem: LogItem): View {
        val llRoot = LinearLayout(activity)
        val tvLeft: TextView = TextView(activity)
        val tvRight: TextView = TextView(activity)
        llRoot.addView(tvLeft)
        llRoot.addView(tvRight)
        tvLeft.text = logItem.type.label
        tvRight.text = logItem.content

        // For bold entries, both texts are replaced with spannify markup that applies this color,
        // bold weight and a 14dp size.
        val style = "text-color:${getTextColor()};text-style:bold;text-size:14dp"
        if (logItem.bold) {
            tvLeft.text = "{`${logItem.type.label}`<$style/>}".spannify()
            tvRight.text = "{`${logItem.content}`<$style/>}".spannify()
        }
        tvLeft.gravity = Gravity.CENTER_VERTICAL
        tvRight.gravity = Gravity.CENTER_VERTICAL
        return llRoot
    }

    private fun fillContainer(container: LinearLayout) {
        container.removeAllViews()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Adds 10dp below each row; all rows share the same params object.
        params.bottomMargin = BaseUtils.dpToPx(10)
        logItems.forEach {
            container.addView(buildLogRow(it), params)
        }
    }
}
