/*
 * Shows two account alert dialogs. The first appears when the account is logged in on another
 * device and offers to open the account screen through AccountCenter.start. The second appears
 * when PRO has expired and offers renewal through PayActivity. The expired dialog clears the PRO
 * flag before it checks the stored "don't show again" setting, so the downgrade happens even when
 * the dialog is suppressed. Its help button writes that setting to prefs.
 */
package name.sydalia.account

import android.content.Context
import android.view.View
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.event.EventCenter

object AccountDialogHelper {

    /**
     * The same preference store AccountPrefs wraps elsewhere, so the flag written here is visible
     * to every other AccountPrefs instance.
     */
    private val prefs= AccountPrefs()


    fun showLogoutDialog(context: Context){
        // The logout action is posted before the dialog appears, so listeners react even if the
        // user cancels.
        EventCenter.instance.postAction("name.sydalia.account.logoutSuccess")
        val dialog = MaterialAlertDialog.Builder(context)
        dialog.setTitle("账号绑定提示")
        dialog.setMessage("该账号已在其他设备上登录，是否重新去重新登录")
        dialog.setPositiveButton("去登录", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                AccountCenter.start(context)
            }
        })
        dialog!!.setNegativeCancel()
        dialog!!.show()
    }

    fun showProExpiredDialog(context: Context) {
        // Runs before the suppression check, so the user is downgraded on every call.
        AccountCenter.getInstance().setProUser(false)
        if(prefs.isShowCodeExpired()){
            return
        }
        val dialog = MaterialAlertDialog.Builder(context)
        dialog!!.setTitle("PRO状态已过期")
        dialog!!.setMessage("你的 PRO 状态已过期，你可以选择续费，或者将会被自动降级为普通用户，应用将会保留之前所有的操作数据，但是 PRO 功能将无法使用。")
        dialog!!.setPositiveButton("续费购买", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                PayActivity.start(context)
            }
        })
        dialog!!.setNegativeCancel()
        // Once this is pressed, later calls return at the isShowCodeExpired check and only
        // downgrade the user.
        dialog!!.setHelpButton("不再提示", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                prefs.setShowCodeExpired(true)
            }
        })
        dialog!!.show()
    }
}
