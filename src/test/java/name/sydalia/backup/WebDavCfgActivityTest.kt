/*
 * Fills the WebDAV screen's fields and presses its menu items, the way a user would. The test
 * button's result is read from the toast whose text starts with "测试". The saved config is read
 * back from BackupPrefs. A wrong password must leave nothing saved.
 */
package name.sydalia.backup

import com.google.android.material.textfield.TextInputEditText
import name.sydalia.pic.R
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.WebDavCfgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The WebDAV screen as a user fills it: the test button uploads and deletes a file on the server,
 * the save button stores the config.
 */
@RunWith(WebDavTestRunner::class)
class WebDavCfgActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = BackupTestSupport.startWebDav()
    }

    private fun fill(activity: WebDavCfgActivity, password: String) {
        activity.findViewById<TextInputEditText>(R.id.etAddress).setText(BackupTestSupport.ADDRESS)
        activity.findViewById<TextInputEditText>(R.id.etAccount).setText(BackupTestSupport.ACCOUNT)
        activity.findViewById<TextInputEditText>(R.id.etPassword).setText(password)
    }

    /**
     * Builds a new activity on each call and resets toasts before clicking. The server answers off
     * the main thread, so the toast is waited for.
     */
    private fun runTest(password: String): String {
        val activity = Robolectric.buildActivity(WebDavCfgActivity::class.java).setup().get()
        fill(activity, password)
        ShadowToast.reset()
        shadowOf(activity).clickMenuItem(R.id.test)
        BackupTestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("测试") == true }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun testFailsOnAWrongPassword() {
        assertEquals("测试失败", runTest("wrong-password"))
        // nothing was saved
        assertNull(BackupPrefs().getWebDavConfig())
    }

    @Test
    fun testSucceedsAndSaveStoresTheConfig() {
        assertEquals("测试成功", runTest(BackupTestSupport.PASSWORD))

        // A second activity, filled the same way, is used for the save.
        val activity = Robolectric.buildActivity(WebDavCfgActivity::class.java).setup().get()
        fill(activity, BackupTestSupport.PASSWORD)
        // The config is read right after the click with no wait, so the save must be done by the
        // time clickMenuItem returns.
        shadowOf(activity).clickMenuItem(R.id.ok)
        val saved = BackupPrefs().getWebDavConfig()!!
        assertEquals(BackupTestSupport.ADDRESS, saved.address)
        assertEquals(BackupTestSupport.ACCOUNT, saved.account)
        assertEquals(BackupTestSupport.PASSWORD, saved.password)
        assert(activity.isFinishing)
    }
}
