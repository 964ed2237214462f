package name.sydalia.account

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import name.sydalia.base.ResultCallback
import name.sydalia.pic.b.PicPayConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.AccountServer
import stubserver.StubServer

/** What the account tests share: the stand-in server, a fresh AccountCenter, waits and screen steps. */
object AccountTestSupport {

    fun server(): AccountServer = StubServer.start().handler("api.account.example") as AccountServer

    /** The app id the app sends (the pay config's button text), as the stand-in records it. */
    val appId: String get() = PicPayConfig(null).getButtonText()

    /**
     * AccountCenter is a process-wide singleton holding the preferences of the Application it was
     * made under; each Robolectric test has a new Application, so the test drops the old one.
     */
    fun freshAccountCenter(): AccountCenter {
        // waits for the one the app's start may be building on its IO thread, so that it can't
        // replace the fresh one afterwards
        AccountCenter.getInstance()
        val field = AccountCenter::class.java.getDeclaredField("instance")
        field.isAccessible = true
        field.set(null, null)
        val center = AccountCenter.getInstance()
        center.setPayConfig(PicPayConfig(null))
        AccountPrefs().saveDeviceId("device-test")
        return center
    }

    /** Signs in through AccountCenter with the password secret1 and stores the session as the login screen does. */
    fun signIn(mail: String): AccountSession {
        var session: AccountSession? = null
        AccountCenter.getInstance().login(mail, "secret1", AccountPrefs().getDeviceId(), object : ResultCallback<AccountSession?> {
            override fun onSuccess(result: AccountSession?) {
                session = result
            }

            override fun onError(message: String) {
                throw AssertionError(message)
            }
        })
        waitUntil("login") { session != null }
        AccountPrefs().saveSession(session!!)
        return session!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until cond holds; the stand-in answers on its own threads. */
    fun waitUntil(what: String, cond: () -> Boolean) = name.sydalia.upload.UploadTestSupport.waitUntil(what, cond)

    fun openForm(): ActivityController<AccountFormActivity> {
        val intent = Intent().putExtra("fromWay", LoginFor.normal)
        return Robolectric.buildActivity(AccountFormActivity::class.java, intent).setup()
    }

    fun current(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.container)

    /** Types into the fragment's etInput (and etCaptcha when given) and taps btSend. */
    fun submit(fragment: Fragment, text: String, captcha: String? = null) {
        val root = fragment.requireView()
        root.findViewById<TextInputEditText>(R.id.etInput).setText(text)
        captcha?.let { root.findViewById<TextInputEditText>(R.id.etCaptcha).setText(it) }
        root.findViewById<View>(R.id.btSend).performClick()
    }

    /** Goes through the enter step with the email and waits for the next screen. */
    inline fun <reified T : Fragment> enter(activity: FragmentActivity, email: String): T {
        submit(current(activity)!!, email)
        waitUntil("the step after entering $email") { current(activity) is T }
        return current(activity) as T
    }

    fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun clickPositive(dialog: Dialog) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Every text the view tree shows. */
    fun texts(view: View): List<String> {
        val list = mutableListOf<String>()
        if (view is TextView) list.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) list.addAll(texts(view.getChildAt(i)))
        return list
    }

    fun dialogTexts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)

    fun isGone(activity: Activity) = activity.isFinishing
}
