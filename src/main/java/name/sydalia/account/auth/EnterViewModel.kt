/*
 * Asks AccountCenter for an account's status and publishes the answer through state. It keeps the
 * checked account in email only when the lookup succeeds, so the login and modify screens read the
 * address that was accepted.
 */
package name.sydalia.account.auth

import androidx.lifecycle.MutableLiveData
import name.sydalia.account.AccountCenter
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.base.ResultCallback
import name.sydalia.base.status.StatusViewModel

class EnterViewModel : StatusViewModel() {

    val state = MutableLiveData<AccountStatusResult.State?>()

    var email = ""

    fun checkAccount(account: String) {
        showProgressTip()
        AccountCenter.getInstance().fetchAccountStatus(account, object : ResultCallback<AccountStatusResult.State?> {
            override fun onError(msg: String) {
                // Cleared on failure so an address from an earlier successful check does not
                // linger.
                email = ""
                showLoading()
                msg?.let { showHint(msg) }
            }

            override fun onSuccess(accountResult: AccountStatusResult.State?) {
                email = account
                showLoading()
                state.postValue(accountResult)
            }

        })
    }
}
