/*
 * Lists the stored image-host configurations as PicServerRadio rows and lets the user choose the
 * current one, or edit, rename, copy, browse or delete them. renderServerList rebuilds every row
 * from PicServerConfigStore and marks the one PicServerPrefs holds as current. Actions that change
 * stored configs call it again. Changing the current choice or renaming also sends
 * UploadBroadcaster.broadcastUpdateServer. New servers come through ServerAddFlow, and the list
 * refreshes when the addPicServer broadcast arrives.
 */
package name.sydalia.upload.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.annotation.IdRes
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import kotlinx.android.synthetic.main.activity_server_list.*
import name.sydalia.base.BaseActivity
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pic.widget.PicServerRadio
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.util.PicUploadHelper
import name.sydalia.upload.flow.ServerAddFlow

/*
* @Describe: 图床配置入口类
* */
@ParallaxBack
open class ServerListActivity : BaseActivity() {

    /**
     * The row currently marked as selected, kept so a click can clear its mark before marking the
     * new row.
     */
    private var selectedRadio: PicServerRadio? = null
    private val serverRepo = PicServerConfigStore()
    /**
     * Only these four servers get the management entry in showItemMenu.
     */
    private val presetServers = ArrayList<PicServer>().apply {
        add(PicServer.SMMS)
        add(PicServer.gitee)
        add(PicServer.github)
        add(PicServer.lsky)
    }
    private val configStore = PicServerPrefs()
    /**
     * The add flow offers only servers that canSelectServer accepts.
     */
    private val serverPicker = ServerAddFlow(this, object : ServerAddFlow.ServerFilter {
        override fun accept(server: PicServer) = canSelectServer(server)
    })


    private fun renderServerList() {
        val current = configStore.getCurrentConfig()
        val list = serverRepo.getAllConfigs()
        // Old rows are removed first so repeated calls do not stack duplicates.
        rgContainer.removeAllViews()
        for (radioConfig in list) {
            val radio = createServerRadio(radioConfig)
            rgContainer.addView(radio)
            // A click stores this config as current in PicServerPrefs and broadcasts the change
            // before moving the selection mark.
            radio.setOnClickListener {
                selectedRadio?.setSelect(false)
                configStore.saveCurrentConfig(radioConfig)
                UploadBroadcaster.broadcastUpdateServer()
                radio.setSelect(true)
                selectedRadio = radio
            }
            // The row whose config equals the stored current config starts out marked as selected.
            if (current == radioConfig) {
                selectedRadio = radio
                radio.setSelect(true)
            }
            val drawable = resources.getDrawable(R.drawable.ic_more_vert_black_24dp)
            radio.setActionIcon(drawable)
            radio.setConfigVisible(false)
            radio.setMenuClickListener(View.OnClickListener { v -> showItemMenu(this@ServerListActivity, radioConfig, v!!) })
            radio.setConfigClickListener(View.OnClickListener { ServerFormActivity.startEdit(this@ServerListActivity, radioConfig) })
        }
    }

    private fun createServerRadio(config: AbsConfig<*>): PicServerRadio {
        val radio = PicServerRadio(this)
        radio.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        radio.setTitle(config.serverName)
        return radio
    }

    private fun handleAction(@IdRes id: Int, config: AbsConfig<*>) {
        config.picServer()
        when (id) {
            R.id.action_config -> ServerFormActivity.startEdit(this, config)
            R.id.action_rename -> showRenameDialog(config)
            R.id.action_manger -> PicUploadHelper.startShowActivity(this, config)
            // Copy works on this same config object: it is given the server's localKey, a name
            // with the copy suffix and a millisecond timestamp as id, then saved; the list is
            // redrawn and the editor opens on it.
            R.id.action_copy -> {
                config.serverLocalKey = config.picServer().localKey
                config.serverName = config.serverName + "-" + getString(R.string.title_copy)
                config.id = System.currentTimeMillis()
                serverRepo.saveConfig(config)
                renderServerList()
                ServerFormActivity.startEdit(this, config)
            }
            R.id.action_delete -> {
                // Deletion is refused for the current config and when at most one row is shown, so
                // this action does not empty the list.
                if (configStore.getCurrentConfig() == config) {
                    MessageUtils.showShort(getString(R.string.point_del_current))
                } else if (rgContainer.childCount <= 1) {
                    MessageUtils.showShort(getString(R.string.point_count_image_server))
                } else {
                    val builder = MaterialAlertDialog.Builder(this)
                    builder.setTitle("确定要删除该图床配置吗?")
                    builder.setMessage("删除后不可恢复")
                    builder.setPositiveButton(R.string.action_delete, object : MaterialAlertDialog.OnButtonClickListener {
                        override fun onClick2(v: View, dialog: MaterialAlertDialog) {
                            // Removal is keyed by serverLocalKey, not by id.
                            serverRepo.removeConfig(config.serverLocalKey)
                            // The list is rebuilt first, so clicking its first radio makes a stored
                            // config current and broadcasts it.
                            renderServerList()
                            rgContainer.getChildAt(0).performClick()
                            MessageUtils.showShort("已删除" + config.serverName)
                        }
                    })
                    builder.setNegativeCancel()
                    builder.show()
                }
            }
        }
    }

    private fun showRenameDialog(config: AbsConfig<*>) {
        val f = InputDialog.InputDialogBuilder(this)
        f.title = "编辑图床名称"
        f.setPositiveText(R.string.action_confirm)
        f.setText(config.serverName)
        f.hint = "请输入图床名称"
        f.setConfirmListener(object : InputDialog.OnConfirmListener {
            // The entered name is saved and broadcast before the list is redrawn to show it.
            override fun onConfirm(input: String, inputTip: InputTipView, dialog: MaterialAlertDialog) {
                config.serverName = input
                serverRepo.saveConfig(config)
                UploadBroadcaster.broadcastUpdateServer()
                renderServerList()
                MessageUtils.showShort("已更新")
            }
        })
        f.setCancelDefault()
        f.build().show()
    }

    private fun showItemMenu(activity: Context, config: AbsConfig<*>, v: View) {
        val popupMenu = PopupMenu(activity, v)
        popupMenu.menuInflater.inflate(R.menu.menu_server, popupMenu.menu)
        val configMenu = popupMenu.menu.findItem(R.id.action_config)
        // Edit and copy appear only for servers whose isConfigurable is true; the nullable flag is
        // forced non-null here.
        configMenu.isVisible = config.picServer().isConfigurable!!
        val copyMenu = popupMenu.menu.findItem(R.id.action_copy)
        copyMenu.isVisible = config.picServer().isConfigurable!!
        val managerMenu = popupMenu.menu.findItem(R.id.action_manger)
        managerMenu.isVisible = presetServers.contains(config.picServer())
        popupMenu.setOnMenuItemClickListener { item -> handleAction(item.itemId, config); true }
        popupMenu.show()
    }

    override fun onBroadcastReceived(action: String?, intent: Intent) {
        super.onBroadcastReceived(action, intent)
        // The entity extra carries the added config; after the list is redrawn, the uploader
        // cached for it is removed from UploadManager2.
        if ("name.sydalia.action.addPicServer" == action) {
            renderServerList()
            val config = intent.getSerializableExtra("entity") as AbsConfig<*>
            UploadManager2.getInstance().removeCachedUploader(config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        setHomeAndTitle(true, getString(R.string.key_pic_server_title))
        applyDefaultBackground()
        renderServerList()
        // Subscribes to the same action that onBroadcastReceived handles.
        registerActions("name.sydalia.action.addPicServer")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_server_list_add, menu)
        return true
    }

    /**
     * Accepts every server by default; subclasses can override it to narrow the add flow's
     * choices.
     */
    open fun canSelectServer(server: PicServer): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // action_add starts the add flow, but the method still returns whatever the superclass
        // returns for the item.
        if (item.itemId == R.id.action_add) {
            serverPicker.pickServer()
        }
        return super.onOptionsItemSelected(item)
    }
}
