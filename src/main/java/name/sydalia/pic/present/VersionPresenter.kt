/*
 * Runs version-gated migrations and notices when checkVersion is called, and separately shows the
 * user instructions agreement dialog. checkVersion first checks the backup notice and the
 * compression setting, and creates a default niupic config when no current server key is stored.
 * It then regenerates upload configs on the IO dispatcher and broadcasts a server update
 * afterwards. The migration steps share state through two stores: PicServerPrefs holds the current
 * server config and PicServerConfigStore holds the saved configs.
 */
package name.sydalia.pic.present

import com.orhanobut.logger.Logger

import android.app.Activity
import android.content.Intent
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pic.R
import name.sydalia.pic.activity.SettingDataActivity
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.pic.widget.UserInstructionsView
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.config.AbsConfig

/**
 * 用于处理版本新变化通知的类
 */
class VersionPresenter(val mActivity: Activity) {


    val picSettings = UsageSettings()

    private val storageSettings = PicSettings()

    val dataStore = BackupPrefs()

    private val uploadManager = PicServerPrefs()

    private val uploadConfigStore = PicServerConfigStore()

    private val logTag = "VersionPresenter"

    /**
     * 旧版本（versionCode <= 116）升级时，为每个可用的图床重新生成并保存上传配置
     */
    private fun upgradeUploadConfigs() {
        val versionCode = BaseUtils.instance.getVersionCode(mActivity)
        // The gate compares the installed version code, so a code of 116 runs the block and 117
        // skips it. No flag is stored here, so on such builds the block repeats on every
        // checkVersion call.
        if (versionCode <= 116) {
            val currentType = uploadManager.getServerTypeOrDefault()
            PicServer.values()
                    .filter { it.isAvailable() != null && it.isAvailable()!! }
                    .forEach { server ->

                        val config = PicServerHelper.findConfig<AbsConfig<*>>(server)
                                ?: return@forEach Logger.t(logTag).d("no ${server.displayName}")

                        // Servers whose isAvailable() is null or false were filtered out above. A
                        // server with no config found only logs a message, and return@forEach
                        // moves on to the next server.
                        config.serverLocalKey = server.localKey
                        // id and updateTime are each read separately from the current time in
                        // milliseconds.
                        config.id = System.currentTimeMillis()
                        config.updateTime = System.currentTimeMillis()
                        // The display name is the server's displayName followed by the
                        // configuration string resource.
                        config.serverName = server.displayName + BaseApp.appContext.getString(R.string.configuration)
                        config.serverType = server.type
                        uploadConfigStore.saveConfig(config)
                        // Only the server that matches the stored current type is also saved as
                        // the current config; the others are just added to the store.
                        if (currentType == server) {
                            uploadManager.saveCurrentConfig(config)
                            Logger.t(logTag).d("set select ${server.displayName}")
                        }
                        Logger.t(logTag).d("upgrade success ${server.displayName}")
                    }
        }
    }

    /**
     * 旧版本（versionCode <= 89）开启了自动备份且未提示过时，提示备份功能的变动
     */
    private fun checkBackupNotice() {
        val versionCode = BaseUtils.instance.getVersionCode(mActivity)
        // All three conditions must hold. Only the positive button sets the tip flag, so closing
        // the dialog through the detail button leaves the flag unset and lets the notice return.
        if (dataStore.isAutoBackup() && versionCode <= 89 && dataStore.isUpgradeTipShown().not()) {
            showFeatureChangeDialog()
        }
    }

    private fun checkOriginStorage() {
        val versionCode = BaseUtils.instance.getVersionCode(mActivity)
        // On builds with code 113 or lower and compression turned off, the composer type is set to
        // "origin". This also repeats on each checkVersion call.
        if (versionCode <= 113 && storageSettings.isOpenCompress().not()) {
            storageSettings.setComposerType("origin")
        }
    }

    private fun createNiupicConfig() {
        val niupic = PicServer.niupic
        // The !! throws if createDefaultConfig returns null for niupic.
        val config = PicServerHelper.createDefaultConfig<AbsConfig<*>>(niupic)!!
        config.serverLocalKey = niupic.localKey
        config.id = System.currentTimeMillis()
        config.updateTime = System.currentTimeMillis()
        config.serverName = niupic.displayName + BaseApp.appContext.getString(R.string.configuration)
        config.serverType = niupic.type
        uploadConfigStore.saveConfig(config)
        // The config is both saved and made current, the same pair of steps upgradeUploadConfigs
        // applies to the selected server.
        uploadManager.saveCurrentConfig(config)
    }

    private fun showFeatureChangeDialog() {
        MaterialAlertDialog.Builder(mActivity).apply {
            setTitle("功能变动提示")
            setMessage("""
                    新版本在数据安全方面做了大范围升级。
                    加入了 WebDAV 云备份，以及备份文件管理页面，支持手动备份本地、网络数据的功能，下线原来单一的本地自动备份功能。

                    与此同时，本地自动备份与网络自动备份整合在了一起，升级为更全面的备份策略。（注：新的备份策略为付费功能，普通用户可通过备份管理页面，手动创建备份）"""
                    .trimIndent())
            setPositiveButton(R.string.i_have_known, object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    dataStore.setUpgradeTipShown(true)
                }
            })
            setHelpButton(R.string.check_detail, object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    // Opens SettingDataActivity without dismissing the notice as seen.
                    mActivity.startActivity(Intent(mActivity, SettingDataActivity::class.java))
                }
            })
            show()
        }
    }


    /**
     * The callback gets 1 after the agreement is stored, or 2 just before the activity finishes.
     * Because the dialog cannot be cancelled by touching outside or by other means, one of these
     * two buttons has to be pressed.
     */
    fun showUserInstructions(callback: ValueCallback<Int>) {
        val dialog = MaterialAlertDialog.Builder(mActivity).apply {
            setTitle(R.string.user_instructions)
            setView(UserInstructionsView(mActivity))
            setPositiveButton(R.string.i_have_met, object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    picSettings.setAgreeUserInstructions(true)
                    callback.accept(1)
                }
            })
            setHelpButton(R.string.let_me_out, object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    callback.accept(2)
                    mActivity.finish()
                }
            })
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }.create()
        dialog.show()
    }


    fun checkVersion() {
        checkBackupNotice()
        checkOriginStorage()
        // This runs synchronously, before the IO launch, so a default config is created whenever
        // no current server key is stored.
        if (uploadManager.getCurrentServerKey().isEmpty()) {
            createNiupicConfig()
        }
        // The broadcast is launched only after upgradeUploadConfigs has returned, so it follows
        // the config writes. It runs on the Default dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            upgradeUploadConfigs()
            GlobalScope.launch(Dispatchers.Default) {
                UploadBroadcaster.broadcastUpdateServer()
            }

        }
    }

}
