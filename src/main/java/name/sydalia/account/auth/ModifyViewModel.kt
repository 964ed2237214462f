/*
 * Sends the new password and code through AccountCenter.modifyPassword and, on success, posts true
 * to result. On failure it only shows the warning and leaves result unchanged.
 */
package name.sydalia.account.auth

import androidx.lifecycle.MutableLiveData
import name.sydalia.account.AccountCenter
import name.sydalia.base.ResultCallback
import name.sydalia.base.status.StatusViewModel

class ModifyViewModel : StatusViewModel() {

    /**
     * Stays null until the first successful reset.
     */
    val result = MutableLiveData<Boolean?>()

    fun resetPassword(email: String, password: String, captcha: String) {
        showProgressTip()
        AccountCenter.getInstance().modifyPassword(email, password, captcha, object : ResultCallback<Void?> {
            override fun onError(msg: String) {
                showLoading()
                msg?.let { showWarning(it) }
            }

            override fun onSuccess(accountSession: Void?) {
                showLoading()
                result.postValue(true)
            }
        })

    }
}
