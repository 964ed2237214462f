/*
 * Base class for setting screens hosted by FragmentHostActivity. On creation it reports which
 * screen was shown and where it was opened from, then applies the default background.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import name.sydalia.pic.tracking.SettingTracker

abstract class BaseSettingPicActivity<T : BaseSettingPicActivity.PicSettingFragment> : FragmentHostActivity<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "from" extra, the source is reported as an empty string.
        val from: String = if (intent.hasExtra("from")) {
            intent.getStringExtra("from")
        } else {
            ""
        }

        // localClassName is the activity's class name with the application package prefix removed.
        val name = this.localClassName
        SettingTracker.reportSettingUiShow(name, from)
        applyDefaultBackground()
    }

    abstract class PicSettingFragment : FragmentHostActivity.HostFragment() {

        override fun onDestroyView() {
            super.onDestroyView()
            releaseViews()
        }

    }
}
