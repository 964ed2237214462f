/*
 * Runs account start-up checks. It makes sure a device id is stored and, when the network is
 * available and the stored session asks for it, re-activates that session through AccountCenter.
 * initialize launches the device id check on the IO dispatcher and then runs the pay check on the
 * calling thread without waiting for it. As a result, activate can read an empty device id before
 * a new one is saved. AccountSessionListener receives the result of activate and turns each
 * outcome into an EventCenter action or an error report.
 */
package name.sydalia.account

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.orhanobut.logger.Logger
import name.sydalia.base.BaseUtils
import name.sydalia.base.event.EventCenter
import name.sydalia.base.data.ErrorReporter

class AccountInitPresenter {

    private val TAG = "AccountInitPresenter"
    private val sessionStore = AccountPrefs()
    private val sessionListener = AccountSessionListener()

    private fun checkAndGenerateDeviceId(reason: String) {
        GlobalScope.launch(Dispatchers.IO) {
            if (sessionStore.getDeviceId().isEmpty()) {
                // The report is sent before the id is saved, so it records the empty value
                // together with the reason.
                ErrorReporter.reportPayError("deviceId is empty --> ${sessionStore.getDeviceId()} reason:${reason}")
                // The new id is the identity hash of the value generateUuid returns, written in
                // decimal, so it holds at most the digits of an Int and not the UUID itself.
                val deviceId = System.identityHashCode(BaseUtils.instance.generateUuid()).toString()
                sessionStore.saveDeviceId(deviceId)
                ErrorReporter.reportPayError("new deviceId is  --> ${sessionStore.getDeviceId()} reason:${reason}")
            }
        }
    }

    private fun checkPayStatus(context: Context) {
        if (!BaseUtils.instance.isNetworkAvailable(context)) return
        val session = sessionStore.getSession() ?: return
        if (!session.needCheckProStatus()) {
            Logger.t(TAG).d("无需检查支付状态")
            return
        }
        // The PRO flag is set from the stored session before the server answers. The listener only
        // posts events afterwards.
        AccountCenter.getInstance().setProUser(session.isPro())
        val deviceId = sessionStore.getDeviceId()
        Logger.t(TAG).d("check pay deviceId $deviceId")
        AccountCenter.getInstance().activate(session.appid, session.userid, deviceId, sessionListener)
    }

    fun initialize(context: Context, reason: String) {
        checkAndGenerateDeviceId(reason)
        checkPayStatus(context)
    }

    private class AccountSessionListener : AccountCenter.ActivateListener {
        override fun onError(reason: String) {
            ErrorReporter.reportPayError("检查session状态异常 $reason")
        }

        override fun onSessionBindOther() {
            EventCenter.instance.postAction("name.sydalia.account.session.bindOther")
        }

        override fun onSessionExpired() {
            EventCenter.instance.postAction("name.sydalia.account.session.expire")
        }

        override fun onSessionNormal() {
            EventCenter.instance.postAction("name.sydalia.account.session.normal")
        }

        /**
         * An idle result posts no event.
         */
        override fun onSessionIdle() {
        }
    }
}
