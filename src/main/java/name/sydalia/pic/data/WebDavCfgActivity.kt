/*
 * Screen for entering, testing and saving WebDAV server settings. On create it fills the address,
 * account and password fields from BackupPrefs and adds a help link below them. The menu's ok item
 * saves the form, closes the screen and broadcasts that the WebDAV config key changed; the test
 * item uploads an empty temp file to the server and deletes it again. Both actions go through
 * readForm, which stops them when any field is empty.
 */
package name.sydalia.pic.data

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputEditText

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.base.BaseUtils
import name.sydalia.base.FileInfoUtil
import name.sydalia.base.MessageUtils
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.entity.SyncPrefElement
import name.sydalia.filemanager.FileUtils
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.pic.R
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.upload.entity.form.TextLinkFormItem
import name.sydalia.upload.view.FormTextLinkView

class WebDavCfgActivity : BasePicActivity() {

    private class HelpLinkItem : TextLinkFormItem() {
        override fun textLink(): String {
            return "https://help.example/webdav-config"
        }

    }

    private var menu: Menu? = null
    private val backupPrefs = BackupPrefs()

    private fun addHelpLink() {
        val helpLinkItem = HelpLinkItem()
        val helpLinkView = FormTextLinkView(this)
        helpLinkView.bind(helpLinkItem)
        helpLinkView.setMoreHidden()
        helpLinkView.setActionListener(object : FormTextLinkView.ActionListener {
            override fun onAction(action: Int) {
                // Only action code 3 opens the help page; any other action from the link view is
                // ignored.
                val fromMoreAction = action == 3
                if (fromMoreAction) {
                    BaseUtils.openUrl(this@WebDavCfgActivity, helpLinkItem.textLink())
                }
            }

        })
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The help link is appended to the llBottom container at full width and wrapped height.
        findViewById<LinearLayout>(R.id.llBottom).addView(helpLinkView, layoutParams)
    }

    private fun saveConfig() {
        val cfg = readForm()
        if (cfg != null) {
            backupPrefs.setWebDavConfig(cfg)
            MessageUtils.showShort("已配置")
            // finish only schedules the close, so the broadcast below still runs.
            finish()

            // The key string matches BackupPrefs.KEY_WEBDAV_CFG, so listeners learn which
            // preference changed, with firstConfig as the trigger.
            val syncPref = SyncPrefElement("keyWebDavCfg")
            AppBroadcaster.sendUserDataChange(BackupTrigger.firstConfig, syncPref)
        }
    }

    private fun testConnection() {
        val webDavCfg = readForm()
        if (webDavCfg != null) {
            val msg = getString(R.string.progress_test)
            showLoadingMessage(msg)
            // The steps alternate between IO for file and network work and Main for progress text
            // and the final toast, each nested launch starting only after the previous step has
            // finished.
            GlobalScope.launch(Dispatchers.IO) {
                //生成一个新的文件，用来测试上传
                val tempFile = File.createTempFile("test", "", cacheDir)
                FileUtils.createFile(tempFile.path)
                //执行正常的上传流程(在thread中)
                val repository = CloudBackupRepository(this@WebDavCfgActivity, webDavCfg)
                GlobalScope.launch(Dispatchers.Main) {
                    val tipUpload = getString(R.string.progress_upload)
                    setProgressMessage(tipUpload)
                    GlobalScope.launch(Dispatchers.IO) {
                        //执行上传操作(在thread中)
                        val uploadResult = repository.saveBackup(tempFile)
                        GlobalScope.launch(Dispatchers.Main) {
                            setProgressMessageRes(R.string.tip_delete)
                            GlobalScope.launch(Dispatchers.IO) {
                                // Delete runs only after a successful upload; otherwise the failed
                                // upload result is carried on, so the test reports success only
                                // when both upload and delete succeed.
                                val deleteCall =
                                    if (uploadResult.isSuccess) {
                                        repository.delete(with(FileInfoUtil) { tempFile.toBack() })
                                    } else uploadResult

                                GlobalScope.launch(Dispatchers.Main) {
                                    dismissProgress()
                                    MessageUtils.showShort(
                                        if (deleteCall.isSuccess)
                                            "测试成功" else "测试失败"
                                    )
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private fun fillForm(cfg: ServerConfig?) {
        // With no saved config every field is given null, which leaves it blank.
        findViewById<TextInputEditText>(R.id.etAddress).setText(cfg?.address)
        findViewById<TextInputEditText>(R.id.etAccount).setText(cfg?.account)
        findViewById<TextInputEditText>(R.id.etPassword).setText(cfg?.password)
    }

    private fun readForm(): ServerConfig? {
        val address = findViewById<TextInputEditText>(R.id.etAddress).text.toString()
        val account = findViewById<TextInputEditText>(R.id.etAccount).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()
        // isEmpty is used, so a field holding only spaces still counts as filled.
        if (address.isEmpty() || account.isEmpty() || password.isEmpty()) {
            MessageUtils.showShort("输入不能为空")
            return null
        }
        return ServerConfig(address, account, password)
    }

    private fun loadSavedConfig() {
        val webDavConfig = backupPrefs.getWebDavConfig()
        fillForm(webDavConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webdav_config)
        applyDefaultBackground()
        setHomeAndTitle(true, "WebDAV 配置")

        loadSavedConfig()
        addHelpLink()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_webdav_cfg, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ok -> {
                saveConfig()
            }
            R.id.test -> {
                testConnection()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
