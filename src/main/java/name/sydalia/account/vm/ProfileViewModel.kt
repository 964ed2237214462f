/*
 * Backs the profile screen with live data for the current session, a formatted local storage size,
 * and the outcomes of login and refresh. Loading publishes the account center's session, then
 * measures storage in the background. Refresh and login go through account center callbacks, which
 * post their results and update the status view.
 */
package name.sydalia.account.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AccountSession
import name.sydalia.base.FileUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.status.StatusViewModel

class ProfileViewModel : StatusViewModel() {
    val sessionData = MutableLiveData<AccountSession?>()
    val cacheSize = MutableLiveData<String>()

    val loginSuccess = MutableLiveData<Boolean>()

    val refreshSuccess = MutableLiveData<Boolean>()

    /**
     * Sums the cache, files, optional external cache and database directories; a zero total gives
     * an empty string instead of a formatted size.
     */
    private fun readCacheSize(context: Context): String {
        val paths = ArrayList<File>().apply {
            add(context.cacheDir)
            add(context.filesDir)
            context.externalCacheDir?.let {
                add(it)
            }
            // The parent of a database path is the databases directory, so every database file
            // there is counted.
            add(context.getDatabasePath("content").parentFile)
        }
        val size =
            paths.fold(0L) { total, next -> total + FileUtils.getDirectorySize(next) }
        return if (size > 0) FileUtils.formatSizeString(size) else ""
    }

    fun loadProfile(context: Context) {
        Logger.d("begin log")
        val session = AccountCenter.getInstance().session
        sessionData.postValue(session)
        val id = session?._id.toString()
        loadCacheSize(context)
    }

    fun loadCacheSize(context: Context) {
        // Directory walking runs on the default dispatcher, and postValue delivers the result to
        // observers on the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            val cacheSize = readCacheSize(context)
            this@ProfileViewModel.cacheSize.postValue(cacheSize)
        }
    }

    fun setSessionData(session: AccountSession?) {
        sessionData.postValue(session)
    }

    fun refreshSession() {
        AccountCenter.getInstance().checkSession(object : ResultCallback<AccountSession?> {
            override fun onError(errorString: String) {
                showLoading()
                errorString?.let {
                    showWarning(it)
                }
            }
            override fun onSuccess(data: AccountSession?) {
                showLoading()
                // A null session on success changes nothing; otherwise it is saved, published and
                // the pro flag updated before refreshSuccess fires.
                data?.let {
                    AccountPrefs().saveSession(it)
                    sessionData.postValue(it)
                    AccountCenter.getInstance().setProUser(it.isPro())
                    refreshSuccess.postValue(true)
                }
            }
        })
    }

    fun loginWithCode(code: String, sessionId: String) {
        showProgressTip()
        AccountCenter.getInstance().bindAccount(code, sessionId, object : ResultCallback<AccountSession?> {
            override fun onError(errorString: String) {
                loginSuccess.postValue(false)
                showLoading()
                errorString?.let {
                    showHint(it)
                }
            }
            override fun onSuccess(data: AccountSession?) {
                loginSuccess.postValue(true)
            }
        })
    }

}
