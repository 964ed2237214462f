/*
 * Drives PayActivity under Robolectric against the account and pay servers that fresh() starts,
 * with a newly signed-in account. The page lists two plans and a buy button. An order loads its
 * page into the WebView and then asks for confirmation, and the re-check that follows finds
 * nothing bought. After the test records a purchase for the account on the server, the next
 * re-check turns both AccountCenter and the stored session pro. A newly built activity then shows
 * the finished upgrade.
 */
package name.sydalia.pay

import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import name.sydalia.account.AccountCenter
import name.sydalia.account.AccountPrefs
import name.sydalia.account.AccountTestSupport
import name.sydalia.account.pay.PayActivity
import name.sydalia.account.pay.ui.PayViewModel
import name.sydalia.pay.PayTestSupport.fresh
import name.sydalia.pay.PayTestSupport.latestDialog
import name.sydalia.pay.PayTestSupport.texts
import name.sydalia.pay.PayTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import name.sydalia.account.R as AccountR

@RunWith(WebDavTestRunner::class)
class PayActivityTest {

    @Before
    fun setUp() {
        fresh()
    }

    /** Signs a new account in through the account stand-in and keeps its session, as the login screen does. */
    private fun signIn(): String {
        AccountTestSupport.freshAccountCenter()
        // System.nanoTime makes each call's address differ, so the server never meets an account
        // it already holds within one run.
        val email = "pay-${System.nanoTime()}@mail.example"
        // The account must exist on the server before AccountTestSupport.signIn can sign it in;
        // the returned email is later used to mark its purchase.
        AccountTestSupport.server().addAccount(email, "secret1", AccountTestSupport.appId)
        AccountTestSupport.signIn(email)
        return email
    }

    @Test
    fun thePayPageOffersThePlansAndAnOrderNeverTurnsPaid() {
        val email = signIn()
        // setup() runs the activity through create, start and resume; the idle that follows lets
        // the posted plan load fill the list.
        val activity = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        PayTestSupport.idle()
        val combos = activity.findViewById<LinearLayout>(AccountR.id.llComboList)
        // Rows appear in the order the server lists its plans, and the first text of each row is
        // its price label, so both order and wording are checked.
        assertEquals(
            listOf("¥35.0/永久", "¥13.0/年"),
            (0 until combos.childCount).map { texts(combos.getChildAt(it)).first() }
        )
        val buy = activity.findViewById<Button>(AccountR.id.btAlipay)
        assertEquals("升级购买", buy.text.toString())

        // an order through the payment client's stand-in: its page, then "paid?" 2 s later
        buy.performClick()
        // Three seconds of main-looper time passes the 2 s delay, so both the page load and the
        // confirm dialog have run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // lastLoadDataWithBaseURL records the HTML handed to the WebView; finding the first plan's
        // price there shows the order used that plan.
        val page = shadowOf(activity.findViewById<WebView>(AccountR.id.webview)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("¥35.0"))
        val confirm = latestDialog()!!
        assertTrue(texts(confirm.window!!.decorView).contains("是否已完成支付"))

        // the re-check after paying finds no purchase
        var answered = false
        // ViewModelProvider with the activity as owner returns the ViewModel the activity already
        // holds, so this observer sees the re-check's loading signal; it is registered before the
        // click so the signal is not missed.
        ViewModelProvider(activity).get(PayViewModel::class.java).observeLoading(activity) { answered = true }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server answers on its own threads, so the main looper is idled until the observer
        // has fired.
        waitUntil("the re-check") { answered }
        // A re-check that finds no purchase must leave every place unpaid: the account singleton,
        // the stored session, the button label and PayCenterV3.
        assertFalse(AccountCenter.getInstance().isProUser)
        assertFalse(AccountPrefs().getSession()!!.isPro())
        assertEquals("升级购买", buy.text.toString())
        assertFalse(PayCenterV3.getInstance().isPaid())

        // the test's own call: the account's purchase went through; the next re-check finds it
        AccountTestSupport.server().setCombo(email, "forever", -1)
        buy.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The flag still holds true from the first re-check; it is reset so the wait below cannot
        // pass on the old answer.
        answered = false
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The loading signal alone is not enough here: the wait also requires isProUser, so it
        // only ends once the purchase has been applied.
        waitUntil("the second re-check") { answered && AccountCenter.getInstance().isProUser }
        assertTrue(AccountPrefs().getSession()!!.isPro())
        // the page opened again shows the upgrade done
        val again = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        PayTestSupport.idle()
        val upgraded = again.findViewById<Button>(AccountR.id.btAlipay)
        assertEquals("已升级", upgraded.text.toString())
        assertFalse(upgraded.isEnabled)
        assertEquals(again.getString(AccountR.string.title_go_pro_finish), again.supportActionBar!!.title.toString())
    }
}
