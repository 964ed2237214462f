/*
 * Sends the registration request through AccountCenter with the stored device id and turns its
 * outcome into view state and a login event. On success the returned session is saved to
 * AccountPrefs and wrapped in a LoginResult tagged with the caller's login target, which is
 * broadcast as a loginSuccess action; loading2 carries true for success and false for error.
 */
package name.sydalia.account.auth

import androidx.lifecycle.MutableLiveData
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.event.LoginResult
import name.sydalia.base.ResultCallback
import name.sydalia.base.event.EventCenter
import name.sydalia.base.status.StatusViewModel

class RegisterViewModel : StatusViewModel() {

    private val repository = AccountPrefs()
    /**
     * Set from the callbacks with postValue, which accepts calls from any thread; true means the
     * request succeeded even when it returned no session.
     */
    val loading2 = MutableLiveData<Boolean>()

    fun register(email: String, password: String, loginFor: LoginFor?) {
        showProgressTip()
        AccountCenter.getInstance()
                .register(
                        email, password, repository.getDeviceId(),
                        object : ResultCallback<AccountSession?> {
                            override fun onError(s1: String) {
                                showLoading()
                                s1?.let { showHint(it) }
                                loading2.postValue(false)
                            }

                            override fun onSuccess(session: AccountSession?) {
                                showLoading()
                                loading2.postValue(true)
                                session?.let {
                                    // Stored before the event is posted, so a listener reacting to
                                    // loginSuccess can already read it from AccountPrefs.
                                    repository.saveSession(it)
                                    val loginResult = LoginResult(it)
                                    loginResult.setLoginFor(loginFor)
                                    EventCenter.postActionWithExtra(
                                            "name.sydalia.account.loginSuccess",
                                            loginResult
                                    )
                                }
                            }
                        }
                )
    }
}
