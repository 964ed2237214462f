/*
 * Application base. In onCreate it sets the static appContext, adds a Logger adapter built from
 * getAppTag, registers swipe-back callbacks for all activities and starts LogInitializer.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.orhanobut.logger.Logger
import name.sydalia.base.ui.SettingsFactory
import name.sydalia.base.util.log.LogInitializer

abstract class BaseApp : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context
    }

    abstract fun getAppTag(): String

     private fun initLogger() {
        val defaultSettings = SettingsFactory.create(getAppTag())
        Logger.addLogAdapter(defaultSettings)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first because appContext is lateinit, so helpers such as MessageUtils and
        // AppBroadcaster that read it earlier would throw.
        appContext = this
        initLogger()
        //侧滑返回
        registerActivityLifecycleCallbacks(com.github.anzewei.parallaxbacklayout.ParallaxHelper.getInstance())
        LogInitializer.instance.init(this, false)
    }
}
