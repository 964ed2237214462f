/*
 * Runs three package integrity checks off the main thread. Unless every check passes, it marks the
 * pay center as attached and shows the unofficial-channel dialog on the UI thread.
 */
package name.sydalia.pic.present

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.SecurityUtils
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.tracking.CommonTracker
import name.sydalia.pic.ui.UnofficialChannelDialog

/**
 * 安全计算类
 */
class SafeLittlePresenter(val context: Activity) {


    /**
     *
     * 检查 apk 完整性
     * @return 全部校验通过时返回 true
     */
    private fun checkIntegrity(): Boolean {
        // The checks run in order and stop at the first one that returns false, so each call
        // reports at most one warning tag: "sign", "appName" or "proxy".
        if (!SecurityUtils.checkSignature(context)) {
            CommonTracker.reportPackWarning("sign")
            return false
        }

        if (!SecurityUtils.isPicApplication(context)) {
            CommonTracker.reportPackWarning("appName")
            return false
        }

        if (!SecurityUtils.isPackageManagerProxied(context)) {
            CommonTracker.reportPackWarning("proxy")
            return false
        }
        return true
    }

    fun onCreate() {
        GlobalScope.launch(Dispatchers.IO) {
            // A true result means every check passed, so nothing is shown. The UI work below goes
            // through runOnUiThread because this block runs on the IO dispatcher.
            if (checkIntegrity()) return@launch
            context.runOnUiThread {
                PayCenterV3.getInstance().setAttached(true)
                UnofficialChannelDialog.show(context)
            }

        }
    }

}
