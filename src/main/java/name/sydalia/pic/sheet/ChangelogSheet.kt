/*
 * Supplies the changelog dialog with its content: a click listener that opens the online
 * changelog, the download address, and the list of entries. loadLogs adds each entry in written
 * order, marked as an optimization or a fix.
 */
package name.sydalia.pic.sheet

import android.view.View
import name.sydalia.base.BaseUtils
import name.sydalia.base.BaseActivity
import name.sydalia.base.EventTracker
import name.sydalia.base.changelog.ChangeLogDialog

class ChangelogSheet(mActivity: BaseActivity) : ChangeLogDialog(mActivity) {

    override fun createChangeLogListener(): View.OnClickListener {
        return View.OnClickListener {
            // Opens the page with the dialog's activity, then records the click.
            BaseUtils.openUrl(activity, "https://docs.example/changelog")
            EventTracker.trackAboutItem("changelog", "bottomsheet")
        }
    }

    override fun getDownloadUrl(): String = "http://download.example/app"

    override fun loadLogs() {
        addOptLog("打开链接时默认使用 Chrome Custom Tab")
        addOptLog("图床管理页面菜单优化")
        addFixLog("lsky 图床不能删除远程图片的问题")
        addOptLog("默认使用系统文件选择器，如需开启自定义文件选择器，在 设置/高级 中打开")
        addOptLog("如果是 gitee 图床，不论有没有开启压缩，都强制压缩")
    }
}
