/*
 * Shows an upgrade prompt built from the stored pic config. The prompt appears only when the
 * config's version entry is enabled and its code is newer than the installed version code;
 * checkUpgrade is the public entry and just delegates to showUpgradeDialog.
 */
package name.sydalia.pic.present

import com.orhanobut.logger.Logger

import android.app.Activity
import android.view.View
import name.sydalia.base.BaseUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.PayStorage
import name.sydalia.pic.ui.SpUtils

class UpgradeTempPresenter(val mActivity: Activity) {

    private val logTag = "UpgradeTempPresenter"

    private val configStore = PayStorage()

    private fun showUpgradeDialog() {
        // If no config is stored, no prompt is shown.
        val config = configStore.getPicConfig() ?: return
        if (SpUtils.isSydaliaEnabled()) {
            // The whole config is logged as JSON only while SpUtils.isSydaliaEnabled() is true.
            Logger.t(logTag).json(com.google.gson.Gson().toJson(config))
        }
        val version = config.version
        if (version.enable == 0) return
        val current = BaseUtils.instance.getVersionCode(mActivity)
        // For example, if the installed code is 120, a config code of 121 shows the dialog, while
        // a config code of 120 or lower returns here.
        if (current >= version.code) return

        MaterialAlertDialog.Builder(mActivity).apply {
            setTitle("检测到有新版本${version.name}可升级")
            setMessage(version.log)
            setPositiveButton("去升级", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    // Opens the configured apk URL; the dialog's negative button only dismisses
                    // it.
                    BaseUtils.openUrlWith(mActivity, version.apkUrl, true)
                }
            })
            setNegativeKnow()
        }.show()
    }

    /**
     * 检查新版本
     */
    fun checkUpgrade() {
        showUpgradeDialog()
    }
}
