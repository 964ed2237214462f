/*
 * Hosts the labs settings screen. The activity supplies the title and a new LabsPrefFragment, and
 * the fragment supplies the labs preference XML resource. The fragment adds no click or change
 * handling of its own, because its setupViews body is empty.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import name.sydalia.pic.R
import name.sydalia.pic.setting.GeneralSettings

class SettingLabsActivity : BaseSettingPicActivity<SettingLabsActivity.LabsPrefFragment>() {

    override fun createFragment(): LabsPrefFragment = LabsPrefFragment()


    override fun getTitleText(): String {
        return getString(R.string.title_labs)
    }

    @SuppressLint("ValidFragment")
    class LabsPrefFragment : BaseSettingPicActivity.PicSettingFragment() {

        init {
            GeneralSettings()
        }

        override fun setupViews() {

        }

        override fun getPreferencesResId(): Int {
            return R.xml.sydalia_labs
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }
}
