/*
 * Builds the main settings screen and its options menu. The activity keeps the inflated menu so
 * that updateMenuTitle can relabel the licenses item once the app is paid. The fragment calls
 * updateMenuTitle when the host passes on a pay-success or auto-recover action. The fragment also
 * links preferences to the labs, advanced and dark-mode screens, removes the dark-mode entry when
 * the dark-mode API is unsupported, and keeps the compress and format summaries in step with
 * PicSettings. Picking a compress option writes the on/off flag and a quality value, and the
 * "custom" option goes through an input dialog.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.view.Menu
import android.view.MenuItem
import name.sydalia.base.MessageUtils
import name.sydalia.base.ThemeUtils
import name.sydalia.base.activity.SettingDarkActivity
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.setting.PicSettings

class SettingsActivity : BaseSettingPicActivity<SettingsActivity.SettingsPrefFragment>() {

    override fun createFragment(): SettingsPrefFragment = SettingsPrefFragment()

    override fun getTitleText(): String = getString(R.string.title_setting)

    /**
     * The menu is null until onCreateOptionsMenu runs, and updateMenuTitle uses safe calls, so it
     * does nothing before then.
     */
    private var optionsMenu: Menu? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.menu_options_settings, menu)
        updateMenuTitle()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_option_licenses) {
            // The pay page opens, and the same item still goes on to the base handling afterwards.
            PayCenterV3.getInstance().openPayPage(this)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateMenuTitle() {
        // The title changes only when the app is paid. An unpaid state leaves the inflated title
        // as it is.
        if (PayCenterV3.getInstance().isPaid()) {
            optionsMenu?.findItem(R.id.menu_option_licenses)?.title =
                this.getString(R.string.t_activated)
        }
    }

    @SuppressLint("ValidFragment")
    class SettingsPrefFragment : BaseSettingPicActivity.PicSettingFragment() {

        private lateinit var listCompress: ListPreference
        private lateinit var listFormat: ListPreference
        /**
         * This single instance is used by the list listener, the quality dialog and the summaries.
         */
        private val compressSettings = PicSettings()

        override fun setupViews() {
            // Both lists must be assigned before applyCompressSetting and bindPreferenceListeners
            // run, because those methods read these lateinit fields. The cast throws if a key
            // names a different preference type.
            listCompress = findPreference(getString(R.string.pref_key_compress_method)) as ListPreference
            listFormat = findPreference(getString(R.string.pref_key_format)) as ListPreference

            applyCompressSetting()
            bindPreferenceListeners()

            val settingLabs = findPreference("settingLabs")!!
            settingLabs.setOnPreferenceClickListener {
                startActivity(
                    Intent(
                        activity,
                        SettingLabsActivity::class.java
                    )
                )
                true
            }

            val settingAdvance = findPreference("settingAdvance")!!
            settingAdvance.setOnPreferenceClickListener {
                startActivity(
                    Intent(
                        activity,
                        SettingAdvanceActivity::class.java
                    )
                )
                true
            }

            val settingDark = findPreference("settingDark")!!
            settingDark.setOnPreferenceClickListener {
                startActivity(
                    Intent(
                        activity,
                        SettingDarkActivity::class.java
                    )
                )
                true
            }

            // settingDark is removed only when the dark-mode API is unsupported, and the removal
            // expects it to be a direct child of cateOther.
            val catOther = findPreference("cateOther") as PreferenceCategory
            if (!ThemeUtils.supportsDarkModeApi()) {
                catOther.removePreference(settingDark)
            }

            // Three actions are registered with the host. onHostIntent handles two of them by
            // updating the menu title and has no case for updatePicServer.
            getHostActivity().registerActions(
                "name.sydalia.action.updatePicServer",
                "name.sydalia.action.paySuccess",
                "name.sydalia.action.autoRecoverSuccess"
            )
        }

        private fun bindPreferenceListeners() {
            // The stored format name is shown before any change is made. It is read through a
            // fresh PicSettings rather than compressSettings.
            updateFormatSummary(PicSettings().getFormatType().name)

            listFormat.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                MessageUtils.showShort("当前格式化方式为:$newValue")
                updateFormatSummary(newValue as String)
                true
            }

            listCompress.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                if (newValue == "custom") {
                    showQualityInputDialog()
                } else if (newValue == "origin") {
                    updateCompressSummary(newValue as String)
                    compressSettings.setOpenCompress(false)
                } else {
                    val tmpQuality = newValue as String
                    updateCompressSummary(tmpQuality)
                    compressSettings.setOpenCompress(true)
                    // For example, "high" writes quality 90 with compression on, while "normal" or
                    // any other value writes 60.
                    compressSettings.setComposerAxis(qualityForCompress(tmpQuality))
                }
                true
            }
        }

        private fun applyCompressSetting() {
            // The stored composer type is used as the key, so the summary shows either the custom
            // number or a fixed label.
            updateCompressSummary(compressSettings.getComposerType())
        }

        private fun showQualityInputDialog() {
            val builder = InputDialog.InputDialogBuilder(activity)
            with(builder) {
                setTitle("设置压缩质量")
                setHint("0为最小质量，100为最大质量")
                // The dialog stays open after confirm so that an invalid entry can show a tip. It
                // closes only after a valid value is saved.
                setDismissOnClick(false)
                setText(compressSettings.getComposerAxis().toString())
                setConfirmListener(object : InputDialog.OnConfirmListener {
                    override fun onConfirm(input: String, view: InputTipView, dialog: MaterialAlertDialog) {
                        try {
                            // Input that is not a number throws and is caught below. The range
                            // accepted is 1 to 100, so both 0 and 101 show the limit tip.
                            val t = input.toInt()
                            if (t <= 0 || t > 100) {
                                view.setTip(getString(R.string.point_input_limit))
                            } else {
                                compressSettings.setComposerAxis(t)
                                compressSettings.setOpenCompress(true)
                                // The summary is refreshed from the stored type after the new
                                // quality is saved.
                                applyCompressSetting()
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            view.setTip("请输入正确的数字[0,100]")
                        }
                    }
                })
                setPositiveText(R.string.confirm)
                setCancelDefault()
                show()
            }
        }

        private fun updateCompressSummary(compress: String) {
            // For "custom" the summary shows the stored number, so a quality of 75 puts 75 into
            // the format placeholder. Any other key shows its fixed label from compressLabel.
            if (compress == "custom") {
                listCompress.summary = String.format(
                    getString(R.string.setting_compress_quality),
                    compressSettings.getComposerAxis()
                )
            } else {
                listCompress.summary = String.format(
                    getString(R.string.setting_compress_quality),
                    compressLabel(compress)
                )
            }
        }

        private fun updateFormatSummary(format: String) {
            listFormat.summary = String.format(getString(R.string.setting_format_way), format)
        }

        /**
         * Both "normal" and "custom" give 60 here, and a custom quality is written by the dialog
         * instead.
         */
        private fun qualityForCompress(compress: String): Int {
            return when (compress) {
                "normal" -> 60
                "high" -> 90
                "custom" -> 60
                else -> 60
            }
        }

        /**
         * An unknown key falls back to the same label as "normal".
         */
        private fun compressLabel(compress: String): String {
            return when (compress) {
                "normal" -> "中质量"
                "origin" -> "不压缩"
                "high" -> "高质量"
                "custom" -> "自定义"
                else -> "中质量"
            }
        }

        override fun onHostIntent(action: String?, data: Intent) {
            super.onHostIntent(action, data)
            // The switch uses the intent's own action, not the action parameter, and the casts
            // expect the host to be a SettingsActivity.
            when (data.action) {
                "name.sydalia.action.paySuccess" -> {
                    (activity as SettingsActivity).updateMenuTitle()
                }
                "name.sydalia.action.autoRecoverSuccess" -> {
                    (activity as SettingsActivity).updateMenuTitle()
                }
            }
        }

        override fun getPreferencesResId(): Int {
            return R.xml.pref_general
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }
}
