/*
 * Builds a Retrofit client for a Lsky host from its config and trades the configured account name
 * and password for an API token. getToken queues the request, and LskyTokenCallback turns the
 * reply into a ResultCallback success carrying the token, or into an error text of the form
 * msg(code).
 */
package name.sydalia.upload.cloud.api

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import name.sydalia.base.ResultCallback
import name.sydalia.upload.activity.entity.lsky.Lsky
import name.sydalia.upload.activity.entity.lsky.LskyServerListResult
import name.sydalia.upload.config.LskyConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File

class LskyClient(mConfig: LskyConfig) {
    private val TAG = "LskyModel"
    private val service: LskyService
    private val config: LskyConfig = mConfig

    init {
        val host = mConfig.host

        mConfig.secretKey


        // Retrofit's base url must end with the separator, so "http://img.host" becomes "http://img.host/".
        // On Android, File.separator is "/".
        val url = if (!host.endsWith(File.separator)) {
            host + File.separator
        } else host

        Logger.t(TAG).d("host:" + url)

        // The service is built once in init and held in a val, so pointing at another host needs a
        // new LskyClient.
        service = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
            .create(LskyService::class.java)
    }


    /**
     * Returns at once; the callback runs later on Retrofit's callback executor, which is the main
     * thread on Android.
     */
    fun getToken(callback: ResultCallback<Lsky.Token>) {
        val call =
            service.getToken(config.repoName, config.repoPassword)

        call.enqueue(LskyTokenCallback(callback))
    }

    class LskyTokenCallback(
        private val callback: ResultCallback<Lsky.Token>
    ) : Callback<LskyServerListResult<Lsky.Token>> {

        override fun onResponse(
            call: Call<LskyServerListResult<Lsky.Token>>,
            response: Response<LskyServerListResult<Lsky.Token>>
        ) {
            if (response.isSuccessful) {
                val data = response.body()!!.data
                callback.onSuccess(data)
                return
            }

            // On a non-2xx reply Retrofit leaves body() null; the host's msg and code are in the
            // error body. An answer that is not Lsky's JSON prints as null(null).
            val result = runCatching { Gson().fromJson(response.errorBody()?.string(), LskyServerListResult::class.java) }.getOrNull()

            callback.onError("${result?.msg}(${result?.code})")
        }

        /**
         * Network failures and failures to parse the body land here; a throwable with no message
         * gives an empty error string.
         */
        override fun onFailure(
            call: Call<LskyServerListResult<Lsky.Token>>,
            error: Throwable
        ) {
            callback.onError(error.message.orEmpty())
        }

    }
}
