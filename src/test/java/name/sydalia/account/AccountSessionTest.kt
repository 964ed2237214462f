/*
 * Checks session teardown and the startup check against the stub account server. One test logs out
 * from the account page. The other signs in with an expired plan and watches EventCenter for the
 * expire event.
 */
package name.sydalia.account

import android.content.Intent
import androidx.lifecycle.Observer
import name.sydalia.account.AccountTestSupport.appId
import name.sydalia.account.AccountTestSupport.clickPositive
import name.sydalia.account.AccountTestSupport.freshAccountCenter
import name.sydalia.account.AccountTestSupport.latestDialog
import name.sydalia.account.AccountTestSupport.server
import name.sydalia.account.AccountTestSupport.signIn
import name.sydalia.account.AccountTestSupport.texts
import name.sydalia.account.AccountTestSupport.waitUntil
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AccountServer

@RunWith(WebDavTestRunner::class)
class AccountSessionTest {

    private lateinit var server: AccountServer
    private lateinit var center: AccountCenter

    @Before
    fun setUp() {
        server = server()
        center = freshAccountCenter()
    }

    @Test
    fun logoutFromTheAccountPageClearsTheSession() {
        val mail = "logout-${System.nanoTime()}@mail.example"
        server.addAccount(mail, "secret1", appId)
        val session = signIn(mail)

        // The account page shows the signed-in address before exit is tapped.
        val page = Robolectric.buildActivity(AccountInfoActivity::class.java, Intent()).setup().get()
        assertTrue(texts(page.window.decorView).contains(mail))
        page.findViewById<android.view.View>(R.id.tvExit).performClick()
        clickPositive(latestDialog()!!)
        waitUntil("logout") { page.isFinishing }
        assertNull(center.session)
        // Logout removes the session both locally and on the server.
        assertFalse(server.hasSession(session._id))
    }

    @Test
    fun startupCheckReportsAnExpiredSession() {
        val mail = "expired-${System.nanoTime()}@mail.example"
        server.addAccount(mail, "secret1", appId)
        // the test's own call: a month plan that ended yesterday
        server.setCombo(mail, "mouth", System.currentTimeMillis() - 86_400_000L)
        signIn(mail)

        // Every event action during startup is collected, so the test can check both that the
        // expire event arrives and that certain others don't.
        val events = mutableListOf<String>()
        val observer = Observer<GEvent> { events.add(it.action) }
        EventCenter.observe(observer)
        try {
            AccountInitPresenter().initialize(RuntimeEnvironment.getApplication(), "test")
            waitUntil("the session check") { "name.sydalia.account.session.expire" in events }
        } finally {
            // The observer is removed in finally, so a timed-out wait doesn't leave it receiving
            // other tests' events.
            EventCenter.removeObserver(observer)
        }
        assertFalse(center.isProUser)
        // An expired account must raise neither a normal nor a bindOther event.
        assertEquals(listOf<String>(), events.filter { it.endsWith(".normal") || it.endsWith(".bindOther") })
    }
}
