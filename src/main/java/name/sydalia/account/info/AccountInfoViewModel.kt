/*
 * Holds the account screen's state: the current session and stored nickname as LiveData, plus the
 * session id needed for logout. loadSession must run first, since it is what fills sessionId;
 * logout then asks AccountCenter to end that session and, on success, clears it locally and posts
 * logoutSuccess.
 */
package name.sydalia.account.info

import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AccountSession
import name.sydalia.base.ResultCallback
import name.sydalia.base.event.EventCenter
import name.sydalia.base.status.StatusViewModel

class AccountInfoViewModel : StatusViewModel() {

    private val repository = AccountPrefs()
    val sessionLiveData = MutableLiveData<AccountSession>()
    val nicknameLiveData = MutableLiveData<String>()
    private var sessionId = ""

    fun loadSession() {
        val session = AccountCenter.getInstance().session
        sessionLiveData.postValue(session)
        sessionId = session?._id?.toString() ?: ""
        // Set with value rather than postValue, so this call has to happen on the main thread.
        nicknameLiveData.value = repository.getNickName()
    }

    fun getNickname() : String {
        return repository.getNickName()
    }

    fun logout() {
        showProgressTip()
        // An empty id, from no session or from loadSession not having run, stops here without
        // contacting AccountCenter.
        if (sessionId.isBlank()) {
            showHint("请检查登录状态")
            return
        }
        AccountCenter.getInstance()
                .logout(sessionId, object : ResultCallback<Any> {
                    override fun onSuccess(o: Any) {
                        Logger.d("退出登录")
                        AccountCenter.getInstance().clearSession()
                        showHint("已退出登录")
                        EventCenter.postAction("name.sydalia.account.logoutSuccess")
                        showLoading()
                    }

                    override fun onError(s1: String) {
                        showLoading()
                        showWarning("操作失败，请稍后重试")
                    }
                })
    }

    fun updateNickname(name: String) {
        repository.saveNickName(name)
        nicknameLiveData.value = name
        // Posted after saving, so a listener that reads AccountPrefs on this action gets the new
        // name.
        EventCenter.postAction("name.sydalia.action.updateNickName")
    }
}
