/*
 * Runs the main screen: a drawer layout whose content frame holds a single home fragment, driven
 * by two view models taken from this activity's scope. Intents arriving at creation or through
 * onNewIntent go through handleIntent into the home view model. MainVM's tab state decides whether
 * the drawer may open. Account events from EventCenter update MainVM's login state or show
 * dialogs; that observer is registered in onCreate and removed in onDestroy. Permission results
 * pass through PermissionHelper, and both its callback and onResume lead into the about-menu
 * presenter.
 */
package name.sydalia.pic.home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountDialogHelper
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.event.LoginResult
import name.sydalia.base.AnalyticsTracker
import name.sydalia.base.MessageUtils
import name.sydalia.base.PermissionHelper
import name.sydalia.base.PermissionUtils
import name.sydalia.base.ThemeUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import name.sydalia.pic.R
import name.sydalia.pic.activity.AboutPicActivity
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.pic.about.AboutMenuPresenter
import name.sydalia.pic.home.home.HomeFragment
import name.sydalia.pic.home.home.HomeViewModel
import name.sydalia.pic.model.PicUsage
import name.sydalia.pic.present.SafeLittlePresenter
import name.sydalia.pic.present.UpgradeTempPresenter
import name.sydalia.pic.present.VersionPresenter
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.CommonTracker
import name.sydalia.pic.ui.SpUtils
import name.sydalia.upload.UploadSettings

class MainActivity : BasePicActivity() {

    private val tag = "MainActivity"

    private val aboutMenuPresenter: AboutMenuPresenter = AboutMenuPresenter(this@MainActivity)

    private lateinit var vmMain: MainVM

    private lateinit var vmHome: HomeViewModel

    private lateinit var permissionHelper: PermissionHelper

    private val safeLittlePresenter: SafeLittlePresenter = SafeLittlePresenter(this@MainActivity)

    /**
     * Both lazy lookups need the layout inflated, so they must not be read before setContentView
     * in onCreate.
     */
    private val drawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.container_drawer) }

    private val contentLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.main_content) }

    private val upgradeTempPresenter: UpgradeTempPresenter = UpgradeTempPresenter(this@MainActivity)

    /**
     * After recreation the fragment manager has already restored the fragment tagged "1", so it is
     * reused rather than a second HomeFragment being built; addHomeFragment uses the same tag.
     */
    private val homeFragment: Fragment by lazy { supportFragmentManager.findFragmentByTag("1") ?: HomeFragment() }

    /**
     * Reached only from the last branch of handleIntent, when the intent is neither a share nor
     * one of the three custom actions. The delayed task is posted on the decor view, so it runs on
     * the main thread 700 ms after the toast.
     */
    private fun autoOpenAlbum() {
        val picSettings = PicSettings()
        if (picSettings.isOpenAlbumWhenStart()) {
            MessageUtils.showShort(getString(R.string.tip_auto_open_album))
            window.decorView.postDelayed({
                vmHome.setDoneFlag()
                CommonTracker.reportOpenAlbumAuto()
            }, 700)
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so whatever it sets is in effect before
        // the layout is inflated.
        ThemeUtils.applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        vmMain = ViewModelProvider(this).get(MainVM::class.java)
        vmHome = ViewModelProvider(this).get(HomeViewModel::class.java)
        permissionHelper = PermissionHelper(this, object : PermissionHelper.PermissionResultCallback {
            override fun onResult(code: Int) {
                onPermissionResult(code)
            }
        })
        val grantTip = getString(R.string.msg_grant_tip)
        val appName = getString(R.string.app_name)
        // 199 is the request code that onPermissionResult reacts to. The same dialog call is
        // repeated from onRequestPermissionsResult when a result is denied.
        permissionHelper.showPermissionDeniedDialog(199, grantTip, appName, Intent(this, AboutPicActivity::class.java))
        supportActionBar?.hide()

        // Only a true value opens the left drawer; false leaves the drawer as it is rather than
        // closing it.
        vmHome.observeShowFlag(this, Observer<Boolean> {
            if (it) {
                drawerLayout.openDrawer(Gravity.LEFT)
            }
        })

        // Intent data goes into vmHome instead of straight to the fragment, which may not exist
        // yet at this point.
        handleIntent(intent)
        vmMain.init(this)
        // tabState starts as Home, so the drawer starts unlocked; any other tab locks it closed.
        vmMain.observeTab(this, Observer<MainVM.Tab> {
            when (it) {
                MainVM.Tab.Home -> drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                else -> drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })

        // On recreation the restored fragment is already attached, and adding it again would put a
        // duplicate in main_content.
        if (savedInstanceState == null) {
            addHomeFragment()
        }

        disableSwipeBack()
        startBackgroundService()
        trackEvent("mainCreate")
        safeLittlePresenter.onCreate()
        upgradeTempPresenter.checkUpgrade()
        // Paired with removeObserver in onDestroy.
        EventCenter.observe(sessionObserver)
    }

    /**
     * Each action is checked on its own: isProUser carries a Boolean and loginSuccess a LoginResult.
     */
    private val sessionObserver = Observer<GEvent> {
        if (it?.action == "name.sydalia.account.isProUser") {
            vmMain.loginState.postValue(it.extra as Boolean)
        }

        if (it?.action == "name.sydalia.account.loginSuccess") { // 登录成功
            // A missing session or a non-pro session both post false; only a session whose isPro()
            // is true posts true.
            vmMain.loginState.postValue((it.extra as LoginResult).session?.isPro() == true)
        }

        if (it?.action == "name.sydalia.account.session.normal") { // 当收到登录状态为正常时

        }

        if (it?.action == "name.sydalia.account.logoutSuccess") { // 当收到登出成功时，再彻底删除的登录相关的状态信息
            AccountCenter.getInstance().setProUser(false)
            AccountCenter.getInstance().clearSession()
        }

        if (it?.action == "name.sydalia.account.session.expire") { // 登录状态过期
            AccountDialogHelper.showProExpiredDialog(this)
        }

        if (it?.action == "name.sydalia.account.session.bindOther") { // 绑定了其他设备
            Logger.t(tag).e("绑定了其他设备，清除本地 session ")
            AccountDialogHelper.showLogoutDialog(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.removeObserver(sessionObserver)
    }

    private fun trackEvent(method: String) {
        AnalyticsTracker.trackPageView(method)
    }

    /**
     * The tag "1" must match the one the homeFragment lookup searches for.
     */
    private fun addHomeFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.main_content, homeFragment, "1")
        ft.commit()
    }

    /**
     * Only request code 199 is handled. The about menu is shown after 800 ms with no follow-up
     * callback, unlike onResume, which chains a version check.
     */
    private fun onPermissionResult(code: Int) {
        if (code == 199) {
            contentLayout.postDelayed(
                    { aboutMenuPresenter.showIfNotShown(null) },
                    800)
        }
    }

    private fun startBackgroundService() {
        // GlobalScope ties this work to no lifecycle, so it runs on the IO dispatcher even if the
        // activity is destroyed meanwhile. AppCenter is enabled only when
        // SpUtils.isSydaliaEnabled() returns false.
        GlobalScope.launch(Dispatchers.IO, block = {
            AppCenter.start(application, "YOUR_APP_CENTER_SECRET",
                    Analytics::class.java, Crashes::class.java)
            AppCenter.setEnabled(!SpUtils.isSydaliaEnabled())
            PicUsage().setupTime()
            UploadSettings.debugMode = false
            PermissionUtils.onPermissionResult(false)
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10002 is CameraCapture's request; the shot is in the file it keeps.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            (homeFragment as HomeFragment).uploadCameraShot()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array does not count as denied, so it reaches notifyCallback
        // instead of the dialog.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) { // 只用判断一个就行了
            permissionHelper.showPermissionDeniedDialog(requestCode, getString(R.string.msg_grant_tip), getString(R.string.app_name), Intent(this, AboutPicActivity::class.java))
        } else {
            permissionHelper.notifyCallback(requestCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume; when storage permission is held, a new VersionPresenter is
        // built and runs the version check from the about-menu callback.
        if (permissionHelper.hasStoragePermission()) {
            aboutMenuPresenter.showIfNotShown(object : ValueCallback<Any?> {
                override fun accept(v: Any?) {
                    VersionPresenter(this@MainActivity).checkVersion()
                }
            })
        }
    }

    /**
     * For example, ACTION_SEND with type "image/png" posts the intent, while ACTION_SEND with
     * "text/plain" does nothing at all, not even the auto-open. ACTION_SEND with a null type falls
     * through to autoOpenAlbum.
     */
    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val type = intent.type

        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type != null) {
            if (type.startsWith("image/") || type == "*/*") {
                vmHome.postIntent(intent)
            }
        } else if ("name.sydalia.action.album" == action || "name.sydalia.action.link" == action
                || "name.sydalia.action.camera" == action) {
            vmHome.postAction(action)
        } else {
            autoOpenAlbum()
        }
    }

}
