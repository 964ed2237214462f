/*
 * Keeps activity-scoped state for the main screen: the current tab, whether the user is pro, and
 * any newer app version. init starts the tracker presenter at once and delays the account app-init
 * call by two seconds. On success, the server config is reapplied as pay config on an IO
 * coroutine, and the version is published only if it is newer than the installed one.
 */
package name.sydalia.pic.home

import android.content.Context
import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountInitPresenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.entity.AppVersion
import name.sydalia.base.BaseUtils
import name.sydalia.base.ResultCallback
import name.sydalia.pic.b.PicPayConfig

class MainVM : ViewModel() {

    enum class Tab {
        Home, Setting
    }

    private val accountManager = AccountPrefs()

    private val tracker = AccountInitPresenter()

    val loginState: MutableLiveData<Boolean> = MutableLiveData()

    val versionState: MutableLiveData<AppVersion> = MutableLiveData()

    private val tag = "MainVM"

    /**
     * Starts as Home, so an observer attached in onCreate receives Home right away.
     */
    private val tabState: MutableLiveData<Tab> = MutableLiveData<Tab>(Tab.Home)

    private val subtitle = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }

    fun init(context: Context) {
        // Handler() binds to the calling thread's looper, so init must be called from a thread
        // with one. The runnable keeps the context for two seconds.
        Handler().postDelayed({
            appInit(context)
        }, 2000)
        tracker.initialize(context, "mainViewModel")
    }

    private fun appInit(context: Context) {
        AccountCenter.getInstance().appInit(object : ResultCallback<AppVersion?> {
            override fun onSuccess(result: AppVersion?) {
                if (result == null) {
                    return
                }

                GlobalScope.launch(Dispatchers.IO, block = {
                    val appConfig = accountManager.getServerConfig()
                    AccountCenter.getInstance().setPayConfig(PicPayConfig(appConfig?.payInfo))
                    Logger.t(tag).d("reinit app config ")
                })

                val current = BaseUtils.getVersionCode(context)
                // For example, a server code of 42 against an installed 41 posts the version,
                // while equal codes post nothing.
                if (result.code > current) {
                    versionState.postValue(result)
                }
            }

            override fun onError(exception: String) {

            }
        })
    }

    fun observeTab(owner: LifecycleOwner, observer: Observer<Tab>) {
        tabState.observe(owner, observer)
    }

    fun switchTab(tab: Tab) {
        // postValue may be called from any thread; several posts before the main thread runs
        // deliver only the last tab.
        tabState.postValue(tab)
    }

}
