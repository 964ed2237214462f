/*
 * Base fragment that mirrors BaseActivity. onCreate marks the fragment active and builds one
 * progress dialog from the host activity, and onPause marks it inactive. onDestroy cancels the
 * dialog, unregisters the broadcast receiver and calls clearCache. All the loading helpers use
 * that dialog, so they need onCreate to have run, and DialogUtils receives whatever activity is
 * current at each call.
 */
package name.sydalia.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.HashMap
import name.sydalia.base.dialog.DialogUtils

abstract class BaseFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null
    private fun createProgressDialog() {
        // The dialog is built in onCreate from activity; the show and message methods use it with !!.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Cancel the dialog, run super, pass the receiver to unregisterReceiver only when activity is non-null, then clear
     * the cache.
     */
    override fun onDestroy() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
        }
        super.onDestroy()
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(receiver)
        }
        clearCache()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes back through the host activity, a press without a host is ignored, and the
            // super result is returned in both cases.
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        setFragmentActive(false)
    }

    fun dismissProgress() {
        DialogUtils.instance.cancelDialog(activity, progressDialog)
    }

    fun showLoading() {
        // Passes an empty message, so any text set earlier is cleared.
        showLoadingMessage("")
    }

    /**
     * 显示带文字的进度框
     *
     * @param msg 文字信息
     */
    fun showLoadingMessage(msg: String) {
        setProgressMessage(msg)
        DialogUtils.instance.showDialog(activity, progressDialog)
    }

    /**
     * 显示信息
     *
     * @param msg 信息内容
     */
    fun setProgressMessage(msg: String) {
        progressDialog!!.setMessage(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentActive(true)
        createProgressDialog()
    }

    /**
     * 设置是否活跃
     *
     * @param active 是否活跃
     */
    open fun setFragmentActive(active: Boolean) {}

    open fun clearCache() {
        // Open so subclasses can clear more, while the base only empties cache when one has been
        // set.
        if (cache != null) {
            cache!!.clear()
        }
    }

    private var cache: HashMap<*, *>? = null
    open fun onBroadcastReceived(action: String?, intent: Intent) {}
    /**
     * Forwards each received intent and its action to onBroadcastReceived.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBroadcastReceived(intent.action, intent)
        }
    }
}
