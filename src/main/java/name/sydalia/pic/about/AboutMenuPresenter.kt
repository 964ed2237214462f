/*
 * Supplies the change-log dialog with its content: a click handler that opens the change-log web
 * page and reports the tap to analytics, a download link, and three log entries, one each for UI,
 * optimisation and feature changes.
 */
package name.sydalia.pic.about

import android.view.View
import name.sydalia.base.AnalyticsReporter
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.changelog.ChangeLogDialog

class AboutMenuPresenter(mActivity: BaseActivity) : ChangeLogDialog(mActivity) {

    override fun createChangeLogListener(): View.OnClickListener {
        return View.OnClickListener {
            val url = "https://changelog.example/app"
            BaseUtils.openUrl(activity, url)
            // The analytics event names the item as changelog and its source as the bottom sheet.
            AnalyticsReporter.reportAboutItem("changelog", "bottomsheet");
        }
    }

    override fun getDownloadUrl(): String =
        "http://download.example/app"

    override fun loadLogs() {
        addUiLog("相册选择器 UI 调整")
        addOptLog("图片点击行为变更")
        addFeatureLog("关于页面增加其他作品入口")
    }
}
