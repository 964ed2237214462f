/*
 * Runs the add/edit screen for an image-server configuration. onCreate reads the serialized config
 * from the intent and picks add or edit mode from "typeMode". It then loads a baseline copy for
 * change detection, attaches a form and builds one view per form item. Form edits arrive as the
 * formChange broadcast, which refreshes the menu state. The test action runs
 * ServerConfigTestPresenter and caches the tested config, while the done action validates, saves
 * to both stores, broadcasts and closes. The Launcher companion starts the screen with typeMode 1
 * for add or 2 for edit.
 */
package name.sydalia.upload.activity

import com.orhanobut.logger.Logger

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.URLUtil
import android.widget.LinearLayout
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.R
import name.sydalia.upload.ServerConfigTestPresenter
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.UploadSettings
import name.sydalia.upload.UploadTracker
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.config.QiniuConfig
import name.sydalia.upload.config.RegionConfig
import name.sydalia.upload.config.UpyunConfig
import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.AdvanceFormContainer
import name.sydalia.upload.entity.form.FormLskyTokenItem
import name.sydalia.upload.entity.form.FormSwitchItem
import name.sydalia.upload.entity.form.IServerForm
import name.sydalia.upload.entity.form.InputFormItem
import name.sydalia.upload.entity.form.InputFormSwitchItem
import name.sydalia.upload.entity.form.TextLinkFormItem
import name.sydalia.upload.view.FormAdvanceContainer
import name.sydalia.upload.view.FormInputSwitchView
import name.sydalia.upload.view.FormInputView
import name.sydalia.upload.view.FormSwitchView
import name.sydalia.upload.view.FormTextLinkView
import name.sydalia.upload.view.FormTokenView

@ParallaxBack
class ServerFormActivity : BaseActivity() {
    /**
     * Set in onCreateOptionsMenu; until then it is null and updateMenuState changes nothing.
     */
    private var menu: Menu? = null
    /**
     * Filled when a TextLinkFormItem is bound; openTextLink force-unwraps it, so it must be set
     * before the link action fires.
     */
    private var textLink: String? = null

    /**
     * Working copy edited through the form views; assigned in onCreate, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mConfig: AbsConfig<*>
    private var picServer: PicServer? = null
    private var editMode = false

    /**
     * Baseline compared with mConfig in onBackPressed. In edit mode it is the stored config; in
     * add mode it is a fresh config for the same server and name.
     */
    lateinit var mConfigOrigin: AbsConfig<*>

    /**
     * localStore keeps the current config, tested configs and the test-tip flag; remoteStore
     * receives every saved config.
     */
    private val localStore: PicServerPrefs = PicServerPrefs()
    private val remoteStore: PicServerConfigStore = PicServerConfigStore()

    private fun refreshMenuState() {
        val result = mConfig.hasConfig()
        updateMenuState(result)
    }

    /**
     * Checks run in order and each failure shows a message and returns without saving: non-empty
     * input, a passed test unless debugMode, a custom host scheme for region-based servers, and
     * for lsky a token fetch.
     */
    private fun onDoneClick() {
        if (!mConfig.hasConfig()) {
            MessageUtils.showShort("输入不能为空")
            return
        }
        if (!UploadSettings.debugMode) {
            if (!mConfig.isTestSuccess) {
                MessageUtils.showShort("请先测试成功")
                return
            }
        }
        if (mConfig is QiniuConfig || mConfig is AliyuncsConfig || mConfig is UpyunConfig) {
            val config = mConfig as RegionConfig<*>
            if (!config.customHost.isEmpty()) {
                if (!URLUtil.isHttpUrl(config.customHost) && !URLUtil.isHttpsUrl(config.customHost)) {
                    MessageUtils.showCentered("自定义域名格式不正确（必须以 http 或者 https 开头）")
                    return
                }
            }
        }
        // For lsky the save waits for the token fetch. The progress dialog is dismissed in every
        // outcome, and saving happens only when the result is non-null and isSuccess.
        if (picServer == PicServer.lsky) {
            showLoadingMessage("自动获取 token 中")
            //自动获取 token
            ServerConfigTestPresenter(this, picServer, mConfig)
                .fetchLskyToken(mConfig as LskyConfig) { result ->
                    dismissProgress()
                    if (result == null) {
                        MessageUtils.showShort("获取 token 失败，请检查参数是否正确")
                    } else {
                        if (result.isSuccess) {
                            saveConfig()
                        } else {
                            MessageUtils.showShort(result.msg)
                        }
                    }
                }
        } else {
            saveConfig()
        }
    }

    /**
     * onConfigTested runs as the presenter's completion callback; the click is tracked as soon as
     * the test starts, not when it ends.
     */
    private fun runConnectionTest() {
        BaseUtils.hideKeyboard(window.decorView)
        ServerConfigTestPresenter(this, picServer, mConfig).startTest { onConfigTested() }

        UploadTracker.trackConfigClick(picServer, "test")
    }

    /**
     * Text-link views go to the bottom bar and every other view goes to the form container. Items
     * that createFormView doesn't recognise return null and are skipped.
     */
    private fun buildForm(config: AbsConfig<*>) {
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        for (item in config.getFormList()) {
            val view = createFormView(item)
            if (view != null) {
                if (view is FormTextLinkView) {
                    findViewById<LinearLayout>(R.id.llBottom).addView(view, params)
                } else {
                    findViewById<LinearLayout>(R.id.llFormContainer).addView(view, params)
                }
            }
        }
        //添加一个空白分割栏
        val params1 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // A 50dp blank view ends the form container so the last field isn't flush with the bottom
        // area.
        params1.height = BaseUtils.dpToPx(50)
        findViewById<LinearLayout>(R.id.llFormContainer).addView(View(this), params1)
    }

    /**
     * Edit mode keeps the existing id and serverLocalKey and only bumps updateTime. Add mode
     * assigns serverLocalKey from the server and uses the current millisecond time as both id and
     * updateTime.
     */
    private fun saveConfig() {
        if (editMode) {
            mConfig.updateTime = System.currentTimeMillis()

            remoteStore.saveConfig(mConfig)
            localStore.saveCurrentConfig(mConfig)
            //通知
            UploadBroadcaster.broadcastAddServer(mConfig)
            MessageUtils.showShort("编辑成功")
            finish()
            // logConfig still runs after finish, because finish only schedules the close.
            logConfig()
        } else {
            mConfig.serverLocalKey = picServer?.localKey.toString()
            mConfig.id = System.currentTimeMillis()
            mConfig.updateTime = System.currentTimeMillis()

            remoteStore.saveConfig(mConfig)
            localStore.saveCurrentConfig(mConfig)
            //通知
            UploadBroadcaster.broadcastAddServer(mConfig)
            MessageUtils.showShort("添加成功")
            finish()
            logConfig()
        }
    }

    /**
     * The first matching branch wins, so InputFormSwitchItem is tested before InputFormItem.
     * Unmatched item types yield null.
     */
    private fun createFormView(item: AbsFormItem): View? {
        var view: View? = null
        if (item is InputFormSwitchItem) {
            view = FormInputSwitchView(this)
            view.bindItem(item, picServer)
        } else if (item is InputFormItem) {
            view = FormInputView(this)
            view.bindItem(item, picServer)
        } else if (item is FormSwitchItem) {
            view = FormSwitchView(this)
            view.bindItem(item)
        } else if (item is FormLskyTokenItem) {
            view = FormTokenView(this)
            view.bindForm(item)
        } else if (item is TextLinkFormItem) {
            textLink = item.textLink()

            val textView = FormTextLinkView(this)
            view = textView
            // Only action id 3 opens the link; other ids are ignored.
            textView.setActionListener { actionId: Int ->
                if (actionId == 3) {
                    openTextLink()
                }
            }
            textView.bind(item)
            textView.setMoreHidden()
        } else if (item is AdvanceFormContainer) {
            val advanceView = FormAdvanceContainer(this)
            view = advanceView
            advanceView.bindForm(item, picServer)
            advanceView.setAdvanceClickListener { v: View? ->
                UploadTracker.trackConfigClick(
                    getPicServer(),
                    "advance"
                )
            }
        }
        return view
    }

    /**
     * Caches the tested config under the server key, skipping this when picServer or its key is
     * null, then notifies listeners of the server update.
     */
    private fun onConfigTested() {
        picServer?.key?.let { localStore.putObject(it, mConfig) }
        UploadBroadcaster.broadcastUpdateServer()
        logConfig()
    }

    private fun updateMenuState(enabled: Boolean) {
        menu?.findItem(R.id.menu_test)?.isEnabled = enabled
        // Enabled gives alpha 255; disabled gives 255 × 0.3 = 76.5, truncated to 76.
        menu?.findItem(R.id.menu_done)?.icon?.alpha = (255 * (if (enabled) 1.0f else 0.3f)).toInt()
        menu?.findItem(R.id.menu_done)?.isEnabled = enabled
    }

    fun getPicServer(): PicServer? {
        return picServer
    }

    fun getLocalStore(): PicServerPrefs {
        return localStore
    }

    fun openTextLink() {
        BaseUtils.openUrl(this, textLink!!)
        UploadTracker.trackConfigClick(picServer, "usage")
    }

    fun logConfig() {
        if (UploadSettings.debugMode) {
            Logger.t("ServerFormActivity").json(com.google.gson.Gson().toJson(mConfig))
        }
    }

    /**
     * Only formChange is handled; it was registered in onCreate and re-evaluates whether the
     * config is complete.
     */
    public override fun onBroadcastReceived(tag: String?, intent: Intent) {
        super.onBroadcastReceived(tag, intent)
        when (intent.action) {
            "name.sydalia.action.formChange" -> {
                refreshMenuState()
            }
        }
    }

    override fun onBackPressed() {
        // Relies on AbsConfig equality: an unchanged config closes at once. Otherwise a confirm
        // dialog appears, where a select value of 2 finishes without saving and any other value
        // keeps the screen open.
        if (mConfigOrigin == mConfig) {
            super.onBackPressed()
        } else {
            DialogUtils.showConfirmDialog(
                this, "",
                "图床配置发生了改变，是否继续编辑？", "继续编辑", "放弃更改",
                object : DialogUtils.ButtonCallback { override fun select(select: Int) {
                    if (select == 2) {
                        finish()
                    }
                } }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.temp)
        applyTitleBarColor()
        // A missing extra or one of the wrong type makes this cast throw, so the screen should be
        // started through Launcher.
        mConfig = intent.getSerializableExtra("config") as AbsConfig<*>
        setHomeAndTitle(true, mConfig.serverName)

        picServer = mConfig.picServer()
        // typeMode defaults to 1, and any value other than 2 means add mode.
        editMode = intent.getIntExtra("typeMode", 1) == 2
        if (editMode) {
            // Throws if no stored config matches serverLocalKey.
            mConfigOrigin = PicServerHelper.loadConfigByKey(mConfig.serverLocalKey, mConfig.picServer())!!
        } else {
            mConfigOrigin = PicServerHelper.createConfig<AbsConfig<*>>(mConfig.picServer(), mConfig.serverName)!!
        }

        (mConfig as AbsConfig<IServerForm>).attachForm(PicServerHelper.createForm(picServer)!!)
        logConfig()
        buildForm(mConfig)

        registerActions("name.sydalia.action.formChange")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.webdav_config, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_done) {
            onDoneClick()
        } else if (id == R.id.menu_test) {
            // The explanation dialog appears until the user accepts it once. Accepting runs the
            // test and sets the flag; cancelling neither tests nor sets the flag, so the dialog
            // shows again next time.
            val isShown = localStore.isShowTestTip()

            if (!isShown) {
                currentFocus?.let { BaseUtils.hideKeyboard(it) }

                val builder = MaterialAlertDialog.Builder(this)
                builder.setMessage("该功能用于测试当前配置是否正确，测试时会在本地创建一个10像素的临时图片，然后执行上传、删除操作，执行过程中不论失败、成功，临时图片都会在测试完成后被删除。")
                builder.setPositiveButton(R.string.action_know) { view: View, dialog: MaterialAlertDialog ->
                    runConnectionTest()
                    localStore.setShowTestTip(true)
                }
                builder.setNegativeCancel()
                builder.show()
            } else {
                runConnectionTest()
            }
        }
        // Always defers to the superclass result, even after handling done or test.
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {
        /**
         * Builds a fresh config for the server and name; typeMode 1 makes onCreate use add mode.
         */
        fun startAdd(context: Context, server: PicServer, name: String) {
            val config = PicServerHelper.createConfig<AbsConfig<*>>(server, name)
            val intent = Intent(context, ServerFormActivity::class.java)
            intent.putExtra("config", config)
            intent.putExtra("typeMode", 1)
            context.startActivity(intent)
        }

        /**
         * Passes the existing config; typeMode 2 makes onCreate reload the stored copy as the
         * baseline.
         */
        fun startEdit(context: Context, config: AbsConfig<*>) {
            val intent = Intent(context, ServerFormActivity::class.java)
            intent.putExtra("config", config)
            intent.putExtra("typeMode", 2)
            context.startActivity(intent)
        }
    }
}
