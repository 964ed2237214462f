/*
 * Generic activity that shows a single preference fragment as its whole content and forwards
 * broadcasts and activity results to it. onCreate sets the title, builds the fragment through
 * createFragment and puts it in place of the content view. Both forwarders dereference that
 * fragment with !!, so they depend on onCreate having run first. HostFragment loads a
 * subclass-supplied preference resource before setupViews and calls releaseViews when its view is
 * destroyed.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import name.sydalia.base.BaseActivity

@SuppressLint("Registered")
@ParallaxBack
abstract class FragmentHostActivity<F : FragmentHostActivity.HostFragment> : BaseActivity() {

    /**
     * Stays null until onCreate assigns it.
     */
    private var contentFragment: F? = null

    override fun onBroadcastReceived(action: String?, intent : Intent) {
        super.onBroadcastReceived(action, intent)
        contentFragment!!.onHostIntent(action, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contentFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, getTitleText())
        applyDefaultBackground()
        contentFragment = createFragment()
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, contentFragment!!)
                .commit()
    }

    abstract fun createFragment(): F

    abstract fun getTitleText() : String

    abstract class HostFragment : PreferenceFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Preferences are added first so that setupViews can find them.
            addPreferencesFromResource(getPreferencesResId())
            setupViews()
        }

        abstract fun setupViews()

        abstract fun getPreferencesResId() : Int

        open fun releaseViews() {}

        open fun onHostIntent(action: String?, intent : Intent) {

        }

        override fun onDestroyView() {
            super.onDestroyView()
            releaseViews()
        }

        /**
         * Only dismisses the host's progress indicator.
         */
        fun reloadHost() {
            getHostActivity().dismissProgress()
        }

        fun getHostActivity() : BaseActivity {
            // Throws ClassCastException if the fragment is attached to an activity that is not a
            // BaseActivity.
            return getActivity() as BaseActivity
        }

        fun showMessage(msg : String) {
            getHostActivity().showLoadingMessage(msg)
        }
    }

}
