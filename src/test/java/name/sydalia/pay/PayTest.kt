/*
 * Checks the pay flow of PayCenter and PayCenterV3 against PayServer, after fresh() has reset both
 * singletons and set a fixed device id. The pro page fetches the plan prices, shows them and keeps
 * them in PayStorage. An activation code that PayServer does not list as bought is refused both in
 * the input dialog and through PayCenter.activate. The checkAndOpenPay gate shows a dialog and
 * opens ProIntroActivity for an unpaid user without answering its callback. Once a bought code has
 * been activated, the gate answers true straight away.
 */
package name.sydalia.pay

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import name.sydalia.base.ValueCallback
import name.sydalia.pay.PayTestSupport.DEVICE_ID
import name.sydalia.pay.PayTestSupport.enterCode
import name.sydalia.pay.PayTestSupport.fresh
import name.sydalia.pay.PayTestSupport.idle
import name.sydalia.pay.PayTestSupport.latestDialog
import name.sydalia.pay.PayTestSupport.openProPage
import name.sydalia.pay.PayTestSupport.texts
import name.sydalia.pay.PayTestSupport.waitUntil
import name.sydalia.pay.entity.PayPageInfo
import name.sydalia.pay.entity.PayResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PayServer

@RunWith(WebDavTestRunner::class)
class PayTest {

    @Before
    fun setUp() {
        fresh()
    }

    @Test
    fun proPageLoadsThePlansFromTheStandIn() {
        val page = openProPage()
        val price = page.findViewById<TextView>(R.id.tvPrice)
        // The prices arrive asynchronously from the server, so the wait polls until the price view
        // is no longer empty.
        waitUntil("the plans") { price.text.isNotEmpty() }
        // One line per plan in the server's order; the last, 28.0, is the same value that
        // PayStorage is expected to keep as foreverPrice.
        assertEquals("一月：2.0元\n半年：6.0元\n一年：10.0元\n永久：28.0元", price.text.toString())
        // the plans are kept for the next opening
        assertEquals(28f, PayStorage().getPicConfig()!!.foreverPrice)
        assertFalse(PayCenterV3.getInstance().isPaid())
    }

    @Test
    fun anActivationCodeIsRefusedAsUnpaid() {
        // type 1 makes ProIntroActivity open the code input at once, so enterCode finds it as the
        // latest dialog.
        openProPage(type = 1)
        val dialog = enterCode("CODE-NOT-BOUGHT")
        // The refusal shows as the tip text inside the input view, and the dialog stays open for
        // another try.
        waitUntil("the refusal") { texts(dialog.inputTipView).contains("该激活码不存在，请重新检查后输入") }
        assertTrue(dialog.isShowing)
        assertFalse(PayCenterV3.getInstance().isPaid())
        // A refused code must leave no active result behind in PayStorage.
        assertNull(PayStorage().getActiveResult())

        // the activation itself is refused too: never code 600
        var refused: Pair<String, Int>? = null
        // The same code goes straight through PayCenter.activate, bypassing the screen; onSuccess
        // throws, so any success fails the test.
        PayCenter.getInstance().activate("CODE-NOT-BOUGHT", DEVICE_ID, object : PayCenter.ActivateCallback {
            override fun onSuccess(entity: PayResult) {
                throw AssertionError("activated an unpaid code")
            }

            override fun onFailure(msg: String, code: Int) {
                refused = msg to code
            }
        })
        // The callback is answered after the server replies, so the main looper is idled until
        // onFailure has stored its pair.
        waitUntil("the activation answer") { refused != null }
        assertEquals("激活码无效", refused!!.first)
        // Only the message is pinned exactly; for the code, the test requires just that it is not
        // 600.
        assertTrue(refused!!.second != 600)
        assertFalse(PayCenterV3.getInstance().isPaid())
    }

    @Test
    fun theGateOpensThePayPageForAnUnpaidUser() {
        // A bare AppCompatActivity serves as host, so every dialog and started activity seen below
        // comes from the gate.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var passed: Boolean? = null
        PayCenterV3.getInstance().checkAndOpenPay(host, object : ValueCallback<Boolean> {
            override fun accept(value: Boolean) {
                passed = value
            }
        })
        idle()
        // For an unpaid user the gate holds back its answer while the dialog is shown.
        assertNull(passed)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("该功能需付费开启。"))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The pay page may start only after asynchronous work, so the wait polls the host's
        // started activities.
        waitUntil("the pay page") { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ProIntroActivity::class.java.name, started.component!!.className)
        // The gate passes a PayPageInfo under "entity", the same extra that openProPage builds; it
        // must report the user as unpaid.
        val info = started.getSerializableExtra("entity") as PayPageInfo
        assertFalse(info.isPayUser)
        // Even after the pay page opens, the callback has still not been answered.
        assertNull(passed)
    }

    @Test
    fun theGateLetsAPaidUserThrough() {
        // the test's own call: this code was bought
        PayServer.setPaid("CODE-BOUGHT", "Forever")
        val page = openProPage(type = 1)
        enterCode("CODE-BOUGHT")
        // The wait ends on PayCenterV3's paid flag rather than on any dialog, since the flag is
        // what the gate reads.
        waitUntil("the activation") { PayCenterV3.getInstance().isPaid() }
        val stored = PayStorage().getActiveResult()
        assertNotNull(stored)
        assertEquals("CODE-BOUGHT", stored!!.code)
        assertTrue(stored.isAvailable())
        // After activation the open page switches its title to the activated text.
        assertEquals(page.getString(R.string.title_activated), page.findViewById<TextView>(R.id.tvTitle).text.toString())

        // The dialog shown before the gate runs is remembered, so that any new dialog would show
        // up as a different instance.
        val dialogBefore = latestDialog()
        var passed: Boolean? = null
        PayCenterV3.getInstance().checkAndOpenPay(page, object : ValueCallback<Boolean> {
            override fun accept(value: Boolean) {
                passed = value
            }
        })
        // Idling runs anything the gate posted; a paid user is answered true with no further step.
        idle()
        assertEquals(true, passed)
        // no "needs paying" dialog and no pay page
        assertTrue(latestDialog() === dialogBefore)
        assertNull(shadowOf(page).peekNextStartedActivity())
    }
}
