/*
 * Sets up the app at process start. It installs a shared OkHttp client with fixed timeouts. It
 * then loads the saved server config off the main thread and passes its pay info to the account
 * center.
 */
package name.sydalia.pic

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient

import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.base.BaseApp
import name.sydalia.pic.b.PicPayConfig

class PicApplication4 : BaseApp() {
    override fun getAppTag() = "PicPlus"
    
    override fun onCreate() {
        super.onCreate()
        val builder = OkHttpClient.Builder()
        // 10 * 1000 ms gives a 10-second limit for connecting; the read timeout below uses the
        // same value.
        builder.connectTimeout(10 * 1000.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(
            10 * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        OkHttpUtils.initClient(builder.build())
        // Reading prefs runs on the IO dispatcher so startup is not held up; a missing config
        // yields a PicPayConfig built from null.
        GlobalScope.launch(Dispatchers.IO) {
            val serverConfig = AccountPrefs().getServerConfig()
            AccountCenter.getInstance().setPayConfig(PicPayConfig(serverConfig?.payInfo))
        }
       
    }
}
