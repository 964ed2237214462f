/*
 * Hosts the preference screen that sets the start and end of the dark-theme time window. The
 * fragment reads both times from DarkThemeSettings and shows them in the summary of the
 * keyDarkTime preference. Clicking that preference opens a dialog with two time labels. Each label
 * opens a TimePickerFragment, and a picked time only rewrites that label's text. Nothing is saved
 * until the confirm button copies both labels into DarkThemeSettings and refreshes the summary, so
 * cancelling drops any picks.
 */
package name.sydalia.base.activity

import android.annotation.SuppressLint
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import name.sydalia.base.R
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.dialog.TimePickerFragment
import name.sydalia.base.settings.DarkThemeSettings
import name.sydalia.pic.activity.FragmentHostActivity

class SettingDarkActivity: FragmentHostActivity<SettingDarkActivity.DarkSettingFragment>() {

    override fun getTitleText(): String {
        return getString(R.string.title_dark)
    }

    override fun createFragment(): DarkSettingFragment {
        return DarkSettingFragment()
    }

    @SuppressLint("ValidFragment")
    class DarkSettingFragment: HostFragment() {

        override fun getPreferencesResId(): Int {
            return R.xml.setting_dark
        }

        /**
         * The stored times are strings that the picker code splits on ":" into integer hours and
         * minutes. A value in any other shape makes toInt or the index access throw when a label
         * is clicked.
         */
        private val darkTimeStore = DarkThemeSettings()


        override fun setupViews() {
            // The !! throws if the preference XML has no keyDarkTime entry.
            findPreference("keyDarkTime")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                openTimeDialog()
                true
            }
            refreshSummary()
        }


        private fun refreshSummary() {
            val startTime = darkTimeStore.darkThemeStart
            val end = darkTimeStore.darkThemeEnd
            val timePref = findPreference("keyDarkTime")
            // Start and end are joined with a colon, so a start of "22:00" and an end of "07:00"
            // read "22:00:07:00" after the fixed prefix.
            timePref.summary = "当前夜间模式时间为$startTime:$end"
        }


        private fun openTimeDialog() {
            // With a null parent, the inflated root gets no layout params, which is why they are
            // set explicitly on the next line.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_time, null)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val start: TextView = view.findViewById(R.id.pickStart)
            val end: TextView = view.findViewById(R.id.pickEnd)
            val startTime = darkTimeStore.darkThemeStart
            val endTime = darkTimeStore.darkThemeEnd

            start.text = startTime
            end.text = endTime
            start.setOnClickListener {
                // The picker is seeded from the value read when the dialog opened, not from the
                // label's current text. For example, with "22:00" stored, picking 23:30 and then
                // clicking the label again reopens the picker at 22:00.
                val startList: List<String> = startTime.split(":")
                val time = TimePickerFragment.Factory.newInstance(startList[0].toInt(), startList[1].toInt())
                time.setListener(object : ValueCallback<TimePickerFragment.Factory.TimeValue?> {
                    override fun accept(data: TimePickerFragment.Factory.TimeValue?) {
                        start.text = data!!.format()
                    }
                })
                // The two pickers use separate tags, so a start picker and an end picker are told
                // apart in the fragment manager.
                time.show((activity as FragmentActivity).supportFragmentManager, "timePickerStart")
            }

            end.setOnClickListener {
                val endList: List<String> = endTime.split(":")
                val time = TimePickerFragment.Factory.newInstance(endList[0].toInt(), endList[1].toInt())
                time.setListener(object : ValueCallback<TimePickerFragment.Factory.TimeValue?> {
                    override fun accept(data: TimePickerFragment.Factory.TimeValue?) {
                        end.text = data!!.format()
                    }
                })
                time.show((activity as FragmentActivity).supportFragmentManager, "timePickerEnd")
            }

            MaterialAlertDialog
                    .Builder(activity)
                    .setTitle("设置起止时间")
                    .setView(view)
                    .setPositiveButton(
                            R.string.action_confirm,
                            object : MaterialAlertDialog.OnButtonClickListener {
                                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                                    // The label text is saved verbatim: either the originally
                                    // stored string or whatever TimeValue.format() produced. Later
                                    // splits on ":" depend on that format.
                                    darkTimeStore.darkThemeStart = start.text.toString()
                                    darkTimeStore.darkThemeEnd = end.text.toString()
                                    refreshSummary()
                                }
                            })
                    .setNegativeCancel()
                    .show()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }


    }
}
