/*
 * Sends account requests to a remote server through Retrofit and turns each outcome into calls on
 * a caller's ResultCallback or ActivateListener. The init block builds one OkHttpClient and
 * AccountApi, and every request method uses that API. Most requests also send
 * payInfo.getButtonText(), so updatePayInfo or setPayConfig must run first; reading the lateinit
 * payInfo before that throws. Session and server config live in AccountPrefs, and only appInit
 * writes to it here. The pro flag is kept in memory and broadcast through EventCenter, and
 * getInstance hands out one lazily created shared instance.
 */
package name.sydalia.account

import com.orhanobut.logger.Logger

import android.content.Context
import android.content.Intent
import okhttp3.OkHttpClient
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds one HTTP client and one API proxy, so all requests made through an instance share
 * connection pooling, timeouts and logging.
 */
class AccountCenter {

    /**
     * Every read of session goes back to this store, so a session stored or cleared elsewhere
     * shows up at once without any cached copy here.
     */
    private val accountPrefs = AccountPrefs()
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is already
     * set when init calls getHostName to build the base URL.
     */
    private val host = "api.account.example"

    /**
     * Assigned once in init and passed to Retrofit; no other method reassigns it.
     */
    private var client: OkHttpClient

    /**
     * Assigned in init, but declared nullable. Most request methods return without calling the
     * callback when it is null, while checkSession, fetchAccountStatus and logout dereference it
     * with !!.
     */
    private var api: AccountApi?

    private var proUser = false

    /**
     * Only updatePayInfo writes this, and there is no default value, so any method that reads it
     * first needs an earlier updatePayInfo or setPayConfig.
     */
    lateinit var payInfo: PayInfo
        private set

    /**
     * Starts false on each new instance and is not persisted; it changes only through setProUser.
     */
    val isProUser: Boolean
        get() = proUser

    val session: AccountSession?
        get() = accountPrefs.getSession()

    /**
     * Posts the event on every call, even when the value does not change, so listeners must
     * tolerate repeats.
     */
    fun setProUser(proUser: Boolean) {
        this.proUser = proUser
        EventCenter.instance.postActionWithExtra("name.sydalia.account.isProUser", proUser)
    }

    /**
     * Logging is set to BODY, so full request and response bodies reach the interceptor, which is
     * given a NoOpListener. Connect and read timeouts are 10 seconds each.
     */
    init {
        val gson = com.google.gson.GsonBuilder().create()
        val logging = okhttp3.logging.HttpLoggingInterceptor(NoOpListener())
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY)
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.addInterceptor(logging)
        builder.retryOnConnectionFailure(true)
        client = builder.build()
        val b = Retrofit.Builder()
        b.baseUrl("https://" + getHostName() + "/")
        b.client(client)
        b.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
        api = b.build().create(AccountApi::class.java)
    }

    /**
     * payInfo is assigned before the log line reads getCombos()[0], so an empty combos list throws
     * after the new value is already stored.
     */
    fun updatePayInfo(info: PayInfo) {
        payInfo = info
        Logger.t("PayCenter").d("update payinfo app config >>>  " + info.getCombos()[0].amount)
    }

    /**
     * Same effect as updatePayInfo.
     */
    fun setPayConfig(info: PayInfo) = updatePayInfo(info)

    /**
     * Builds a new Gson on each call; a null argument serializes to the text null.
     */
    private fun logJson(obj: Any?) {
        Logger.t("PayCenter").json(com.google.gson.Gson().toJson(obj))
    }

    /**
     * Failure checks run in a fixed order: an HTTP error, then a null body or null data, then
     * isSuccess false. Each one reports once and stops. Only when all pass is the config saved and
     * onSuccess called with its version.
     */
    fun appInit(callback: ResultCallback<AppVersion?>) {
        val call = api?.fetchAppConfig(payInfo.getButtonText()) ?: return
        call.enqueue(object : Callback<CommonResult<AppServerConfig?>?> {
            override fun onResponse(call: Call<CommonResult<AppServerConfig?>?>, response: Response<CommonResult<AppServerConfig?>?>) {
                if (!response.isSuccessful) {
                    Logger.t("PayCenter").d("response.error " + response.errorBody()?.string())
                    callback.onError(response.message())
                    return
                }
                val result = response.body()
                if (result?.data == null) {
                    callback?.onError(result?.msg.orEmpty())
                    return
                }
                if (!result.isSuccess()) {
                    callback.onError(result.msg.orEmpty())
                    return
                }
                val app = result.data ?: return
                // save the config off the main thread, then report back on the main thread
                GlobalScope.launch(Dispatchers.IO) {
                    // The save finishes before onSuccess is posted to the main dispatcher, so code
                    // in onSuccess that reads AccountPrefs sees the new config.
                    accountPrefs.saveServerConfig(app)
                    GlobalScope.launch(Dispatchers.Main) {
                        callback.onSuccess(app.version)
                    }
                }
            }

            // On failure this logs and reports the message to the caller's callback.
            override fun onFailure(call: Call<CommonResult<AppServerConfig?>?>, t: Throwable) {
                t.message?.let { Logger.t("PayCenter").e(it) }
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * onSuccess can receive null when the server reports success without data.
     */
    fun bindAccount(accountUuid: String, sessionId: String, callback: ResultCallback<AccountSession?>) {
        val call = api?.attachAccount(accountUuid, sessionId) ?: return
        call.enqueue(object : Callback<CommonResult<AccountSession?>?> {
            override fun onResponse(call: Call<CommonResult<AccountSession?>?>, response: Response<CommonResult<AccountSession?>?>) {
                // Success needs both a successful response and isSuccess == true. A null body
                // takes the error path with an empty message.
                if (!response.isSuccessful || response.body()?.isSuccess() != true) {
                    callback.onError(response.body()?.msg.orEmpty())
                    return
                }
                response.body()?.let {
                    callback.onSuccess(it.data)
                }
            }

            override fun onFailure(call: Call<CommonResult<AccountSession?>?>, t: Throwable) {
                // Transport failures report a fixed message rather than the throwable's message,
                // unlike the other request methods.
                callback.onError("绑定失败")
            }
        })
    }


    /**
     * Needs a stored session: with none, getSession()!! throws before any request is made. The
     * request is keyed by the session's _id.
     */
    fun checkSession(callback: ResultCallback<AccountSession?>) {
        val session = accountPrefs.getSession()!!
        val call = api!!.checkPay(session._id)
        call.enqueue(object : Callback<CommonResult<AccountSession?>?> {
            override fun onResponse(call: Call<CommonResult<AccountSession?>?>, response: Response<CommonResult<AccountSession?>?>) {
                if (!response.isSuccessful) {
                    Logger.d("网络异常 " + response.message())
                    callback.onError(response.message())
                    return
                }
                val result = response.body()
                Logger.t("PayCenter").d("msg:" + result?.msg)
                // A null body or isSuccess false both go to onError, with the server msg or an
                // empty string.
                if (result != null && result.isSuccess()) {
                    callback.onSuccess(result.data)
                } else {
                    callback.onError(result?.msg.orEmpty())
                }
            }

            override fun onFailure(call: Call<CommonResult<AccountSession?>?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * Success here depends only on data being non-null; the result's success flag is never
     * checked.
     */
    fun fetchAccountStatus(email: String, callback: ResultCallback<AccountStatusResult.State?>) {
        val call = api!!.getAccountStatus(email, payInfo.getButtonText())
        call.enqueue(object : Callback<AccountStatusResult?> {
            override fun onResponse(call: Call<AccountStatusResult?>, response: Response<AccountStatusResult?>) {
                if (!response.isSuccessful) {
                    callback.onError(response.message())
                    return
                }
                val result = response.body()
                Logger.t("PayCenter").d("success:" + result?.msg)
                if (result?.data == null) {
                    // Reached with a null body or null data. With a null body, result!! throws on
                    // the callback thread.
                    callback.onError(result!!.msg)
                    return
                }
                callback.onSuccess(result.data)
            }

            override fun onFailure(call: Call<AccountStatusResult?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * Clears only the stored session; proUser and payInfo keep their values.
     */
    fun clearSession() {
        this.accountPrefs.clearSession()
    }

    fun getHostName(): String {
        return host
    }

    /**
     * Compares the stored session email with two fixed addresses; with no session both comparisons
     * fail and it returns false.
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


    /**
     * On success the data is logged as JSON and passed on, possibly null. This method does not
     * store the session in AccountPrefs.
     */
    fun login(email: String, password: String, deviceId: String, callback: ResultCallback<AccountSession?>) {
        val call = api?.login(email, password, payInfo.getButtonText(), deviceId) ?: return
        call.enqueue(object : Callback<CommonResult<AccountSession?>?> {
            override fun onResponse(call: Call<CommonResult<AccountSession?>?>, response: Response<CommonResult<AccountSession?>?>) {
                if (!response.isSuccessful) {
                    Logger.d("网络异常")
                    callback.onError(response.message())
                    return
                }
                val result = response.body()

                if (result != null && result.isSuccess()) {
                    Logger.d("login success  msg is " + result.msg)
                    logJson(result.data)
                    callback.onSuccess(result.data)
                } else {
                    callback.onError(result?.msg.orEmpty())
                    Logger.e("login fail  msg is " + result?.msg)
                }
            }

            override fun onFailure(call: Call<CommonResult<AccountSession?>?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * Does not clear the local session, so callers needing that call clearSession themselves. A
     * 2xx response with a null body makes success!! throw.
     */
    fun logout(sessionId: String, callback: ResultCallback<Any>) {
        api!!.logout(sessionId).enqueue(object : Callback<SimpleResult?> {
            override fun onResponse(call: Call<SimpleResult?>, response: Response<SimpleResult?>) {
                if (!response.isSuccessful) {
                    Logger.d("网络异常")
                    callback.onError(response.message())
                    return
                }
                val success = response.body()
                Logger.d("msg is " + success?.msg)
                if (success!!.isSuccess()) {
                    // The payload is an empty string, because the callback type is Any and there
                    // is no data to return.
                    callback.onSuccess("")
                } else {
                    callback.onError("操作失败")
                }
            }

            override fun onFailure(call: Call<SimpleResult?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * Uses the same success rule as verifyEmail: a non-null body whose isSuccess is true leads to
     * onSuccess(null); anything else leads to onError with the server msg or an empty string.
     */
    fun modifyPassword(email: String, password: String, captcha: String, callback: ResultCallback<Void?>) {
        val call = api?.modifyPassword(email, password, captcha, payInfo.getButtonText()) ?: return
        call.enqueue(object : Callback<CommonResult<Void?>?> {
            override fun onResponse(call: Call<CommonResult<Void?>?>, response: Response<CommonResult<Void?>?>) {
                if (!response.isSuccessful) {
                    Logger.d("网络异常")
                    callback.onError(response.message())
                    return
                }
                val data = response.body()
                if (data != null && data.isSuccess()) {
                    Logger.d("login success  msg is " + data.msg)
                    callback.onSuccess(null)
                } else {
                    callback.onError(data?.msg.orEmpty())
                    Logger.e("login fail  msg is " + data?.msg)
                }
            }

            override fun onFailure(call: Call<CommonResult<Void?>?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * As in fetchAccountStatus, success depends only on data being non-null. If the body itself is
     * null, resp!! throws.
     */
    fun register(email: String, password: String, deviceId: String, callback: ResultCallback<AccountSession?>) {
        val call = api?.register(email, password, payInfo.getButtonText(), deviceId) ?: return
        call.enqueue(object : Callback<CommonResult<AccountSession?>?> {
            override fun onResponse(call: Call<CommonResult<AccountSession?>?>, response: Response<CommonResult<AccountSession?>?>) {
                if (!response.isSuccessful) {
                    callback.onError(response.message())
                    return
                }
                val resp = response.body()
                Logger.d("msg is " + resp?.msg)
                val result = resp?.data
                if (result == null) {
                    callback.onError(resp!!.msg.orEmpty())
                    return
                }
                callback.onSuccess(result)
            }

            override fun onFailure(call: Call<CommonResult<AccountSession?>?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    /**
     * activate calls at most one of these per request, and sometimes none.
     */
    interface ActivateListener {
        fun onSessionNormal()
        fun onError(msg: String)
        fun onSessionExpired()
        fun onSessionBindOther()
        fun onSessionIdle()
    }

    /**
     * onError is used only for HTTP failures, as a fixed prefix with the status code, for example
     * 500 giving a message ending in (500), and for transport failures, as the throwable message
     * plus (-1), which reads null(-1) when the message is null.
     */
    fun activate(appId: String, userId: String, deviceId: String, callback: ActivateListener) {
        val call = api?.scanSession(appId, userId, deviceId) ?: return
        call.enqueue(object : Callback<CommonResult<AccountSession?>?> {
            override fun onResponse(call: Call<CommonResult<AccountSession?>?>, response: Response<CommonResult<AccountSession?>?>) {
                if (!response.isSuccessful) {
                    callback.onError("激活失败(" + response.code() + ")")
                    return
                }
                // A null body returns without calling any listener method.
                val result = response.body() ?: return
                Logger.t("PayCenter").d("check result " + result.code)
                // Only the codes -5, 604, 603 and 602 map to listener calls; any other code,
                // including a plain success code, leaves the listener uncalled.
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

            override fun onFailure(call: Call<CommonResult<AccountSession?>?>, t: Throwable) {
                callback.onError(t.message + "(-1)")
            }
        })
    }

    /**
     * Asks the server to send a captcha to the email address; the same captcha is what
     * modifyPassword takes.
     */
    fun verifyEmail(email: String, deviceId: String, callback: ResultCallback<Void?>) {
        val call = api?.sendCaptcha(email, payInfo.getButtonText(), deviceId) ?: return
        call.enqueue(object : Callback<SimpleResult?> {
            override fun onResponse(call: Call<SimpleResult?>, response: Response<SimpleResult?>) {
                if (!response.isSuccessful) {
                    Logger.d("网络异常")
                    callback.onError(response.message())
                    return
                }
                val data = response.body()
                if (data != null && data.isSuccess()) {
                    Logger.d("login success  msg is " + data.msg)
                    callback.onSuccess(null)
                } else {
                    callback.onError(data?.msg.orEmpty())
                    Logger.e("login fail  msg is " + data?.msg)
                }
            }

            override fun onFailure(call: Call<SimpleResult?>, t: Throwable) {
                Logger.t("PayCenter").d("msg:" + t.message)
                callback.onError(t.message.orEmpty())
            }
        })
    }

    companion object {
        /**
         * Volatile makes the write in getInstance visible to other threads, which can then skip
         * the lock once it is set.
         */
        @Volatile
        private var instance: AccountCenter? = null

        fun getInstance(): AccountCenter {
            if (instance == null) {
                synchronized(AccountCenter::class) {
                    // The second check inside the lock means two threads racing past the first
                    // check still create only one instance.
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
            // The reason goes in as the fromWay extra. When context is null no activity starts,
            // but the analytics call below still runs.
            val intent = Intent(context, AccountFormActivity::class.java)
            intent?.putExtra("fromWay", reason)
            context?.startActivity(intent)

            // Records the page as shown with true every time start is called, whether or not an
            // activity was started.
            PayPageAnalytics.trackPayActivityShown(true)
        }
    }


}
