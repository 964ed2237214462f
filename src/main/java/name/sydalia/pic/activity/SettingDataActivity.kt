/*
 * Hosts the backup and restore settings screen, with a nested preference fragment that wires each
 * preference to an action. Export serializes the chosen scope to JSON on an IO coroutine and
 * writes it to the files directory. It then switches to the main dispatcher to share the file and
 * reload the host. Import opens a document picker with request code 6, and onActivityResult hands
 * that result to handleImportResult, which copies the picked stream into a temp cache file and
 * restores from it. onResume rebuilds the backup summary from BackupPrefs, reading the lateinit
 * preferences that setupViews assigns.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.preference.Preference
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Date
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.sheet.CenteredImageSpan
import name.sydalia.base.util.DateFormatter
import name.sydalia.filemanager.FileUtils
import name.sydalia.pic.DataCenterFiles
import name.sydalia.pic.R
import name.sydalia.pic.data.BackupListActivity
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.BackupService
import name.sydalia.pic.data.WebDavCfgActivity
import name.sydalia.pic.tracking.DataBackupTracker
import name.sydalia.pic.ui.AlbumBroadcaster
import name.sydalia.pic.ui.ExportDataProvider

/**
 * 显示备份和同步的设置项
 *
 */
class SettingDataActivity : BaseSettingPicActivity<SettingDataActivity.SettingsFragment>() {

    /**
     * Holds the menu most recently passed to onCreateOptionsMenu and stays null until the
     * framework calls it.
     */
    private var optionsMenu: Menu? = null

    override fun getTitleText(): String {
        return getString(R.string.key_setting_data)
    }

    override fun createFragment(): SettingsFragment {
        return SettingsFragment()
    }

    /**
     * Returning true lets the menu inflated from menu_setting_data be displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.menu_setting_data, menu)
        return true
    }

    /**
     * Every item selection is left to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("ValidFragment")
    class SettingsFragment : BaseSettingPicActivity.PicSettingFragment() {

        /**
         * Supplies the last web backup timestamp that updateBackupSummary reads on each resume.
         */
        private val backupRecords = BackupPrefs()
        /**
         * Both lateinit preferences are assigned in setupViews, and reading either one earlier
         * throws UninitializedPropertyAccessException.
         */
        lateinit var cloudConfig: Preference
        lateinit var backupListManager: Preference

        override fun getPreferencesResId(): Int {
            return R.xml.preferences_setting
        }

        @SuppressLint("NewApi")
        private fun exportData(scope: BackupService.BackupScope) {
            showMessage(getString(R.string.status_prepare))
            GlobalScope.launch(Dispatchers.IO) {
                val provider = ExportDataProvider(getHostActivity())
                val jsonStr = provider.formatBackupData(scope)
                Logger.json(jsonStr)
                val exportFile = File(activity?.filesDir, DataCenterFiles.fileNameFor(scope))
                FileUtils.writeText(exportFile, jsonStr)
                DataBackupTracker.reportManualBackup("export")

                // Sharing and reloadHost touch the UI, so they are posted to the main dispatcher
                // only after the JSON has been written.
                GlobalScope.launch(Dispatchers.Main) {
                    ShareUtils.shareFile(getHostActivity(), exportFile.path)
                    reloadHost()
                }
            }
        }

        /**
         * Only a positive timestamp counts as a recorded backup. Zero or a negative value leaves
         * the backup list summary untouched and sets a recommendation text on the cloud config
         * preference instead.
         */
        private fun updateBackupSummary() {
            val webBackupTime = backupRecords.getWebBackupTime()
            if (webBackupTime > 0) {
                backupListManager.summary = "最近备份于：${DateFormatter.instance.formatJianguoSimple(Date(webBackupTime))}"
            } else {
                cloudConfig.summary = "推荐使用坚果云"
            }
        }

        @SuppressLint("NewApi")
        private fun handleImportResult(i: Int, intent: Intent?) {
            if (i != Activity.RESULT_OK || intent == null) {
                return
            }
            val inputStream = activity?.contentResolver?.openInputStream(intent.data!!)
            val extCacheDir = activity?.externalCacheDir
            if (inputStream == null) {
                MessageUtils.messenger.showShort("导入数据流异常，请检查")
                return
            }
            showMessage(getString(R.string.status_import))
            GlobalScope.launch(Dispatchers.IO) {
                // With an empty suffix the temp name has no extension. If the external cache dir
                // is null, java.io falls back to the default temp directory.
                val cache = File.createTempFile("import", "", extCacheDir)
                FileUtils.saveStream(inputStream, cache)
                val result = ExportDataProvider(getHostActivity()).recoveryFromFile(DocumentFile.fromFile(cache))
                DataBackupTracker.reportManualRecovery("systemExport")
                GlobalScope.launch(Dispatchers.Main) {
                    MessageUtils.messenger.showShort(result.msg)
                    if (result.isSuccess) AlbumBroadcaster.sendAutoRecoverSuccess()
                    reloadHost()
                    // The temp copy is deleted only after a successful restore, so a failed import
                    // leaves it in the cache directory.
                    if (result.isSuccess) {
                        cache.delete()
                    }
                }

            }

        }

        /**
         * Dialog index 0 maps to the All scope and index 1 maps to Hosting, so the entry order in
         * R.array.export_data must follow this mapping.
         */
        private fun showExportDialog() {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("")
            builder.setItems(R.array.export_data, DialogInterface.OnClickListener { dialogInterface, i ->
                when (i) {
                    0 -> {
                        exportData(BackupService.BackupScope.All)
                    }
                    1 -> {
                        exportData(BackupService.BackupScope.Hosting)
                    }
                }
            })

            val dialog = builder.create()
            DialogUtils.instance.showDialog(activity, dialog)
        }

        private fun openFilePicker() {
            val intent = BaseUtils.instance.createOpenDocumentIntent()
            // Request code 6 must stay equal to the value checked in onActivityResult, or the
            // picked file is never imported.
            activity?.startActivityForResult(intent, 6)
        }

        /**
         * Assigns both lateinit preferences and binds every click listener. Each !! throws if
         * preferences_setting lacks the looked-up key.
         */
        override fun setupViews() {
            backupListManager = findPreference("key_backup_file_manager")
            // The leading "x" occupies index 0, which the span from 0 to 1 covers with the tip
            // icon.
            val spannableString = SpannableString("x ${getString(R.string.pref_cloud_backup_config_summary)}")
            spannableString.setSpan(CenteredImageSpan(activity, R.drawable.ic_backup_tip), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findPreference(getString(R.string.key_export))!!.apply {
                setOnPreferenceClickListener {
                    showExportDialog()
                    true
                }
            }
            findPreference("key_usage")!!.apply {
                setOnPreferenceClickListener {
                    BaseUtils.openUrl(activity, "https://docs.example/guide/usage")
                    true
                }
            }
            findPreference("key_sync_explain")!!.apply {
                setOnPreferenceClickListener {
                    BaseUtils.openUrl(activity, "https://docs.example/guide/sync")
                    true
                }
            }


            findPreference(getString(R.string.key_import))!!.apply {
                setOnPreferenceClickListener {
                    openFilePicker()
                    true
                }
            }

            cloudConfig = findPreference(getString(R.string.pref_cloud_backup_config))!!
            cloudConfig.setOnPreferenceClickListener {
                startActivity(Intent(activity, WebDavCfgActivity::class.java))
                true
            }

            backupListManager.setOnPreferenceClickListener {
                BackupListActivity.start(activity)
                true
            }
        }

        /**
         * Only request code 6, the import picker, is acted on, and every other result is left to
         * the superclass.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 6) {
                handleImportResult(resultCode, data)
            }
        }

        /**
         * Refreshing on every resume makes a backup finished on another screen, such as the WebDAV
         * config or backup list, appear when the user returns.
         */
        override fun onResume() {
            super.onResume()
            updateBackupSummary()
        }
    }

}
