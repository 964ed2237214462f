package name.sydalia.pic

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import m.c0

import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.base.BaseApp
import name.sydalia.pic.b.PicPayConfig

class PicApplication4 : BaseApp() {
    override fun getAppTag() = "PicPlus"
    
    override fun onCreate() {
        super.onCreate()
        val builder = c0.a()
        // 10 * 1000 = 10000 milliseconds, that is 10 seconds, passed as a Long with its unit.
        builder.f(10 * 1000.toLong(), TimeUnit.MILLISECONDS)
        builder.T(
            10 * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        g.g.a.a.a.f(builder.d())
        // The stored config is read on the IO dispatcher so onCreate does not wait on it; with no
        // stored config, null payInfo is passed on.
        GlobalScope.launch(Dispatchers.IO) {
            val serverConfig = AccountPrefs().getServerConfig()
            AccountCenter.getInstance().setPayConfig(PicPayConfig(serverConfig?.payInfo))
        }
       
    }
}
