/*
 * An abstract settings screen whose onCreate sets the title, builds the fragment through
 * createFragment and places it over the whole content area. Activity results are then passed on to
 * that fragment. The nested fragment inflates its preference XML before calling initPreferences,
 * and calls clearCache when its view is torn down.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import name.sydalia.base.BaseActivity

@ParallaxBack
@SuppressLint("Registered")
abstract class BaseSettingActivity<F : BaseSettingActivity.SettingFragment> : BaseActivity() {


    /**
     * Null until onCreate runs; both forwarding overrides use !!, so they rely on onCreate having
     * run first.
     */
    private var fragment: F? = null
    abstract fun createFragment(): F

    abstract fun title(): String

    override fun onBroadcastReceived(action: String?, data: Intent) {
        super.onBroadcastReceived(action, data)
        //接收到广播也会交给Fragment处理
        fragment!!.onBroadcast(action, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHomeAndTitle(true, title())
        fragment = createFragment()
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment!!).commit()
    }

    abstract class SettingFragment : PreferenceFragment() {

        abstract fun clearCache()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Preferences are inflated before initPreferences so that subclasses can look them up
            // there.
            addPreferencesFromResource(preferenceXml)
            initPreferences()
        }

        abstract val preferenceXml: Int

        abstract fun initPreferences()

        override fun onDestroyView() {
            super.onDestroyView()
            // Runs each time the view is destroyed, which can happen more often than the fragment
            // itself is destroyed.
            clearCache()
        }

        open fun onBroadcast(action: String?, data: Intent) {

        }

        fun showMessage(msg: String) {
            baseActivity.showLoadingMessage(msg)
        }

        /**
         * The host activity must be a BaseActivity, or this cast throws ClassCastException.
         */
        val baseActivity: BaseActivity
            get() = activity as BaseActivity

        /**
         * Only dismisses the progress shown through showMessage; nothing is reloaded here.
         */
        fun refreshActivity() {
            baseActivity.dismissProgress()
        }

    }

}
