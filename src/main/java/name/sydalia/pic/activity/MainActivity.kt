/*
 * Runs the home screen of an image uploader that takes pictures from the album, the camera, pasted
 * links, shortcut actions or share intents and passes them to ImagePresenter. The presenter
 * reports back through the UploadListener callbacks at the bottom, which drive one ProgressView
 * row per task inside llProgress. A grid of at most six recent PicRecords is filled from a
 * database LiveData query and is patched in place by the broadcast actions registered in onCreate.
 * The toolbar selector popup chooses the current server through ServerConfigStore. mRecentAdapter
 * is lateinit and pictureHelper is set in onCreate, so code that uses either needs onCreate to
 * have reached those assignments.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.widget.PopupWindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydalia.recycleAdapter.CommonAdapter
import com.sydalia.recycleAdapter.OnItemClickListener
import com.sydalia.recycleAdapter.RecycleViewHolder
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

import com.orhanobut.logger.Logger
import java.io.IOException
import java.util.Date
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import name.sydalia.base.AppUtils
import name.sydalia.base.BaseApp
import name.sydalia.base.DarkModeHelper
import name.sydalia.base.PermissionHelper
import name.sydalia.base.ResultCallback
import name.sydalia.base.ShareUtils
import name.sydalia.base.StatsUtils
import name.sydalia.base.ThemeHelper
import name.sydalia.base.ToastUtil
import name.sydalia.base.UrlParser
import name.sydalia.base.anim.AnimUtils
import name.sydalia.base.dialog.CommonDialog
import name.sydalia.base.dialog.DialogHelper
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.entity.ISync
import name.sydalia.base.menu.OptionDialog
import name.sydalia.base.menu.SlideMenuItem
import name.sydalia.pay.manager.PayManager
import name.sydalia.pic.R
import name.sydalia.pic.activity.upload.ServerListPicActivity
import name.sydalia.pic.event.ActionEvent
import name.sydalia.pic.event.PicEvent
import name.sydalia.pic.format.LinkFormat
import name.sydalia.pic.loader.AlbumLoader
import name.sydalia.pic.model.PicUsage
import name.sydalia.pic.presenter.AddHostingHelper
import name.sydalia.pic.presenter.BackupManager
import name.sydalia.pic.presenter.BackupPresenter
import name.sydalia.pic.presenter.ImagePresenter
import name.sydalia.pic.presenter.LaunchHelper
import name.sydalia.pic.presenter.PictureHelper
import name.sydalia.pic.presenter.StartupChecker
import name.sydalia.pic.presenter.StatsManager
import name.sydalia.pic.settings.UploadSettings
import name.sydalia.pic.util.PicHelper
import name.sydalia.pic.util.PicUtils
import name.sydalia.pic.util.RecoveryHelper
import name.sydalia.pic.widget.AddServerPopup
import name.sydalia.pic.widget.SlideMenuView
import name.sydalia.upload.KDDiskCache
import name.sydalia.upload.ServerConfigHolder
import name.sydalia.upload.ServerConfigStore
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.dao.PicDatabase
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.task.UploadManager
import name.sydalia.upload.task.UploadTask
import name.sydalia.upload.view.ProgressView

/**
 * Implements ImagePresenter.UploadListener, so upload progress, failure and success for every task
 * started from this screen arrive here on the listener methods below.
 */
class MainActivity : BasePicActivity(), ImagePresenter.UploadListener {

    /**
     * Nullable only because it needs the inflated activity; it is assigned right after
     * setContentView in onCreate, and every use dereferences it with !!.
     */
    private var pictureHelper: PictureHelper? = null

    /**
     * Tracks whether the server popup is open so refreshArrow can turn the selector arrow to
     * match; it is set true when the popup opens and false in its dismiss listener.
     */
    private var arrowExpanded = false

    private lateinit var mRecentAdapter: CommonAdapter<PicRecord>

    /**
     * Holds the last total record count from the database observer in setupViews; it is written
     * there and nowhere else in this class.
     */
    private var watchCount = 0

    /**
     * The anonymous callback forwards each granted request code to handlePermissionGranted, which
     * chooses the follow-up action for that code.
     */
    private val permissionHelper = PermissionHelper(
        this,
        object : PermissionHelper.Callback {
            override fun onGranted(requestCode: Int) {
                handlePermissionGranted(requestCode)
            }
        })

    /**
     * Receives this activity twice, once as the host and once as its UploadListener, together with
     * the shared permissionHelper.
     */
    private var uploadPresenter = ImagePresenter(this, permissionHelper, this)

    private var albumLoader = AlbumLoader(this)

    private val serverConfigs = ServerConfigHolder()

    private val serverConfigStore = ServerConfigStore()

    private var syncManager = BackupPresenter(this)

    private var backupManager = BackupManager(this)

    private var statsManager = StatsManager(this)

    private var uploadSettings = UploadSettings()

    private var addHostingHelper = AddHostingHelper(this)

    /**
     * The arrow flag is set only after the popup is shown, and the popup's dismiss listener sets
     * it back to false, so the arrow flips open and closed as a pair.
     */
    private val selectClickListener = View.OnClickListener {
        showAddServerPopup()
        arrowExpanded = true
        refreshArrow()
    }

    private val logTag = "MainActivity"

    /**
     * Caps both the records loaded from the database and the size of the grid kept by
     * addRecentRecords.
     */
    private val maxRecentCount = 6

    /**
     * Routes an optional dismiss listener to the picture dialog; it throws if called before
     * onCreate has created pictureHelper.
     */
    private fun showRecordDialog(
        record: PicRecord,
        listener: DialogInterface.OnDismissListener? = null
    ) {
        pictureHelper!!.show(record, true)
        pictureHelper!!.setOnDismissListener(listener)
    }

    private fun showAddServerPopup() {
        val popup = AddServerPopup(this)
        // The current selection is passed in so the popup can show which server is active.
        val lastConfig = serverConfigStore.currentConfig()
        popup.setData(serverConfigs.allConfigs(), lastConfig, object : ResultCallback<AbsConfig<*>> {
            override fun onResult(bean: AbsConfig<*>?) {
                // A chosen config is saved as the current server, shown in the toolbar label and
                // logged with its server key; a null result only shows a toast.
                if (null != bean) {
                    serverConfigStore.select(bean)
                    val tvSelector = findViewById<TextView>(R.id.tvServerSelector)
                    tvSelector.text = bean.serverName
                    PicEvent.selectServer(bean.picServer().key(), "main")
                } else {
                    ToastUtil.showRes(R.string.once_param_name_null)
                }
            }

        })
        // The footer holds two actions: add a new hosting through AddHostingHelper, or open the
        // full server list screen.
        val footer = LayoutInflater.from(this).inflate(R.layout.popup_main_server, null)
        val tvAdd = footer.findViewById<View>(R.id.tvAdd)
        val ivEdit = footer.findViewById<View>(R.id.ivEdit)

        tvAdd.setOnClickListener {
            addHostingHelper.show()
            popup.dismiss()
        }

        ivEdit.setOnClickListener {
            openServerListPopup(popup)
            ActionEvent.menuClick("picserver")
        }

        // The edit callback opens ServerFormActivity only for configs whose mForm is non-null; the
        // popup is dismissed in both cases.
        popup.setOnEditListener(object : ResultCallback<AbsConfig<*>> {
            override fun onResult(bean: AbsConfig<*>?) {
                bean?.let {
                    if (null != it.mForm) {
                        ServerFormActivity.start(this@MainActivity, it)
                    }
                }
                popup.dismiss()
            }

        })
        popup.addFooter(footer)
        val helpText = getString(R.string.action_add_hosting)
        popup.setTitle(helpText)
        popup.setEditable(true)
        popup.setOnDismissListener {
            arrowExpanded = false
            refreshArrow()
        }
        // A zero offset places the popup flush under the toolbar, aligned to its start edge.
        val padding = AppUtils.dp2px(0)
        PopupWindowCompat.showAsDropDown(
            popup,
            findViewById<Toolbar>(R.id.toolbar),
            padding,
            padding,
            Gravity.START
        )
    }

    /**
     * The title row is always shown; the grid and the empty-state text swap visibility, so an
     * empty or null data list shows only the placeholder.
     */
    private fun refreshRecentVisibility() {
        findViewById<RelativeLayout>(R.id.rlRecentTitle).visibility = View.VISIBLE
        if (null != mRecentAdapter.dataList && mRecentAdapter.dataList.isNotEmpty()) {
            findViewById<TextView>(R.id.tvRecentPoint).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvRecentList).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvRecentPoint).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvRecentList).visibility = View.GONE
        }
    }

    /**
     * A single new record is added to the existing grid; when the grid already holds six items,
     * index 5 is removed first, so six plus one still leaves six. A batch of several records, or
     * an adapter that was empty before, is reloaded from the database instead.
     */
    private fun addRecentRecords(records: List<PicRecord>) {
        val isEmpty = mRecentAdapter.isEmpty()
        if (1 == records.size) {
            if (mRecentAdapter.itemCount >= maxRecentCount) {
                mRecentAdapter.removeAt(maxRecentCount - 1)
            }
            mRecentAdapter.addData(records)
        }
        findViewById<RecyclerView>(R.id.rvRecentList).j1(0)

        // isEmpty is read before addData runs, so the first record ever added still triggers a
        // full reload through loadRecentRecords.
        if (isEmpty || records.size > 1) {
            loadRecentRecords()
        }
    }

    private fun clearRecentState() {

    }

    /**
     * The activation icon in the slide menu keeps its own colours when PayManager reports
     * activation and is greyed out otherwise.
     */
    private fun refreshRightIcon() {
        if (PayManager.getInstance().isActivated()) {
            findViewById<SlideMenuView>(R.id.slideMenu).rightIcon.clearColorFilter()
        } else {
            AppUtils.grayIcon(findViewById<SlideMenuView>(R.id.slideMenu).rightIcon)
        }
    }

    /**
     * Reads a fresh UploadSettings instance; when auto-open is on, the album card is clicked
     * programmatically after 700 ms and a toast explains why the picker appeared.
     */
    private fun autoOpenAlbum() {
        if (UploadSettings().isAutoOpenAlbum()) {
            findViewById<CardView>(R.id.operatePic).postDelayed({
                findViewById<CardView>(R.id.operatePic).performClick()
                ActionEvent.autoOpenAlbum()
                ToastUtil.show(getString(R.string.tip_auto_open_album))
            }, 700)
        }
    }

    private fun trackPageEvent(pageName: String) {
        LaunchHelper.check(this, pageName)
    }

    /**
     * Looks up the record by URL and deletes it on the IO dispatcher, then reports on the main
     * thread. flag is the delete result, or null when no record matched, so only a positive count
     * removes the matching item from the grid.
     */
    private fun deleteDbRecord(url: String?) {
        if (url.isNullOrEmpty()) return
        GlobalScope.launch(Dispatchers.IO) {
            val picRecord = PicDatabase.get().picDao().findByUrl(url)
            val flag =
                picRecord?.run { PicDatabase.get().picDao().delete(this) }
            GlobalScope.launch(Dispatchers.Main) {
                Logger.t(logTag).d(
                    "del success ${picRecord.toString()}"
                )
                if (null != flag && flag > 0) {
                    ToastUtil.show("已同步删除本地记录 ")
                    val entity =
                        mRecentAdapter.dataList.find { it.url == url }
                    mRecentAdapter.remove(entity)
                } else {
                    PicHelper.tip("本地无记录")
                }
            }
        }
    }

    /**
     * The click listener is attached at once; the current server name is read on the IO dispatcher
     * and written to the label on the main thread.
     */
    private fun fillServerSelector() {
        findViewById<LinearLayout>(R.id.llSelect).setOnClickListener(selectClickListener)
        GlobalScope.launch(Dispatchers.IO) {
            val name = serverConfigStore.currentServerName()
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<TextView>(R.id.tvServerSelector).text = name
            }
        }
    }

    private fun openServerListPopup(popup: AddServerPopup) {
        startActivity(Intent(this, ServerListPicActivity::class.java))
        popup.dismiss()
    }

    /**
     * Request code 199 is the startup request made in onCreate and reloads the album after 800 ms.
     * 200 replays the intent the presenter kept pending. 201 and 202 reopen the album or camera
     * picker.
     */
    private fun handlePermissionGranted(requestCode: Int) {
        if (requestCode == 200) {
            if (uploadPresenter.pendingIntent() != null) {
                handleIntent(uploadPresenter.pendingIntent()!!)
            }
        } else if (requestCode == 201) {
            openInnerPicker("AppInner")
        } else if (requestCode == 202) {
            openCameraPicker("AppInnerCamera")
        } else if (requestCode == 199) {
            findViewById<CardView>(R.id.operatePic).postDelayed({
                albumLoader.load(null)
            }, 800)
        }
    }

    /**
     * Starts crash and analytics reporting on the IO dispatcher, enabled only outside debug
     * builds, records the setup time in PicUsage and turns off debug output for the disk cache and
     * stats helpers.
     */
    private fun initBackgroundService() {
        GlobalScope.launch(Dispatchers.IO) {
            AppCenter.start(
                application, "<APP_CENTER_SECRET>",
                Analytics::class.java, Crashes::class.java
            )
            AppCenter.setEnabled(!PicHelper.isDebug())
            val pi = PicUsage()
            pi.setupTime()

            KDDiskCache.setDebug(false)
            StatsUtils.setDebug(false)

            val client = OkHttpClient()
            val request = Request.Builder().url("https://github.com/square/OkHttp").build()
            val executor = Executors.newScheduledThreadPool(1)
            // The response is closed as soon as it arrives, and failures are ignored.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }

    /**
     * Each cell is sized from the RecyclerView's measured width, so cells come out square only
     * once the list has been measured.
     */
    private fun initRecentList() {
        mRecentAdapter = object : CommonAdapter<PicRecord>(
            this@MainActivity,
            R.layout.item_main_recent
        ) {
            override fun convert(holder: RecycleViewHolder?, entity: PicRecord, position: Int) {
                // three square cells per row
                val width = (findViewById<RecyclerView>(R.id.rvRecentList).measuredWidth
                        - AppUtils.dp2px(12) * 2) / 3
                holder?.itemView?.layoutParams?.width = width
                holder?.itemView?.layoutParams?.height = width
                PicUtils.loadImage(
                    entity,
                    holder!!.findView(R.id.ivImg) as ImageView
                )
                val llMore = holder.findView(
                    R.id.llMore
                ) as LinearLayout
                llMore.background =
                    ThemeHelper.itemBackground()
                // The "more" area opens the record dialog for the item at the bound position,
                // while a tap on the rest of the cell opens the slide viewer through the adapter's
                // item listener.
                llMore.setOnClickListener {
                        PicEvent.openRecord(true)
                        showRecordDialog(mRecentAdapter.getItem(position) as PicRecord, null)
                    }
            }
        }
        findViewById<RecyclerView>(R.id.rvRecentList)?.layoutManager = GridLayoutManager(this, 3)
        mRecentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                PicEvent.openPreview()
                // Passes the whole current grid list so the viewer can page through the recent
                // records.
                ImgSlideActivity.start(
                    this@MainActivity,
                    mRecentAdapter.getItem(position) as PicRecord,
                    mRecentAdapter.dataList
                )
            }
        })
        findViewById<RecyclerView>(R.id.rvRecentList)?.adapter = mRecentAdapter
    }

    /**
     * Builds five drawer entries; each opens its screen or dialog and logs a menu-click event with
     * a short tag.
     */
    private fun buildSlideMenuItems(): MutableList<SlideMenuItem> {
        val items = mutableListOf<SlideMenuItem>()
        items.add(
            SlideMenuItem(
                R.drawable.ic_settings_data,
                R.string.store_manager, View.OnClickListener {
                    startActivity(Intent(this, SettingDataActivity::class.java))
                    ActionEvent.menuClick("data")
                })
        )
        items.add(
            SlideMenuItem(
                R.drawable.ic_settings_album,
                R.string.linkImage,
                View.OnClickListener {
                    startActivity(Intent(this, ImgAlbumActivity::class.java))
                    ActionEvent.menuClick("album")
                })
        )
        items.add(
            SlideMenuItem(
                R.drawable.ic_settings_help,
                R.string.help,
                View.OnClickListener {
                    showHelpDialog(this)
                    ActionEvent.menuClick("help")
                })
        )
        items.add(SlideMenuItem(
            R.drawable.ic_settings,
            R.string.settings, View.OnClickListener {
                startActivity(Intent(this, SettingsActivity::class.java))
                ActionEvent.menuClick("setting")
            }))
        items.add(
            SlideMenuItem(
                R.drawable.ic_settings_about,
                R.string.about,
                View.OnClickListener {
                    startActivity(Intent(this, AboutPicActivity::class.java))
                    ActionEvent.menuClick("about")
                })
        )
        return items
    }

    /**
     * Observes records created in the last seven days: 1000 × 3600 × 24 × 7 = 604,800,000 ms,
     * which still fits in an Int. Each emission replaces the grid with at most the first six
     * records and refreshes the visibility of the empty state.
     */
    private fun loadRecentRecords() {
        val target = Date(System.currentTimeMillis() - 1000 * 3600 * 24 * 7)
        PicDatabase.getInstance(BaseApp.appContext).picDao().loadSince(target).observe(this, Observer<List<PicRecord>> { t ->
            if (t.size > maxRecentCount) {
                mRecentAdapter.setData(t.subList(0, maxRecentCount))
            } else {
                mRecentAdapter.setData(t)
            }
            mRecentAdapter.notifyDataSetChanged()
            refreshRecentVisibility()
        })
    }

    /**
     * The drawer is attached at the END edge, so open and close both use Gravity.END.
     */
    @SuppressLint("WrongConstant")
    private fun setDrawerOpen(open: Boolean = true, withAnim: Boolean = true) {
        if (open) {
            findViewById<DrawerLayout>(R.id.drawLayout).openDrawer(Gravity.END, withAnim)
        } else {
            findViewById<DrawerLayout>(R.id.drawLayout).closeDrawer(Gravity.END, withAnim)
        }
    }

    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val type = intent.type
        if ((Intent.ACTION_SEND == action || Intent.ACTION_SEND_MULTIPLE == action)
            && type != null
        ) {
            if (type.startsWith("image/") || "*/*" == type) {
                uploadPresenter.handleShareIntent(intent)
            }
        } else if ("name.sydalia.action.album" == action) {
            openInnerPicker("ShortCutAlbum")
        } else if ("name.sydalia.action.camera" == action) {
            openCameraPicker("ShortCutCamera")
        } else if ("name.sydalia.action.link" == action) {
            openLinkInput("ShortCutLink")
        } else {
            autoOpenAlbum()
        }
    }

    /**
     * When the layout has a custom title view, the toolbar's own title is cleared so the text does
     * not appear twice.
     */
    private fun setToolbarTitle(string: CharSequence) {
        if (findViewById<TextView>(R.id.tvTitle) != null) {
            findViewById<Toolbar>(R.id.toolbar).title = ""
            findViewById<TextView>(R.id.tvTitle).text = string
        } else {
            findViewById<Toolbar>(R.id.toolbar).title = string
        }
    }

    /**
     * Layout work is deferred with post so measured sizes are available. The bottom card's height
     * is taken as half its width.
     */
    private fun updateContentLayout() {
        val contentView = findViewById<RelativeLayout>(R.id.rlMainContent)
        findViewById<RelativeLayout>(R.id.rlMainContent).post {
            val params = findViewById<LinearLayout>(R.id.llCenterAction)
                .layoutParams as RelativeLayout.LayoutParams
            val toolbarSize = resources.getDimension(R.dimen.toolbar_plus_title_height)
            val mainHeight = contentView.measuredHeight.toFloat()
            val bottomHeight =
                findViewById<CardView>(R.id.flBottomRecent).measuredWidth / 4 * 2
            // golden-section point of the height left above the recent list
            val centerHeight = (mainHeight - (bottomHeight + toolbarSize)) * 0.38200003f
            params.bottomMargin =
                (centerHeight - findViewById<LinearLayout>(R.id.llCenterAction).measuredHeight / 2).toInt()
            // The slide menu width is fixed at 71.8 % of the content width, recomputed on every
            // resume.
            findViewById<SlideMenuView>(R.id.slideMenu).layoutParams.width =
                (contentView.measuredWidth * 0.718f).toInt()
            findViewById<LinearLayout>(R.id.llCenterAction).requestLayout()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setupViews() {
        // The title is set in a post so it runs after the title view is laid out.
        findViewById<TextView>(R.id.tvTitle).post { setToolbarTitle(getString(R.string.app_name)) }

        fillServerSelector()
        findViewById<CardView>(R.id.operatePic).setOnClickListener {
            openInnerPicker(
                "AppInner"
            )
        }
        findViewById<CardView>(R.id.operateCamera).setOnClickListener {
            openImportOptions(this)
        }
        // Keeps watchCount and the "watch all" label in step with the total record count; a count
        // of zero gets its own string without a number.
        PicDatabase.get().picDao().count()?.observe(this, Observer<Int> { t ->
            if (t != null) {
                watchCount = t
                val text = findViewById<TextView>(R.id.tvWatchMore)
                if (t == 0) {
                    text.text = getString(R.string.zero_watch_more)
                } else {
                    val textFormat = getString(R.string.action_watch_all_param)
                    text.text = String.format(textFormat, t)
                }
            }
        })
        findViewById<SlideMenuView>(R.id.slideMenu).setDrawerLayout(findViewById(R.id.drawLayout))
        findViewById<SlideMenuView>(R.id.slideMenu).setLeftAction(
            R.drawable.ic_arrow_left_black_24dp,
            MooClickListener()
        )
        findViewById<SlideMenuView>(R.id.slideMenu).setMenus(buildSlideMenuItems())
        // The right action is the activation drawable; a tap opens activation and a long click
        // only reports the activation state in a toast.
        val pay = resources.getDrawable(R.drawable.ic_activation)
        findViewById<SlideMenuView>(R.id.slideMenu).setRightAction(pay)
        findViewById<SlideMenuView>(R.id.slideMenu)
            .setActionClick(View.OnClickListener {
                PicUtils.openActivation(this)
            })
        refreshRightIcon()

        if (PayManager.getInstance().isActivated()) {
            findViewById<SlideMenuView>(R.id.slideMenu).rightIcon.clearColorFilter()
        } else {
            AppUtils.grayIcon(findViewById<SlideMenuView>(R.id.slideMenu).rightIcon)
        }

        findViewById<SlideMenuView>(R.id.slideMenu)
            .setActionLongClick(View.OnClickListener {
                if (PayManager.getInstance().isActivated()) {
                    ToastUtil.showCenter("您已激活")
                } else {
                    ToastUtil.showCenter("尚未激活")
                }
            })
        // The overflow icon is tinted white before it is set on ivMore.
        val moreDrawable = resources.getDrawable(R.drawable.ic_more_black_24dp)
        moreDrawable.setTint(resources.getColor(R.color.colorWhite))
        findViewById<ImageView>(R.id.ivMore).setImageDrawable(moreDrawable)
    }

    /**
     * Draws a number from 1 to 5 inclusive; only 1 and 3 show a toast with a scale animation, so
     * about two clicks in five react.
     */
    private class MooClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val roll = (1..5).random()
            if (roll == 1) {
                ToastUtil.showCenter("moo~")
                AnimUtils.scale(view, 0.6f, 1.3f, 0.7f, 600L)
            } else if (roll == 3) {
                ToastUtil.showCenter("moo moo~")
                AnimUtils.scale(view, 0.8f, 1.1f, 0.6f, 200L)
            }
        }
    }

    private fun refreshArrow() {
        AnimUtils.rotateArrow(
            findViewById<ImageView>(R.id.ivArrow), arrowExpanded
        )
    }

    /**
     * The dialog stays open while UrlParser finds no URL and shows a tip in the input view;
     * otherwise it closes and the parsed list goes to the presenter for upload.
     */
    private fun openLinkInput(from: String) {
        PicEvent.openSource(from)
        val builder = InputDialog.Builder(this)
        builder.setTitle("请粘贴图片链接地址")
        builder.setCancelable(false)
        builder.setMultiLine()
        builder.setMaxLines(30)
        builder.setPositiveText(R.string.empty)
        builder.setOnConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(input: String, view: InputTipView, dialog: CommonDialog) {
                val urls = UrlParser.parse(input)
                if (urls.isEmpty()) {
                    view.setTip("请输入正确的图片链接")
                } else {
                    dialog.dismiss()
                    uploadPresenter.uploadUrls(urls)
                }
            }
        })
        builder.show()
    }

    /**
     * Option 0 opens the camera and option 1 the link input; any other index is only logged, and a
     * null result returns before logging.
     */
    private fun openImportOptions(context: Context) {
        val options = OptionDialog(this)
        options.setCancelable(true)
        options.setItems(R.array.import_option, object : ResultCallback<Int> {
            override fun onResult(option: Int?) {
                if (null == option) {
                    return
                }
                if (option == 0) {
                    openCameraPicker("AppInnerCamera")
                } else if (option == 1) {
                    openLinkInput("AppInnerLink")
                }
                ActionEvent.optionClick(option.toString())
            }
        })
        options.show(null)
    }

    /**
     * The dialog title is filled with the task's success count and the server's display name, and
     * the body shows the links rendered in the saved link format.
     */
    private fun openUploadSuccess(list: List<PicRecord>, task: UploadTask) {
        val format = uploadSettings.linkFormat()
        val links = PicUtils.formatLinks(list, format)
        CommonDialog.Builder(this).apply {
            setTitle(
                String.format(
                    getString(R.string.tip_upload_success),
                    task.successCount(), task.server().displayName()
                )
            )
            setContent(links, 12, resources.getColor(R.color.colorSubTitle))
            setPositiveButton(
                R.string.action_copy,
                UploadSuccessListener(this@MainActivity, links, task, format)
            )
            showNegative()
            show()
        }
    }

    /**
     * Copies the formatted links, then shows a snackbar with the number copied and the format
     * name, plus a share action.
     */
    private class UploadSuccessListener(
        private val activity: MainActivity,
        private val links: String,
        private val task: UploadTask,
        private val format: LinkFormat
    ) :
        CommonDialog.OnClickListener {
        override fun onClick(view: View, dialog: CommonDialog) {
            AppUtils.copy(activity, links)
            val entity = activity.findViewById<RelativeLayout>(R.id.rlMainContent)
            val snackStr = activity.getString(R.string.tip_copy_success)
                .format(task.successCount(), format.name)
            ToastUtil.showSnack(
                entity,
                snackStr,
                activity.getString(R.string.kdsdk_share),
                ShareClickListener(this)
            )
            PicEvent.copyLink("mainAfterUpload")
        }

        /**
         * Holds the outer listener so the share action reaches the same activity and link text
         * that were copied.
         */
        class ShareClickListener(private val outer: UploadSuccessListener) :
            View.OnClickListener {
            override fun onClick(view: View) {
                ShareUtils.shareText(outer.activity, outer.links)
                PicEvent.shareLink("snackShareMainPatch")
            }
        }
    }

    /**
     * Each help item is an index into R.array.help_options: indices 0 to 2 open help pages, 3
     * opens feedback, and every index is logged.
     */
    fun showHelpDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setItems(R.array.help_options, HelpOptionListener(context))
        val dialog = builder.create()
        DialogHelper.show(context, dialog)
    }

    fun gotoList(view: View) {
        ImgListActivity.start(this, 0)
        PicEvent.openList("recent")
    }

    fun openInnerPicker(type: String) {
        uploadPresenter.pickFromAlbum()
        PicEvent.openSource(type)
    }

    fun openCameraPicker(type: String) {
        uploadPresenter.takePhoto()
        PicEvent.openSource(type)
    }

    /**
     * Activity results are passed on to the presenter, which handles the picker and camera
     * results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        uploadPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dark mode setting is applied before super.onCreate and before the layout is inflated.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        DarkModeHelper.apply()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pictureHelper = PictureHelper(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupViews()
        // Registers the broadcast actions that onReceiveAction handles below.
        registerActions(
            "name.sydalia.action.deletePic",
            "name.sydalia.action.deleteServerPic",
            "name.sydalia.action.updatePic",
            "name.sydalia.action.refillPic",
            "name.sydalia.action.autoSetDark",
            "name.sydalia.action.userDataChange",
            "name.sydalia.action.paySuccess",
            "name.sydalia.action.addPicServer",
            "name.sydalia.action.updatePicServer",
            "name.sydalia.action.autoRecoverSuccess"
        )
        // handleIntent runs before the grid is set up; the paths it takes here start pickers, post
        // delayed work or pass the intent to the presenter.
        handleIntent(intent)
        initRecentList()
        loadRecentRecords()
        trackPageEvent("mainCreate")
        // Startup permission request with code 199; when granted, handlePermissionGranted reloads
        // the album.
        permissionHelper.request(
            199, getString(R.string.msg_grant_tip),
            getString(R.string.app_name),
            Intent(this, AboutPicActivity::class.java)
        )
        syncManager.setSyncEnabled(uploadPresenter.isSyncEnabled())
        backupManager.check()
        initBackgroundService()
        statsManager.start()
        afterCreate()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Intents delivered to the running activity are routed the same way as the launching intent,
     * so a plain relaunch can auto-open the album again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    @SuppressLint("WrongConstant")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // "more" opens the drawer at the END edge; the result is still passed to the superclass.
        when (item.itemId) {
            R.id.action_more -> {
                setDrawerOpen()
                ActionEvent.menuClick("more")
            }
            R.id.action_feedback -> {
                DialogHelper.showFeedback(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The layout is recomputed on every resume. The album loads only when permission is
        // already held, and after it loads, the sync presenter is told the permission state and
        // the startup checks run.
        updateContentLayout()
        if (permissionHelper.hasPermission()) {
            albumLoader.load(object : ResultCallback<Any> {
                override fun onResult(result: Any?) {
                    syncManager.onPermissionChecked(permissionHelper.hasPermission())
                    StartupChecker(this@MainActivity).check()
                }
            })
        }
    }

    override fun onReceiveAction(action: String?, data: Intent) {
        super.onReceiveAction(action, data)
        when (action) {
            "name.sydalia.action.autoRecoverSuccess" -> {
                RecoveryHelper.reset()
                trackPageEvent("afterRecovery")
                fillServerSelector()
            }
            "name.sydalia.action.paySuccess" -> {
                refreshRightIcon()
            }
            "name.sydalia.action.deletePic" -> {
                // The deleted record arrives as a serializable "entity" extra and is removed from
                // the grid directly, without a database reload.
                mRecentAdapter.remove(data.getSerializableExtra("entity") as PicRecord)
                refreshRecentVisibility()
                clearRecentState()
            }
            "name.sydalia.action.addPicServer" -> {
                fillServerSelector()
            }
            "name.sydalia.action.updatePicServer" -> {
                fillServerSelector()
            }
            "name.sydalia.action.updatePic" -> {
                mRecentAdapter.update(data.getSerializableExtra("entity") as PicRecord)
            }
            "name.sydalia.action.userDataChange" -> {
                // Backups run only when sync is enabled; the reason and the changed entity are
                // taken from the extras.
                if (!uploadPresenter.isSyncEnabled()) return
                Logger.t(logTag).d("auto backup:" + data.getStringExtra("reason"))
                syncManager.backup(
                    data.getStringExtra("reason")!!,
                    data.getSerializableExtra("entity") as ISync
                )
            }
            "name.sydalia.action.autoSetDark" -> {
                DarkModeHelper.onAutoSetDark(data, findViewById<RelativeLayout>(R.id.rlMainContent))
            }
            "name.sydalia.action.deleteServerPic" -> {
                // A server-side delete carries the URL in the "attr" extra; the matching local
                // record is removed by deleteDbRecord.
                deleteDbRecord(data.extras?.getString("attr"))
                clearRecentState()
            }
            "name.sydalia.action.refillPic" -> {
                loadRecentRecords()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only an explicit denial of the first permission goes to the presenter; an empty result
        // array falls through to permissionHelper like a grant.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            uploadPresenter.onPermissionDenied(requestCode)
        } else {
            permissionHelper.onRequestResult(requestCode)
        }
    }

    /**
     * Maps the help item index to an action; each index is logged whatever it is.
     */
    private class HelpOptionListener(private val activity: Context) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == 0) {
                AppUtils.openUrl(activity, "https://help.example/docs/1")
            } else if (which == 1) {
                AppUtils.openUrl(activity, "https://help.example/docs/2")
            } else if (which == 2) {
                AppUtils.openUrl(activity, "https://help.example/docs/3")
            } else if (which == 3) {
                DialogHelper.showFeedback(activity)
            }
            ActionEvent.optionClick(which.toString())
        }
    }

    /**
     * Each call adds a new row to llProgress and returns it to the presenter for one task.
     */
    override fun createProgressView(): ProgressView {
        val view = ProgressView(this)
        findViewById<LinearLayout>(R.id.llProgress).addView(view)
        return view
    }

    /**
     * Tasks without a progress view are skipped silently.
     */
    override fun onProgress(task: UploadTask, progress: Int, progressText: String) {
        task.progressView()?.apply {
            setProgress(progress)
            setText("${getString(R.string.had_upload)} $progressText")
        }
    }

    override fun onMessage(task: UploadTask, msg: String) {
        task.progressView()?.showMessage(msg)
    }

    /**
     * Clears the row left from a previous file and shows the new file's image before its progress
     * starts.
     */
    override fun onPrepare(task: UploadTask, filePath: String, progressText: String) {
        task.progressView()?.apply {
            reset()
            setImage(filePath)
            setText("${getString(R.string.prepare_upload)} $progressText")
        }
    }

    /**
     * The error view and its delete or retry buttons appear only when both a message and a
     * progress view exist. Delete removes the row and drops the task from UploadManager, and retry
     * hands the task back to it.
     */
    override fun onFail(task: UploadTask, error: PicUploadError) {
        PicEvent.uploadFail(error)
        val progressView = task.progressView()
        val msg = error.msg
        if (msg != null && progressView != null) {
            progressView.showError(msg, object : ProgressView.Callback {
                override fun onDelete() {
                    findViewById<LinearLayout>(R.id.llProgress).removeView(progressView)
                    UploadManager.getInstance().remove(task)
                }

                override fun onRetry() {
                    UploadManager.getInstance().retry(task)
                }
            })
        }
        // In a batch where some files already succeeded, the grid is reloaded from the database so
        // those records appear.
        if (task.isMultiple() && task.successList().isNotEmpty()) {
            loadRecentRecords()
        }
    }

    /**
     * The grid and the result view are updated at once; after 300 ms the progress row is removed
     * and the result is shown. A batch opens the link dialog unless PicHelper asks to skip it, and
     * a single upload opens the record dialog for its only item.
     */
    override fun onSuccess(task: UploadTask, list: List<PicRecord>) {
        val progressView = task.progressView()
        progressView?.apply {
            showSuccess(getString(R.string.upload_success))
        }
        addRecentRecords(list)
        pictureHelper!!.showResult(findViewById<RelativeLayout>(R.id.rlMainContent), list)
        progressView?.postDelayed({
            findViewById<LinearLayout>(R.id.llProgress).removeView(progressView)
            if (task.isMultiple()) {
                if (PicHelper.skipResultDialog(this)) {
                    return@postDelayed
                }
                openUploadSuccess(list, task)
            } else {
                showRecordDialog(list[0], null)
            }
        }, 300)
        // The success event is built from the first record only and sent on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            PicEvent.uploadSuccess(
                list[0],
                PicHelper.deviceInfo(),
                uploadSettings.linkFormat().name, task, false,
                uploadSettings.currentMode()
            )
        }
    }

    @SuppressLint("WrongConstant")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the drawer call for the END edge returns true, the drawer is closed and the key is
        // consumed.
        val drawLayout = findViewById<DrawerLayout>(R.id.drawLayout)
        if (drawLayout.B(Gravity.END)) {
            setDrawerOpen(false)
            return true
        }
        // Back during an active upload moves the task to the background instead of finishing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && UploadManager.getInstance().isUploading()) {
            moveTaskToBack(true)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

}
