/*
 * Checks and refreshes the app's paid state. checkPayment first makes sure a device ID is stored
 * and creates a UUID if it is empty. Then, unless the attach flag is set and with a network
 * available, it reads the stored activation result. It sets the paid flag from that result, then
 * asks PayCenter to check the activation code remotely. The callbacks move the PayCenterV3 paid
 * flag to the remote outcome, prompt for re-activation on rejection, or show an error.
 */
package name.sydalia.pic.present

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.data.ErrorReporter
import name.sydalia.pay.PayCenter
import name.sydalia.pay.PayCenterV3
import name.sydalia.pay.PayStorage
import name.sydalia.pay.PaySuccessNotifier
import name.sydalia.pay.entity.PayResult
import name.sydalia.pic.ui.PicUtils
import name.sydalia.pic.ui.SpUtils

object AppPayPresenter {
    private val payService: PayStorage = PayStorage()

    private fun generateDeviceId(reason: String) {
        // Launched in the global scope on the main dispatcher, so it is not tied to any activity's
        // lifecycle and checkPayment does not wait for it.
        GlobalScope.launch ( Dispatchers.Main ) {
            val payService = PayStorage()
            val deviceId = payService.getDeviceId()
            // A new UUID is stored only when the saved ID is empty. The reports before and after
            // include the reason the caller gave.
            if (deviceId.isEmpty()) {
                ErrorReporter.reportPayError("deviceId is empty --> $deviceId reason:$reason")
                val newId: String = BaseUtils.generateUuid()
                payService.setDeviceId(newId)
                ErrorReporter.reportPayError("new deviceId is  --> " + payService.getDeviceId() + " reason:" + reason)
            }

        }
    }


    private fun checkPayInfo(activity: Activity) {
        // With no network the whole check is skipped, and the paid flag keeps whatever value it
        // had.
        if (!BaseUtils.isNetworkAvailable(activity)) return
        GlobalScope.launch ( Dispatchers.Main ) {
            val payResult = PayStorage().getActiveResult()
            val activateCode =
                if (payResult != null) payResult.code else null
            // With no stored result or an empty code there is nothing to activate, so the paid
            // flag is left untouched.
            if (activateCode == null || activateCode.isEmpty()) {
                return@launch
            }
            // The flag is first set from the locally stored result, so it holds a value while the
            // remote check runs. Most callbacks below then overwrite it.
            PayCenterV3.getInstance().setPaid(payResult!!.isAvailable())
            PayCenter.getInstance().checkAndActivate(
                activity, activateCode,
                object : PayCenter.PayCallback {
                    override fun onUnpaid() {
                    }

                    override fun onPaid(result: PayResult, deviceId: String) {
                        PayCenterV3.getInstance().setPaid(false)
                    }

                    override fun onPaidRestored(result: PayResult) {
                        PayCenterV3.getInstance().setPaid(true)
                        PaySuccessNotifier.sendPaySuccess(result)
                    }

                    // Clears the paid flag and shows the server's message in a dialog whose button
                    // opens the payment screen with argument 1.
                    override fun onRejected(msg: String) {
                        PayCenterV3.getInstance().setPaid(false)
                        DialogUtils.showPositiveDialog(
                            activity, "", msg, "重新激活",
                            object : DialogUtils.ButtonCallback {
                                override fun select(index: Int) {
                                    PicUtils.startPay(activity, 1)
                                }
                            })
                    }

                    override fun onExpired() {
                        PayCenterV3.getInstance().setPaid(false)
                    }

                    override fun onError(error: String) {
                        // Posted with runOnUiThread because this callback's thread is not known
                        // here; the paid flag is left unchanged.
                        activity.runOnUiThread { SpUtils.showMessage("检查出现问题：$error") }
                        Throwable(error).printStackTrace()
                    }
                })
        }

    }

    fun checkPayment(activity: Activity, reason: String) {
        generateDeviceId(reason)
        // The device-ID step always runs. The remote check is skipped when the attach flag is set.
        if (!payService.isAttachFlag()) {
            checkPayInfo(activity)
        }
    }
}
