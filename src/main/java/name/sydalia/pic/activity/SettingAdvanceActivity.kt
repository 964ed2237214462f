/*
 * Provides the advanced settings screen: the base activity takes its title from a string resource
 * and hosts an AdvanceSettingFragment, which loads its preferences from pref_setting_advance.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import name.sydalia.pic.R
import name.sydalia.pic.setting.GeneralSettings

class SettingAdvanceActivity: BaseSettingPicActivity<SettingAdvanceActivity.AdvanceSettingFragment>() {

    override fun getTitleText(): String {
        return getString(R.string.title_advance)
    }

    override fun createFragment(): AdvanceSettingFragment {
        return AdvanceSettingFragment()
    }

    @SuppressLint("ValidFragment") class AdvanceSettingFragment: BaseSettingPicActivity.PicSettingFragment() {
        private val generalSettings = GeneralSettings()

        override fun getPreferencesResId(): Int {
            return R.xml.pref_setting_advance
        }

        /**
         * Left empty, so the screen shows only what the preference XML declares.
         */
        override fun setupViews() {
        }
    }
}
