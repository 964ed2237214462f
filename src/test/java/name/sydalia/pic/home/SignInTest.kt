/*
 * Drives one account's round trip through the profile page while a MainActivity instance stays
 * created: register, log out, then log in again. Each step taps the account line, builds by hand
 * the screen the profile asked to start, and waits until that screen finishes and the profile's
 * texts change. Singletons, the usage-instructions flag and the account center are reset first, so
 * the flow starts logged out. The launcher is checked after registration and after login to see
 * that neither flow finished it.
 */
package name.sydalia.pic.home

import android.app.Activity
import android.view.View
import name.sydalia.account.AccountTestSupport
import name.sydalia.account.AccountTestSupport.clickPositive
import name.sydalia.account.AccountTestSupport.enter
import name.sydalia.account.AccountTestSupport.latestDialog
import name.sydalia.account.AccountTestSupport.submit
import name.sydalia.account.AccountTestSupport.texts
import name.sydalia.account.AccountTestSupport.waitUntil
import name.sydalia.account.auth.LoginFragment
import name.sydalia.account.auth.RegisterFragment
import name.sydalia.backup.WebDavTestRunner
import name.sydalia.pic.R
import name.sydalia.pic.profile.ProfileActivity
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.UploadTestSupport
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Register, log out and log in again from the profile page while the launcher lives. */
@RunWith(WebDavTestRunner::class)
class SignInTest {

    @Test
    fun registerLogoutAndLoginWithTheLauncherAlive() {
        UploadTestSupport.freshSingletons()
        UsageSettings().setAgreeUserInstructions(true)
        // The server is kept so the end of the test can check that the login left a session on it.
        val server = AccountTestSupport.server()
        AccountTestSupport.freshAccountCenter()
        // The launcher is built before the profile so both activities are alive at once.
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // nanoTime makes the address differ from run to run, so repeated runs do not register the
        // same mail.
        val mail = "launcher-${System.nanoTime()}@mail.example"

        /** Taps the account line of the profile page and builds the screen that it starts. */
        fun <T : Activity> tapAccount(type: Class<T>): T {
            profile.findViewById<View>(R.id.llAccount).performClick()
            // The profile only asks to start a screen; nextStartedActivity pops the intent
            // Robolectric recorded, and the screen is then built and set up with it.
            return Robolectric.buildActivity(type, shadowOf(profile).nextStartedActivity).setup().get()
        }

        // Reads all texts under the profile's window again on each call, so the waits see the
        // latest labels.
        fun shown() = texts(profile.window.decorView)

        val register = tapAccount(name.sydalia.account.AccountFormActivity::class.java)
        submit(enter<RegisterFragment>(register, mail), "secret1")
        // Registration counts as done once the form closes and the profile shows the mail.
        waitUntil("registration") { register.isFinishing && shown().contains(mail) }
        // a free account: the PRO labels stay as when logged out
        assertTrue(shown().toString(), shown().contains(RuntimeEnvironment.getApplication().getString(R.string.text_pro_status_invalid)))
        assertFalse(launcher.isFinishing)

        // Once logged in, the same tap opens the account-info screen instead of the form.
        val info = tapAccount(name.sydalia.account.info.AccountInfoActivity::class.java)
        info.findViewById<View>(name.sydalia.account.R.id.tvExit).performClick()
        clickPositive(latestDialog()!!)
        // Logout counts as done once the info screen closes and the profile shows its logged-out
        // text again.
        waitUntil("logout") { info.isFinishing && shown().contains("登录或注册") }

        val login = tapAccount(name.sydalia.account.AccountFormActivity::class.java)
        submit(enter<LoginFragment>(login, mail), "secret1")
        waitUntil("login") { login.isFinishing && shown().contains(mail) }
        // The session id the account center now holds must be one the server knows.
        assertTrue(server.hasSession(name.sydalia.account.AccountCenter.getInstance().session!!._id))
        assertFalse(launcher.isFinishing)
    }
}
