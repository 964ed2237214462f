package name.sydalia.pay

import name.sydalia.account.AccountTestSupport
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import name.sydalia.base.BaseApp
import name.sydalia.base.dialog.InputDialog
import name.sydalia.pay.entity.PayPageInfo
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.PayServer
import stubserver.StubServer

/** What the pay tests share: the stand-in server, fresh pay singletons, waits and screen steps. */
object PayTestSupport {

    const val DEVICE_ID = "device-test"

    /**
     * Starts the stand-ins with every code unpaid. PayCenter and PayCenterV3 are process-wide
     * singletons holding the preferences (and the paid flag) of the Application they were made
     * under; each Robolectric test has a new Application, so the test drops the old ones.
     */
    fun fresh() {
        StubServer.start()
        PayServer.reset()
        for (type in listOf(PayCenter::class.java, PayCenterV3::class.java)) {
            val field = type.getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
        }
        PayStorage().setDeviceId(DEVICE_ID)
    }

    fun idle() = AccountTestSupport.idle()

    /** Idles the main looper until cond holds; the stand-in answers on its own threads. */
    fun waitUntil(what: String, cond: () -> Boolean) = AccountTestSupport.waitUntil(what, cond)

    /** Opens the pro page as PayCenterV3.openPayPage does; type 1 opens the code input at once. */
    fun openProPage(type: Int = 0): ProIntroActivity {
        val info = PayPageInfo("PicPlus", PayCenterV3.getInstance().isPaid(), PayStorage().getActiveResult())
        val intent = Intent(BaseApp.appContext, ProIntroActivity::class.java)
            .putExtra("entity", info)
            .putExtra("type", type)
        return Robolectric.buildActivity(ProIntroActivity::class.java, intent).setup().get()
    }

    /** Types the code into the open activation input and taps its confirm button. */
    fun enterCode(code: String): InputDialog {
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.inputTipView.editText.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return dialog
    }

    fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** Every text the view tree shows. */
    fun texts(view: View): List<String> {
        val list = mutableListOf<String>()
        if (view is TextView) list.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) list.addAll(texts(view.getChildAt(i)))
        return list
    }
}
