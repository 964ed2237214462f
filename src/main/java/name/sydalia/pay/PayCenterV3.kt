/*
 * Guards paid features behind an in-memory paid flag and opens the upgrade page. getInstance hands
 * out one shared instance holding the paid and attached flags, which start false and change only
 * through their setters, since nothing here loads them from storage. checkAndOpenPayFun answers at
 * once when paid and otherwise shows a dialog whose positive button calls openPayPage. openPayPage
 * reads the stored pay result on an IO thread and starts ProIntroActivity on the main thread.
 */
package name.sydalia.pay

import android.content.Context
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import name.sydalia.base.R
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.entity.PayPageInfo
import name.sydalia.pay.entity.PayResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class PayCenterV3 {

    private val host = "payv3.example"
    private var api: PayV3Api? = null
    private val storage = PayStorage()
    private var attached = false
    private var paid = false

    init {
        val gson = GsonBuilder().create()
        val builder = Retrofit.Builder()
            .baseUrl("https://$host/api/v1.0/")
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(gson))
        api = builder.build().create(PayV3Api::class.java)
    }

    private fun readStoredPayResult(): PayResult? {
        return storage.getActiveResult()
    }

    /**
     * The callback runs only when paid, and then with true. When unpaid, the dialog is shown
     * instead and the callback is not called. guide is the feature name placed in front of the
     * dialog text.
     */
    fun checkAndOpenPayFun(context: Context, callback: ValueCallback<Boolean>, guide: String = "该功能") {
        if (paid) {
            callback.accept(true)
        } else {
            showPayDialog(context, guide)
        }
    }

    /**
     * Runs the same check with the default guide text.
     */
    fun checkAndOpenPay(context: Context, callback: ValueCallback<Boolean>) = checkAndOpenPayFun(context, callback)

    fun isAttached(): Boolean {
        return attached
    }

    fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    fun isPaid(): Boolean {
        return paid
    }

    fun setPaid(paid: Boolean) {
        this.paid = paid
    }

    /**
     * welcomeEmojiId is passed to ProIntroActivity unchanged and is 0 when omitted.
     */
    fun openPayPage(activity: Context, welcomeEmojiId: Int = 0) {
        // read the stored result off the main thread, then open the page on it
        GlobalScope.launch(Dispatchers.IO) {
            val localEntity = readStoredPayResult()
            // The page info combines the app name, the shared instance's paid flag at this moment
            // and the stored result, which is null when none was saved.
            GlobalScope.launch(Dispatchers.Main) {
                val pageInfo = PayPageInfo(
                    appName = activity.getString(R.string.app_name),
                    isPayUser = PayCenterV3.getInstance().isPaid(),
                    result = localEntity
                )
                ProIntroActivity.start(activity, pageInfo, welcomeEmojiId)
            }
        }
    }


    /**
     * The dialog is neither cancelable nor closed by a touch outside it. Its positive button opens
     * the pay page with the default emoji id.
     */
    private fun showPayDialog(context: Context, guide: String) {
        val builder = MaterialAlertDialog.Builder(context)
        builder.setMessage("${guide}需付费开启。")
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setPositiveButton(
            R.string.action_support,
            MaterialAlertDialog.OnButtonClickListener { v, dialog -> openPayPage(context) })
        builder.setNegativeKnow()
        builder.show()
    }


    companion object {
        @Volatile
        private var instance: PayCenterV3? = null

        fun getInstance(): PayCenterV3 {
            if (instance == null) {
                synchronized(PayCenterV3::class) {
                    if (instance == null) {
                        instance = PayCenterV3()
                    }
                }
            }
            return instance!!
        }
    }

}
