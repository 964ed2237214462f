package name.sydalia.account

import com.orhanobut.logger.Logger

import android.content.Context
import android.content.Intent
import m.c0
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.account.entity.AppVersion
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.pay.PayInfo
import name.sydalia.base.ResultCallback
import name.sydalia.base.entity.CommonResult
import name.sydalia.base.entity.SimpleResult
import name.sydalia.base.event.EventCenter
import name.sydalia.base.ui.NoOpListener
import o.d_2
import o.f_2
import o.t
import o.u
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountCenter {

    /**
     * The session is read back from accountPrefs on every access to `session`, so clearSession()
     * takes effect at once.
     */
    private val accountPrefs = AccountPrefs()
    private val host = "api.account.example"

    private var client: c0

    private var api: AccountApi?

    private var proUser = false

    /**
     * updatePayInfo() must run before appInit, fetchAccountStatus, login, modifyPassword, register
     * and verifyEmail, since they read payInfo.buttonText. Reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var payInfo: PayInfo
        private set

    val isProUser: Boolean
        get() = proUser

    val session: AccountSession?
        get() = accountPrefs.getSession()

    /**
     * Besides storing the flag, this posts it as an event so that listeners can react to the
     * change.
     */
    fun setProUser(proUser: Boolean) {
        this.proUser = proUser
        EventCenter.instance.postActionWithExtra("name.sydalia.account.isProUser", proUser)
    }

    init {
        val gson = g.a.a.g_2().b()
        val logging = m.l0.a(NoOpListener())
        logging.b(m.l0.a.a_2.BODY)
        val builder = c0.a()
        builder.f(10, TimeUnit.SECONDS)
        builder.T(10, TimeUnit.SECONDS)
        builder.b(logging)
        builder.U(true)
        client = builder.d()
        val b = u.b()
        b.b("https://" + getHostName() + "/")
        b.f(client)
        b.a(retrofit2.converter.gson.GsonConverterFactory(gson))
        api = b.d().b(AccountApi::class.java)
    }

    /**
     * info.combos must hold at least one entry, because the log line reads combos[0].
     */
    fun updatePayInfo(info: PayInfo) {
        payInfo = info
        Logger.t("PayCenter").d("update payinfo app config >>>  " + info.combos[0].amount)
    }

    private fun logJson(obj: Any?) {
        Logger.t("PayCenter").json(com.google.gson.Gson().toJson(obj))
    }

    fun appInit(callback: ResultCallback<AppVersion>) {
        // If api is null, this returns without ever calling back.
        val call = api?.fetchAppConfig(payInfo.buttonText) ?: return
        call.N(object : f_2<CommonResult<AppServerConfig>> {
            override fun a(call: d_2<CommonResult<AppServerConfig>>, response: t<CommonResult<AppServerConfig>>) {
                if (!response.e()) {
                    Logger.t("PayCenter").d("response.error " + response.d()?.string())
                    callback.onError(response.f())
                    return
                }
                val result = response.a()
                if (result?.data == null) {
                    callback?.onError(result?.msg)
                    return
                }
                if (!result.isSuccess) {
                    callback.onError(result.msg)
                    return
                }
                // The config is written before onSuccess runs, so callers that read the stored
                // config in onSuccess see the new values.
                val app = result.data ?: return
                // save the config off the main thread, then report back on the main thread
                GlobalScope.launch(Dispatchers.IO) {
                    accountPrefs.saveServerConfig(app)
                    GlobalScope.launch(Dispatchers.Main) {
                        callback.onSuccess(app.version)
                    }
                }
            }

            // On failure this only logs; the caller's callback is never invoked.
            override fun b(call: d_2<CommonResult<AppServerConfig>>, t: Throwable) {
                t.message?.let { Logger.t("PayCenter").e(it) }
            }
        })
    }

    fun bindAccount(accountUuid: String, sessionId: String, callback: ResultCallback<AccountSession>) {
        val call = api?.bindAccount(accountUuid, sessionId) ?: return
        call.N(object : f_2<CommonResult<AccountSession>> {
            override fun a(call: d_2<CommonResult<AccountSession>>, response: t<CommonResult<AccountSession>>) {
                // Success needs both a successful response and isSuccess == true. A null body
                // takes the error path with a null message.
                if (!response.e() || response.a()?.isSuccess != true) {
                    callback.onError(response.a()?.msg)
                    return
                }
                // onSuccess may receive null when the body carries no data.
                response.a()?.let {
                    callback.onSuccess(it.data)
                }
            }

            override fun b(call: d_2<CommonResult<AccountSession>>, t: Throwable) {
                callback.onError("绑定失败")
            }
        })
    }


    fun checkSession(callback: ResultCallback<AccountSession>) {
        // A stored session is required; with none, the !! throws NullPointerException before any
        // request is made.
        val session = accountPrefs.getSession()!!
        val call = api!!.checkSession(session._id)
        call.N(object : f_2<CommonResult<AccountSession>> {
            override fun a(call: d_2<CommonResult<AccountSession>>, response: t<CommonResult<AccountSession>>) {
                if (!response.e()) {
                    Logger.d("网络异常 " + response.f())
                    callback.onError(response.f())
                    return
                }
                val result = response.a()
                Logger.t("PayCenter").d("msg:" + result?.msg)
                // A null body or isSuccess == false both report the body's msg, which is null when
                // the body is null.
                if (result != null && result.isSuccess) {
                    callback.onSuccess(result.data)
                } else {
                    callback.onError(result?.msg)
                }
            }

            override fun b(call: d_2<CommonResult<AccountSession>>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    fun fetchAccountStatus(email: String, callback: ResultCallback<AccountStatusResult.State>) {
        val call = api!!.fetchAccountStatus(email, payInfo.buttonText)
        call.N(object : f_2<AccountStatusResult> {
            override fun a(call: d_2<AccountStatusResult>, response: t<AccountStatusResult>) {
                if (!response.e()) {
                    callback.onError(response.f())
                    return
                }
                val result = response.a()
                Logger.t("PayCenter").d("success:" + result?.msg)
                // Success here is decided by the presence of data, not by an isSuccess flag.
                if (result?.data == null) {
                    callback.onError(result!!.msg)
                    return
                }
                callback.onSuccess(result.data)
            }

            override fun b(call: d_2<AccountStatusResult>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    fun clearSession() {
        this.accountPrefs.clearSession()
    }

    fun getHostName(): String {
        return host
    }

    /**
     * This returns true only for the two fixed emails; with no session it returns false.
     */
    fun isAdmin(): Boolean {
        if (session?.email == "admin@account.example") {
            return true
        }
        if (session?.email == "owner@account.example") {
            return true
        }
        return false
    }


    fun login(email: String, password: String, deviceId: String, callback: ResultCallback<AccountSession>) {
        // A successful result passes result.data through unchanged, and that data may be null.
        val call = api?.login(email, password, payInfo.buttonText, deviceId) ?: return
        call.N(object : f_2<CommonResult<AccountSession>> {
            override fun a(call: d_2<CommonResult<AccountSession>>, response: t<CommonResult<AccountSession>>) {
                if (!response.e()) {
                    Logger.d("网络异常")
                    callback.onError(response.f())
                    return
                }
                val result = response.a()

                if (result != null && result.isSuccess) {
                    Logger.d("login success  msg is " + result.msg)
                    logJson(result.data)
                    callback.onSuccess(result.data)
                } else {
                    callback.onError(result?.msg)
                    Logger.e("login fail  msg is " + result?.msg)
                }
            }

            override fun b(call: d_2<CommonResult<AccountSession>>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    fun logout(sessionId: String, callback: ResultCallback<Any>) {
        // This call uses api!! rather than a silent return, so a null api throws here.
        api!!.logout(sessionId).N(object : f_2<SimpleResult> {
            override fun a(call: d_2<SimpleResult>, response: t<SimpleResult>) {
                if (!response.e()) {
                    Logger.d("网络异常")
                    callback.onError(response.f())
                    return
                }
                val success = response.a()
                Logger.d("msg is " + success?.msg)
                if (success!!.isSuccess) {
                    // The callback type is Any, so an empty string stands in as the success
                    // payload.
                    callback.onSuccess("")
                } else {
                    callback.onError("操作失败")
                }
            }

            override fun b(call: d_2<SimpleResult>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    fun modifyPassword(email: String, password: String, captcha: String, callback: ResultCallback<Void>) {
        val call = api?.modifyPassword(email, password, captcha, payInfo.buttonText) ?: return
        call.N(object : f_2<CommonResult<Void>> {
            override fun a(call: d_2<CommonResult<Void>>, response: t<CommonResult<Void>>) {
                if (!response.e()) {
                    Logger.d("网络异常")
                    callback.onError(response.f())
                    return
                }
                val data = response.a()
                if (data != null && data.isSuccess) {
                    Logger.d("login success  msg is " + data.msg)
                    // The callback type is Void, so onSuccess always receives null.
                    callback.onSuccess(null)
                } else {
                    callback.onError(data?.msg)
                    Logger.e("login fail  msg is " + data?.msg)
                }
            }

            override fun b(call: d_2<CommonResult<Void>>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    fun register(email: String, password: String, deviceId: String, callback: ResultCallback<AccountSession>) {
        val call = api?.register(email, password, payInfo.buttonText, deviceId) ?: return
        call.N(object : f_2<CommonResult<AccountSession>> {
            override fun a(call: d_2<CommonResult<AccountSession>>, response: t<CommonResult<AccountSession>>) {
                if (!response.e()) {
                    callback.onError(response.f())
                    return
                }
                val resp = response.a()
                Logger.d("msg is " + resp?.msg)
                // Success is decided by non-null data alone; isSuccess is not checked.
                val result = resp?.data
                if (result == null) {
                    callback.onError(resp!!.msg)
                    return
                }
                callback.onSuccess(result)
            }

            override fun b(call: d_2<CommonResult<AccountSession>>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    /**
     * Each session outcome in activate() maps to exactly one of these methods.
     */
    interface ActivateListener {
        fun onSessionNormal()
        fun onError(msg: String)
        fun onSessionExpired()
        fun onSessionBindOther()
        fun onSessionIdle()
    }

    fun activate(appId: String, userId: String, deviceId: String, callback: ActivateListener) {
        val call = api?.activate(appId, userId, deviceId) ?: return
        call.N(object : f_2<CommonResult<AccountSession>> {
            override fun a(call: d_2<CommonResult<AccountSession>>, response: t<CommonResult<AccountSession>>) {
                if (!response.e()) {
                    callback.onError("激活失败(" + response + ".code())")
                    return
                }
                // A null body returns with no callback at all.
                val result = response.a() ?: return
                Logger.t("PayCenter").d("check result " + result.code)
                // Only codes -5, 604, 603 and 602 reach the listener; any other code produces no
                // callback.
                when (result.code) {
                    -5 -> callback.onSessionNormal()
                    604 ->
                        callback.onSessionExpired()
                    603 -> callback.onSessionBindOther()
                    602 -> {
                        callback.onSessionIdle()
                    }
                }
            }

            override fun b(call: d_2<CommonResult<AccountSession>>, t: Throwable) {
                // Failures are reported as the exception message with "(-1)" appended, e.g.
                // "timeout(-1)".
                callback.onError(t.message + "(-1)")
            }
        })
    }

    fun verifyEmail(email: String, deviceId: String, callback: ResultCallback<Void>) {
        val call = api?.verifyEmail(email, payInfo.buttonText, deviceId) ?: return
        call.N(object : f_2<SimpleResult> {
            override fun a(call: d_2<SimpleResult>, response: t<SimpleResult>) {
                if (!response.e()) {
                    Logger.d("网络异常")
                    callback.onError(response.f())
                    return
                }
                val data = response.a()
                if (data != null && data.isSuccess) {
                    Logger.d("login success  msg is " + data.msg)
                    // The callback type is Void, so onSuccess always receives null.
                    callback.onSuccess(null)
                } else {
                    callback.onError(data?.msg)
                    Logger.e("login fail  msg is " + data?.msg)
                }
            }

            override fun b(call: d_2<SimpleResult>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message)
            }
        })
    }

    companion object {
        @Volatile
        private var instance: AccountCenter? = null

        fun getInstance(): AccountCenter {
            if (instance == null) {
                synchronized(AccountCenter::class) {
                    // The second check stops two threads that both passed the first check from
                    // each creating an instance.
                    if (instance == null) {
                        instance = AccountCenter()
                    }
                }
            }
            return instance!!
        }

        /**
         * 打开账号表单页面
         */
        fun start(context: Context?, reason: LoginFor = LoginFor.normal) {
            val intent = Intent(context, AccountFormActivity::class.java)
            // The activity reads the LoginFor value under the "fromWay" key, which defaults to
            // LoginFor.normal.
            intent?.putExtra("fromWay", reason)
            context?.startActivity(intent)

            // The shown event is tracked on every call, whether or not context is null.
            PayPageAnalytics.trackPayActivityShown(true)
        }
    }


}
