/*
 * Talks to the pay server for activation, status checks and picture config, and reports the
 * outcomes through callbacks. getInstance hands out one shared instance, whose initializer builds
 * the Retrofit client once and which keeps a PayStorage. Each public call enqueues an asynchronous
 * request, and a handler class turns the HTTP outcome and the server's result code into callback
 * methods. checkAndActivate queries the server only when both a code and a stored device id are
 * non-empty, and fetchPicConfig saves the config to storage before passing it on.
 */
package name.sydalia.pay

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import name.sydalia.base.ValueCallback
import name.sydalia.base.entity.CommonResult
import name.sydalia.pay.entity.PayResult
import name.sydalia.pay.entity.PayServerResult
import name.sydalia.pay.entity.PicConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class PayCenter {

    private val host = "pay.example"
    private var api: PayApi? = null
    private val storage = PayStorage()

    /**
     * Builds the client once per instance, with 60-second connect and read timeouts, retry on
     * connection failure, and Gson for JSON. PayApi paths are relative, so they resolve against
     * this base URL, which ends in a slash as Retrofit requires.
     */
    init {
        val gson = GsonBuilder().create()
        val builder = Retrofit.Builder()
            .baseUrl("https://$host/")
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(gson))
        api = builder.build().create(PayApi::class.java)
    }

    interface ActivateCallback {
        fun onSuccess(entity: PayResult)
        fun onFailure(msg: String, code: Int)
    }


    /**
     * Maps one activation response to ActivateCallback, so at most one callback method runs per
     * response.
     */
    class ActivateResponseHandler(private val callback: ActivateCallback) : Callback<PayServerResult> {
        override fun onResponse(call: Call<PayServerResult>, response: Response<PayServerResult>) {
            if (response.isSuccessful) {
                // A 2xx response with no body ends here and runs no callback at all.
                val serverResult = response.body() ?: return
                Log.d("PayCenter", serverResult.toString())
                if (serverResult.isSuccess()) {
                    callback.onSuccess(serverResult.data.toLocalData())
                } else {
                    callback.onFailure(serverResult.msg, serverResult.code)
                }
            } else {
                // For a non-2xx response the HTTP status goes into the message in parentheses and
                // is also passed as the code, so 500 gives code 500.
                callback.onFailure("激活失败(${response.code()})", response.code())
            }
        }

        override fun onFailure(call: Call<PayServerResult>, e: Throwable) {
            // Transport errors such as timeouts end up here with code -1, which keeps them apart
            // from any HTTP status.
            callback.onFailure(e.message + "(-1)", -1)
        }
    }

    /**
     * 尝试激活
     */
    fun activate(code: String, deviceId: String, callback: ActivateCallback) {
        Logger.t("PayCenter").d("active: deviceId $deviceId")
        // Returns at once. The handler runs when Retrofit delivers the response, which on Android
        // is on the main thread by default.
        api!!.activate(code = code, deviceId = deviceId).enqueue(ActivateResponseHandler(callback))
    }

    interface PayCallback {
        fun onError(msg: String)
        fun onPaid(entity: PayResult, deviceId: String)
        fun onPaidRestored(entity: PayResult)
        fun onUnpaid()
        fun onExpired()
        fun onRejected(message: String)
    }

    /**
     * Keeps the device id so that onPaid can hand back the id the check was made with.
     */
    class CheckResponseHandler(private val callback: PayCallback, private val deviceId: String) :
        Callback<PayServerResult> {
        override fun onResponse(call: Call<PayServerResult>, response: Response<PayServerResult>) {
            if (response.isSuccessful) {
                val payRes = response.body() ?: return
                val code = payRes.code
                // 601 goes to onPaid, 602 to onPaidRestored, 603 to onRejected with the server
                // message, 604 to onUnpaid and -5 to onExpired. Any other code runs no callback,
                // just like a missing body.
                when (code) {
                    601 -> callback.onPaid(payRes.data.toLocalData(), deviceId)
                    602 -> callback.onPaidRestored(payRes.data.toLocalData())
                    603 -> callback.onRejected(payRes.msg)
                    604 -> callback.onUnpaid()
                    -5 -> callback.onExpired()
                    else -> {
                    }
                }
            } else {
                // onError is reached only by non-2xx responses and transport failures.
                callback.onError("激活失败(${response.code()})")
            }
        }

        override fun onFailure(call: Call<PayServerResult>, e: Throwable) {
            callback.onError(e.message + "(-1)")
        }
    }

    /**
     * 检查是否已经付费
     *
     * @param code  之前的激活码
     * @param callback 检查结果回调
     * @param context 上下文
     */
    fun checkAndActivate(context: Context, code: String?, callback: PayCallback) {
        // No callback runs on this path, so a caller without a stored code hears nothing back.
        if (code == null || code.isEmpty()) {
            //没有激活码 直接返回
            return
        }
        // The device id comes only from storage, which returns an empty string when none has been
        // set.
        val deviceId = storage.getDeviceId()
        if (deviceId.isEmpty()) {
            callback.onError("获取设备信息失败")
            return
        }

        Logger.t("PayCenter").d("check: deviceId $deviceId")

        checkStatus(code = code, deviceId = deviceId, callback = callback)

    }

    /**
     * The stored code is sent as the accountUuid field.
     */
    private fun checkStatus(code: String, deviceId: String, callback: PayCallback) {
        api!!.checkStatus(accountUuid = code, deviceId = deviceId)
            .enqueue(CheckResponseHandler(callback, deviceId))
    }

    /**
     * The callback runs only for a 2xx response with non-null data, after the config has been
     * saved to storage. Failures are only logged.
     */
    fun fetchPicConfig(callback: ValueCallback<PicConfig>) {
        api!!.getPicConfig().enqueue(object : Callback<CommonResult<PicConfig>> {
            override fun onResponse(
                call: Call<CommonResult<PicConfig>>,
                response: Response<CommonResult<PicConfig>>
            ) {
                if (response.isSuccessful.not()) return

                val data = response.body()?.data ?: return
                storage.setPicConfig(data)
                callback.accept(data)

            }

            override fun onFailure(call: Call<CommonResult<PicConfig>>, e: Throwable) {
                Logger.t("PayCenter").d("msg:" + e.message)
                e.printStackTrace()
            }
        })
    }

    companion object {

        @Volatile
        private var instance: PayCenter? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a fully built
         * instance, and the second check inside the lock stops two threads that both saw null from
         * creating two instances.
         */
        fun getInstance(): PayCenter {
            if (instance == null) {
                synchronized(PayCenter::class) {
                    if (instance == null) {
                        instance = PayCenter()
                    }
                }
            }
            return instance!!
        }
    }

}
