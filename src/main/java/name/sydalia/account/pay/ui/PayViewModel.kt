/*
 * Holds the pay screen's device id and account session for observers of sessionLiveData.
 * loadSession publishes the session stored in AccountPrefs. buy asks AccountCenter to check the
 * session; on a pro result it stores the session, republishes it and marks the user as pro. The
 * StatusViewModel calls (message, loading, warning, hint) report each step.
 */
package name.sydalia.account.pay.ui

import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AccountSession
import name.sydalia.base.BaseUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.status.StatusViewModel

class PayViewModel : StatusViewModel(){

    private val TAG = "PayViewModel"

    private val store = AccountPrefs()

    val sessionLiveData = MutableLiveData<AccountSession>()

    /**
     * 确保设备id是新版
     */
    fun ensureDeviceId() : String {
        var deviceId = store.getDeviceId()
        // An id that contains a dash or is longer than 10 characters is replaced, so a
        // 36-character UUID string becomes the decimal identity hash of a fresh UUID object, while
        // a stored 9-digit id is kept.
        if (deviceId.contains("-") || deviceId.length > 10) {
            Logger.t(TAG)
                    .d("之前的设备id为 ${deviceId} 包含 - 现在重新生成一个")
            deviceId =
                    System.identityHashCode(BaseUtils.instance.generateUuid()).toString()
            store.saveDeviceId(deviceId)
            Logger.t(TAG)
                    .d("新的设备 id ${deviceId} ")
        }
        // The id is read back from the store instead of returning the local value.
        return store.getDeviceId()
    }


    fun loadSession() {
        val session = store.getSession()
        sessionLiveData.setValue(session)
    }

    fun buy(){
        this.showMessage("")
        AccountCenter.getInstance().checkSession(object : ResultCallback<AccountSession?>{
            override fun onError(message: String) {
                showLoading()
                message?.let { showWarning(it) }
            }

            override fun onSuccess(result: AccountSession?) {
                showLoading()
                // A null result saves nothing, leaves the purchased flag alone and shows no hint.
                // The pay check answers with the session, paid or not: only a pro one is a purchase.
                result?.takeIf { it.isPro() }?.let {
                    AccountPrefs().saveSession(it)
                    sessionLiveData.setValue(it)

                    AccountCenter.getInstance().setProUser(true)
                    showHint("已购买成功")
                }

            }

        })
    }
}
