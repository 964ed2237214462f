/*
 * Builds a side menu with a membership status line, shortcut buttons and a list of upload server
 * configs the user can select, edit, rename, manage or delete. onCreateView binds the views, wires
 * the buttons, draws the server rows and subscribes to app events, and onDestroyView unsubscribes.
 * Rows are drawn only in rebuildHostList, which marks the row equal to the saved current config. A
 * row click stores that config as current and moves the highlight, which is tracked in
 * mSelectView. App events and pop menu edits both end in rebuildHostList, and login or payment
 * changes rewrite the status text.
 */
package name.sydalia.pic.home.ui.startmenu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.bumptech.glide.Glide

import com.orhanobut.logger.Logger

import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.MessageUtils
import name.sydalia.base.ViewModelFragment
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.entity.SyncPrefElement
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgAlbumActivity
import name.sydalia.pic.activity.upload.ServerListPicActivity
import name.sydalia.pic.home.MainVM
import name.sydalia.pic.home.dashboard.DashboardViewModel
import name.sydalia.pic.home.home.HomeViewModel
import name.sydalia.pic.profile.ProfileActivity
import name.sydalia.pic.tracking.CommonTracker
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.flow.ServerAddFlow
import name.sydalia.upload.util.PicUploadHelper

class MenuFragment : ViewModelFragment<DashboardViewModel>() {

    /**
     * These lateinit views are assigned in onCreateView, so reading any of them before that call
     * throws.
     */
    private lateinit var tvAlbum: TextView
    private lateinit var tvStatus: TextView

    private lateinit var llAdd: LinearLayout
    private lateinit var llTitle: LinearLayout
    private lateinit var llHostContainer: LinearLayout

    private lateinit var ivSetting: ImageView
    private lateinit var ivEdit: ImageView

    /**
     * MainVM is activity scoped and assigned in onCreateView, and observeStatus reads it later.
     */
    private lateinit var vmMain: MainVM

    private val TAG = "MenuFragment"

    // servers whose pop menu offers the manage action
    private val builtinServers = arrayListOf<PicServer>(PicServer.SMMS, PicServer.gitee, PicServer.github, PicServer.lsky)

    /**
     * Lazy, so requireActivity runs only on the first add click, once the fragment is attached;
     * the add flow offers only servers that PicUtils.checkServerAccess allows.
     */
    private val uploadManager by lazy {
        ServerAddFlow(requireActivity(), object : ServerAddFlow.ServerFilter {
            override fun accept(server: PicServer): Boolean {
                return PicUtils.checkServerAccess(requireActivity(), server)
            }
        })
    }

    private val serverStore = PicServerConfigStore()

    private val currentConfigStore = PicServerPrefs()

    private val configList = PicServerConfigStore()

    /**
     * One listener instance is kept so that the same object passed to EventCenter.observe can
     * later be passed to removeObserver.
     */
    private val actionListener = Observer<GEvent> { handleAction(it) }

    /**
     * Bound to viewLifecycleOwner, so updates stop when the view is destroyed. true shows the
     * member text in the accent color, and false shows the mirror status text and color.
     */
    private fun observeStatus() {
        vmMain.loginState.observe(viewLifecycleOwner, Observer {
            Logger.t(TAG).d(">>>>> $it")
            if(it) {
                tvStatus.text = getString(R.string.state_vip_default)
                tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }else {
                tvStatus.text = getString(R.string.mirror_status)
                tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.mirror_status))
            }
        })
    }

    /**
     * Each known action string triggers its own refresh. A null event or an unknown action matches
     * none of the checks and does nothing. Only the add action also sends a user data change with
     * the auto backup trigger.
     */
    private fun handleAction(c1: GEvent?) {
        if (c1?.action == "name.sydalia.action.addPicServer") {
            rebuildHostList()
            AppBroadcaster.sendUserDataChange(BackupTrigger.auto, SyncPrefElement("temp"))
        }

        if (c1?.action == "name.sydalia.action.updatePicServer") {
            rebuildHostList()
        }

        if (c1?.action == "name.sydalia.action.paySuccess") {
            updateStatus()
        }

        // The elvis operator binds tighter than ==, so a null action becomes an empty string and
        // is compared instead of throwing.
        if (c1?.action ?: "" == "name.sydalia.action.autoRecoverSuccess") {
            updateStatus()
            rebuildHostList()
        }
    }

    /**
     * The highlighted row. It is set by createHostItem for the current config and by
     * HostItemClickListener on a click.
     */
    private lateinit var mSelectView: View
    @SuppressLint("CutPasteId")
    private fun rebuildHostList() {
        // The current config is compared with equals against each stored config, so the matching
        // row is drawn highlighted.
        val selectConfig: AbsConfig<*>? = currentConfigStore.getCurrentConfig()
        val configs = configList.getAllConfigs()
        val params = createItemParams()

        // Old rows are cleared first so that each call shows the store contents without
        // duplicates.
        llHostContainer.removeAllViews()
        for (config: AbsConfig<*> in configs) {
            val child = createHostItem(config, "", selectConfig == config)
            llHostContainer.addView(child, params)
            child.findViewById<View>(R.id.ivMenu).setOnClickListener(MenuIconClickListener(config))

            child.setOnClickListener(HostItemClickListener(config, child))
        }
    }

    /**
     * Each row's menu icon gets its own listener that keeps that row's config, so the popup acts
     * on the config it was opened from.
     */
    private inner class MenuIconClickListener(private val config: AbsConfig<*>) : View.OnClickListener {
        override fun onClick(view: View) {
            CommonTracker.reportMenuFragment("show_pop_menu", config.picServer().key)
            showHostMenu(requireContext(), config, view)
        }
    }

    /**
     * Stores the config as current, then highlights this row and shows its menu icon. The previous
     * row is un-highlighted only when it exists and is a different view, so clicking the selected
     * row again leaves it highlighted.
     */
    private inner class HostItemClickListener(val config: AbsConfig<*>, val itemView: View): View.OnClickListener {
        override fun onClick(v: View) {
            currentConfigStore.saveCurrentConfig(config)
            CommonTracker.reportMenuFragment("select_server", config.picServer().key)
            PicPanelTracker.reportServerSelect(config.picServer().key, "main")
            itemView.setBackgroundColor(resources.getColor(R.color.colorChecked))
            itemView.findViewById<View>(R.id.ivMenu).visibility = View.VISIBLE

            if (::mSelectView.isInitialized && mSelectView != itemView) {
                mSelectView.setBackgroundColor(0x00000000)
                mSelectView.findViewById<View>(R.id.ivMenu).visibility = View.INVISIBLE
            }

            mSelectView = itemView

        }
    }

    /**
     * Sets the text from PicUtils.isVip without changing its color. The title click always opens
     * the pay screen, whatever the member state. Each call replaces the title listener.
     */
    private fun updateStatus() {
        if (PicUtils.isVip()) {
            tvStatus.text = getString(R.string.state_vip_default)
        } else {
            tvStatus.text = getString(R.string.mirror_status)
        }

        llTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PayActivity.launch(requireContext())
                CommonTracker.reportMenuFragment("gotoPay")
            }
        })
    }

    /**
     * A non-empty hostTitle overrides the config's pop title. rebuildHostList always passes an
     * empty title, so its rows show popTitle.
     */
    private fun createHostItem(config: AbsConfig<*>?, hostTitle: String, isSelect: Boolean): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the layout params come from the addView call in
        // rebuildHostList.
        val convertView = inflater.inflate(R.layout.item_res_host, null)!!
        val tvHost = convertView.findViewById<TextView>(R.id.tvTitle)
        val ivHost = convertView.findViewById<ImageView>(R.id.ivFavicon)
        val cardFavicon = convertView.findViewById<View>(R.id.cardFavicon)

        if (config != null) {
            tvHost.text = config.popTitle()
        }

        if (hostTitle.isNotEmpty()) {
            tvHost.text = hostTitle
        }

        if(isSelect) {
            convertView.setBackgroundColor(resources.getColor(R.color.colorChecked))
            convertView.findViewById<View>(R.id.ivMenu).visibility = View.VISIBLE

            // Drawing the selected row also records it, so a later click on another row can
            // un-highlight it.
            mSelectView = convertView
        }

        Glide.with(requireActivity())
            .load(config?.picServer()?.popIconUrl()).into(ivHost)

        cardFavicon.visibility = View.VISIBLE

        return convertView
    }

    private fun createItemParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        return params
    }

    /**
     * Each action is shown only when it applies: config needs a configurable server, copy is
     * always hidden, and manage needs a server in builtinServers. The listener returns true to
     * mark every click as handled.
     */
    private fun showHostMenu(context: Context, b: AbsConfig<*>, mFooterMore: View) {
        val popupMenu = PopupMenu(context, mFooterMore)
        popupMenu.menuInflater.inflate(R.menu.pop_menu_server_item, popupMenu.menu)
        val enableModify = b.picServer().isConfigurable!!
        popupMenu.menu.findItem(name.sydalia.upload.R.id.action_config).isVisible = enableModify
        val enableCopy = false
        popupMenu.menu.findItem(name.sydalia.upload.R.id.action_copy).isVisible = enableCopy
        val enableManager = builtinServers.contains(b.picServer())
        popupMenu.menu.findItem(name.sydalia.upload.R.id.action_manger).isVisible = enableManager
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                this@MenuFragment.onMenuAction(item.itemId, b)
                return true
            }
        })
        popupMenu.show()
    }

    /**
     * Menu ids with no matching branch are ignored. The delete and rename branches use run so that
     * a labeled return can end the block early.
     */
    private fun onMenuAction(i: Int, b: AbsConfig<*>) {
        when (i) {
            name.sydalia.upload.R.id.action_config -> {
                ServerFormActivity.startEdit(requireContext(), b)
                CommonTracker.reportMenuFragment("pop_action", "config")
            }
            name.sydalia.upload.R.id.host_item_menu_del -> run {
                CommonTracker.reportMenuFragment("pop_action", "delete")

                // With one row or fewer on screen, the delete stops with a tip, so the last server
                // cannot be removed. Otherwise a row still remains for the click below after the
                // rebuild.
                if (llHostContainer.childCount <= 1) {
                    MessageUtils.messenger.showShort(getString(name.sydalia.upload.R.string.one_server_tip))
                    return@run
                }

                val builder = MaterialAlertDialog.Builder(requireContext())
                builder.setTitle("确定要删除该图床配置吗?")
                builder.setMessage("删除后不可恢复")
                builder.setPositiveButton(R.string.confirm_delete, object :
                    MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                        serverStore.removeConfig(b.serverLocalKey)
                        // The rows are rebuilt first, so the first remaining config becomes the
                        // current server.
                        rebuildHostList()
                        llHostContainer.getChildAt(0).performClick()
                        MessageUtils.messenger.showShort("已删除" + b.serverName)
                        // A manual delete sends the user data change with the manual backup
                        // trigger, while an add event uses the auto trigger.
                        AppBroadcaster.sendUserDataChange(BackupTrigger.manual, SyncPrefElement("temp"))
                    }
                })

                builder.setNegativeCancel()
                builder.show()
            }
            name.sydalia.upload.R.id.host_item_rename -> run {
                showRenameDialog(b)
                CommonTracker.reportMenuFragment("pop_action", "rename")
            }
            name.sydalia.upload.R.id.action_manger -> {
                PicUploadHelper.startShowActivity(requireContext(), b)
                CommonTracker.reportMenuFragment("pop_action", "manager")
            }
        }
    }

    /**
     * 显示图床重命名对话框
     */
    private fun showRenameDialog(b: AbsConfig<*>) {
        val builder = InputDialog.InputDialogBuilder(requireContext())
        builder.setTitle("编辑图床名称")
        builder.setPositiveText(R.string.confirm)
        builder.setText(b.serverName)
        builder.setHint("请输入图床名称")
        builder.setConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(input: String, view: InputTipView, dialog: MaterialAlertDialog) {
                // The new name is set on the config, saved, broadcast as a server update and then
                // redrawn here, so this menu shows it without waiting for an event.
                b.serverName = input
                serverStore.saveConfig(b)

                UploadBroadcaster.broadcastUpdateServer()

                rebuildHostList()
                MessageUtils.messenger.showShort("已更新")

            }
        })
        builder.setCancelDefault()

        builder.build().show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, s: Bundle?): View? {
        // Both ViewModels come from the activity's store, so they are shared with the activity and
        // with other fragments of it.
        val homeVM = ViewModelProvider(activity as ViewModelStoreOwner).get(HomeViewModel::class.java) as HomeViewModel
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainVM::class.java) as MainVM

        val rvMain = inflater.inflate(R.layout.fragment_menu_main, container, false)

        val tvTitle: TextView = rvMain.findViewById(R.id.tvTitle)
        tvAlbum = rvMain.findViewById(R.id.tvAlbum)
        tvStatus = rvMain.findViewById(R.id.tvStatus)

        llTitle = rvMain.findViewById(R.id.llTitle)

        ivSetting = rvMain.findViewById(R.id.ivSetting)
        llHostContainer = rvMain.findViewById(R.id.llHostContainer)
        llAdd = rvMain.findViewById(R.id.llAdd)
        ivEdit = rvMain.findViewById(R.id.ivEdit)

        llAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the add flow. The new server reaches this list through the add event
                // handled in handleAction.
                uploadManager.pickServer()
                CommonTracker.reportMenuFragment("addHost")
            }
        })

        tvAlbum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(activity, ImgAlbumActivity::class.java))
                CommonTracker.reportMenuFragment("album")
            }
        })

        ivEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(context, ServerListPicActivity::class.java))
                CommonTracker.reportMenuFragment("edit")
            }
        })

        ivSetting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val profileIntent = Intent(requireContext(), ProfileActivity::class.java)
                startActivity(profileIntent)
                CommonTracker.reportMenuFragment("setting")
            }
        })

        // The rows and status are drawn only after every view field above is bound, because both
        // read those fields.
        rebuildHostList()

        updateStatus()

        // Registered once for each view creation. It is paired with removeObserver in
        // onDestroyView so that events no longer touch views that have been destroyed.
        EventCenter.observe(actionListener)

        return rvMain
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventCenter.removeObserver(actionListener)
    }

    /**
     * observeStatus needs vmMain and viewLifecycleOwner, and both exist only after onCreateView,
     * which runs before this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observeStatus()
    }

}
