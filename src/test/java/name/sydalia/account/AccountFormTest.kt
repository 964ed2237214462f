/*
 * Drives the account form through Robolectric against the stub account server. Entering an email
 * picks the register or login screen, and submitting a password registers or logs in and stores a
 * session. The forgotten-password path changes the password with a mailed captcha. Each test
 * creates accounts with unique addresses and waits on the main looper for the screens that the
 * server's replies lead to.
 */
package name.sydalia.account

import name.sydalia.account.AccountTestSupport.appId
import name.sydalia.account.AccountTestSupport.clickPositive
import name.sydalia.account.AccountTestSupport.current
import name.sydalia.account.AccountTestSupport.dialogTexts
import name.sydalia.account.AccountTestSupport.enter
import name.sydalia.account.AccountTestSupport.freshAccountCenter
import name.sydalia.account.AccountTestSupport.latestDialog
import name.sydalia.account.AccountTestSupport.openForm
import name.sydalia.account.AccountTestSupport.server
import name.sydalia.account.AccountTestSupport.submit
import name.sydalia.account.AccountTestSupport.waitUntil
import name.sydalia.account.auth.LoginFragment
import name.sydalia.account.auth.ModifyFragment
import name.sydalia.account.auth.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.AccountServer

@RunWith(WebDavTestRunner::class)
class AccountFormTest {

    private lateinit var server: AccountServer
    private lateinit var center: AccountCenter

    @Before
    fun setUp() {
        server = server()
        // A fresh AccountCenter per test keeps one test's session out of the next.
        center = freshAccountCenter()
    }

    /**
     * The nanoTime suffix keeps each address new, so accounts that earlier tests left on the
     * server can't collide with it.
     */
    private fun email(tag: String) = "$tag-${System.nanoTime()}@mail.example"

    @Test
    fun accountStatusPicksRegisterForANewEmailAndLoginForAKnownOne() {
        val known = email("known")
        // known matches this app's id and should lead to login; other is held under a different
        // app id.
        server.addAccount(known, "secret1", appId)
        val other = email("other")
        server.addAccount(other, "secret1", "another-app")

        val form = openForm().get()
        // An address that was never registered goes to the register screen.
        enter<RegisterFragment>(form, email("new"))

        val again = openForm().get()
        enter<LoginFragment>(again, known)

        // registered by another app: the screen asks before going to login
        val third = openForm().get()
        // submit is used here, not enter, because this address stops at a dialog before any screen
        // change.
        submit(current(third)!!, other)
        waitUntil("the account tip") { latestDialog()?.isShowing == true }
        assertTrue(dialogTexts(latestDialog()!!).contains("该账号已在其他 APP 注册，可直接登录"))
        clickPositive(latestDialog()!!)
        waitUntil("the login screen") { current(third) is LoginFragment }
        // its forgotten password leads to the modify screen
        current(third)!!.requireView().findViewById<android.view.View>(R.id.tvForget).performClick()
        clickPositive(latestDialog()!!)
        waitUntil("the modify screen") { current(third) is ModifyFragment }
    }

    @Test
    fun registerThenLoginStoresASession() {
        val mail = email("reg")
        val form = openForm().get()
        submit(enter<RegisterFragment>(form, mail), "secret1")
        // Registration ends by finishing the form activity.
        waitUntil("registration") { form.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        val registered = center.session!!
        assertEquals(mail, registered.email)

        // Clearing the session makes the second form start logged out.
        center.clearSession()
        val login = openForm().get()
        submit(enter<LoginFragment>(login, mail), "secret1")
        waitUntil("login") { login.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        val session = center.session!!
        assertEquals(mail, session.email)
        // Login creates a new server session instead of reusing the registration one, and a fresh
        // account is not a pro user.
        assertNotEquals(registered._id, session._id)
        assertTrue(server.hasSession(session._id))
        assertEquals(false, center.isProUser)
    }

    @Test
    fun loginWithAWrongPasswordShowsTheServersMessage() {
        val mail = email("wrong")
        server.addAccount(mail, "secret1", appId)
        val form = openForm().get()
        submit(enter<LoginFragment>(form, mail), "secret2")
        waitUntil("the warning") { latestDialog()?.isShowing == true }
        assertTrue(dialogTexts(latestDialog()!!).contains("密码错误"))
        // A refused password leaves no session and keeps the form open.
        assertNull(center.session)
        assertTrue(!form.isFinishing)
    }

    @Test
    fun forgottenPasswordIsChangedWithTheMailedCaptcha() {
        val mail = email("modify")
        server.addAccount(mail, "secret1", appId)
        val form = openForm().get()
        val login = enter<LoginFragment>(form, mail)

        login.requireView().findViewById<android.view.View>(R.id.tvForget).performClick()
        assertTrue(dialogTexts(latestDialog()!!).contains("忘记密码"))
        clickPositive(latestDialog()!!)
        waitUntil("the modify screen") { current(form) is ModifyFragment }

        // a wrong captcha is refused by the server
        submit(current(form)!!, "secret9", "000000x")
        waitUntil("the captcha warning") { latestDialog()?.isShowing == true && dialogTexts(latestDialog()!!).contains("验证码错误") }
        latestDialog()!!.dismiss()

        // captchaFor returns the code the server issued for this address.
        submit(current(form)!!, "secret9", server.captchaFor(mail))
        // The identity check shows that after the change the form returns to the very same login
        // fragment, not a new one.
        waitUntil("the login screen again") { current(form) === login && login.isVisible }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())

        // Only the new password is submitted, and a successful login shows that the change reached
        // the server.
        submit(login, "secret9")
        waitUntil("login with the new password") { form.isFinishing }
        assertEquals(mail, center.session!!.email)
    }
}
