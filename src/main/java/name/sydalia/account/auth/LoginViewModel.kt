/*
 * Runs the sign-in and reset-code requests through AccountCenter, tagging both with the device id
 * from AccountPrefs. A successful login saves the session, publishes it on session, updates the
 * pro flag and posts a login-success event that carries the session and the caller's LoginFor. A
 * failed login shows the message and then publishes null on session. sendResetCode only sets
 * resetSent to true on success, and LoginFragment observes that change.
 */
package name.sydalia.account.auth

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.event.LoginResult
import name.sydalia.base.ResultCallback
import name.sydalia.base.event.EventCenter
import name.sydalia.base.status.StatusViewModel

class LoginViewModel : StatusViewModel() {
    private val repository = AccountPrefs()

    val session = MutableLiveData<AccountSession?>()
    val resetSent = MutableLiveData<Boolean>()

    fun loginAccount(email: String, password: String, loginFor: LoginFor?) {
        showProgressTip()
        AccountCenter.getInstance().login(email, password, repository.getDeviceId(), object : ResultCallback<AccountSession?> {
            override fun onError(msg: String) {
                showLoading()
                msg?.let { showWarning(it) }
                session.postValue(null)
            }

            override fun onSuccess(accountSession: AccountSession?) {
                showLoading()
                // Persist the session and broadcast the login on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    accountSession?.let {
                        repository.saveSession(it)
                    }
                    session.postValue(accountSession)
                    // A null session counts as not pro.
                    AccountCenter.getInstance().setProUser(accountSession?.let { it.isPro() } ?: false)
                    val loginResult = LoginResult(accountSession)
                    // The event carries the purpose passed to loginAccount, including null.
                    loginResult.setLoginFor(loginFor)
                    EventCenter.instance.postActionWithExtra("name.sydalia.account.loginSuccess", loginResult)
                }
            }
        })
    }

    fun sendResetCode(email: String) {
        showProgressTip()
        AccountCenter.getInstance().verifyEmail(email, repository.getDeviceId(), object : ResultCallback<Void?> {
            override fun onError(msg: String) {
                showLoading()
                msg?.let { showWarning(it) }
            }

            override fun onSuccess(accountSession: Void?) {
                showLoading()
                // This is set with value, not postValue, so this callback must run on the main
                // thread, because LiveData's setValue throws on other threads.
                resetSent.value = true
            }
        })
    }
}
