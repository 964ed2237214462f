/*
 * Base activity that builds shared behaviour into the lifecycle. It tints the action bar and
 * creates one progress dialog in onCreate, reports the active state to subclasses through
 * setActivityActive, logs a page view on each resume, and cancels the dialog and unregisters its
 * broadcast receiver in onDestroy. Subclasses subscribe to local broadcast actions through
 * registerActions or registerActionList and handle them by overriding onBroadcastReceived. All the
 * loading helpers use that single dialog, so they need onCreate to have run first.
 */
package name.sydalia.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.settings.AppSettings

abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    private fun createProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    fun setProgressMessage(msg: String) {
        // progressDialog is created in onCreate, so calling this earlier throws a
        // NullPointerException.
        progressDialog!!.setMessage(msg)
    }

    open fun disableSwipeBack() {
        // Turns off the swipe-back gesture from ParallaxHelper, which BaseApp registers for all
        // activities.
        ParallaxHelper.getParallaxBackLayout(this).setEnableGesture(false)
    }

    fun dismissProgress() {
        DialogUtils.instance.cancelDialog(this, progressDialog)
    }


    open fun onBroadcastReceived(action: String?, intent: Intent) {}
    /**
     * This name is sent to AnalyticsTracker on each resume. It defaults to the simple class name,
     * so subclasses override it to report a different page.
     */
    open val screenName: String
        get() = this.javaClass.simpleName

    fun clearActionBarElevation() {
        supportActionBar?.elevation = 0f
    }

    protected fun setHomeAndTitleRes(canBack: Boolean, @StringRes titleRes: Int) {
        setHomeAndTitle(canBack, getString(titleRes))
    }

    protected fun setHomeAndTitle(canBack: Boolean, title: String?) {
        // Requires an action bar, because with none the !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(canBack)
        supportActionBar!!.setHomeButtonEnabled(canBack)
        setActionBarTitle(title)
    }

    /**
     * One receiver serves every registration and forwards each intent's action and the intent
     * itself to onBroadcastReceived.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBroadcastReceived(intent.action, intent)
        }
    }

    /**
     * Each call adds one more registration with its own filter; the receiver is handed to unregisterReceiver once
     * in onDestroy.
     */
    fun registerActionList(actionList: List<String>) {
        val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        for (item in actionList) {
            filter.addAction(item)
        }
        manager.registerReceiver(receiver, filter)
    }

    /**
     * Works like registerActionList but takes the actions as varargs, and each call is another
     * registration of the same receiver.
     */
    fun registerActions(vararg actionList: String) {
        val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        for (item in actionList) {
            filter.addAction(item)
        }
        manager.registerReceiver(receiver, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, and the safe call leaves things untouched when the theme has
        // no action bar.
        applyTitleBarColor()

        if (ThemeUtils.supportsDarkModeApi()) {
            val settings = AppSettings()
            val isDarkMode = settings.isDarkMode
        }
        // Subclasses receive true here and on every resume, and false on every pause.
        setActivityActive(true)
        createProgressDialog()
    }

    override fun onDestroy() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
        }
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button acts like back, and the super result is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        setActivityActive(false)
    }

    override fun onResume() {
        super.onResume()
        setActivityActive(true)

        AnalyticsTracker.trackPageView(screenName)
    }

    /**
     * 应用标题栏的颜色
     */
    protected fun applyTitleBarColor() {
        val actionBar = supportActionBar
        actionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.colorTitleBar)))
    }

    fun setWindowBackground(@ColorInt color: Int) {
        val window = window
        window.decorView.setBackgroundColor(color)
    }

    open fun setActivityActive(active: Boolean) {}

    protected fun setActionBarTitleRes(@StringRes titleRes: Int) {
        supportActionBar!!.setTitle(titleRes)
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar!!.setTitle(title)
    }

    open fun setActionBarSubtitle(title: String?) {
        supportActionBar!!.setSubtitle(title)
    }

    protected fun applyDefaultBackground() {
        val bgColor: Int = resources.getColor(R.color.bg_app)
        setWindowBackground(bgColor)
    }

    /**
     * 显示加载框
     */
    fun showLoading() {
        // Uses a fixed processing text, unlike BaseFragment.showLoading, which shows an empty
        // message.
        showLoadingMessage("处理中...")
    }

    fun showLoadingResId(@StringRes resId: Int) {
        val msg = getString(resId)
        showLoadingMessage(msg)
    }

    /**
     * 显示带文字的进度框
     *
     * @param msg 文字信息
     */
    fun showLoadingMessage(msg: String) {
        // The text is set before showing, so the dialog never appears with the previous message.
        setProgressMessage(msg)
        DialogUtils.instance.showDialog(this, progressDialog)
    }

    /**
     * 显示信息
     *
     * @param resId 资源id
     */
    fun setProgressMessageRes(@StringRes resId: Int) {
        progressDialog!!.setMessage(getString(resId))
    }
}
