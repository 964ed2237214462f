/*
 * Exercises adding a host from ServerListActivity through ServerFormActivity. The full path runs
 * from the list's add menu to the bottom sheet, the Lsky form, typing by field hint, the test
 * upload, saving, and the list redraw with the new host selected. Two refusals are checked: fields
 * left empty, and a test upload that failed. In both the form stays open and nothing is stored.
 */
package name.sydalia.upload.screens

import android.widget.EditText
import android.widget.RadioButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.android.synthetic.main.activity_server_list.rgContainer
import name.sydalia.pic.widget.PicServerRadio
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.R
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.activity.ServerListActivity
import name.sydalia.upload.screens.ScreensSupport.clickMenu
import name.sydalia.upload.screens.ScreensSupport.lastDialog
import name.sydalia.upload.screens.ScreensSupport.lastToast
import name.sydalia.upload.screens.ScreensSupport.textView
import name.sydalia.upload.screens.ScreensSupport.views
import name.sydalia.upload.screens.ScreensSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ImageHostServer

/** The add flow of the server list, and the form with its test upload. */
@RunWith(WebDavTestRunner::class)
class ServerFormTest {


    @Before
    fun setUp() = ScreensSupport.start()

    /** Types value into the form's input whose hint is hint. */
    private fun type(form: ServerFormActivity, hint: String, value: String) {
        // first throws if no TextInputLayout carries that hint, so a changed hint fails the test
        // right here.
        val layout = views(form.window.decorView).filterIsInstance<TextInputLayout>().first { it.hint == hint }
        // Each field's layout holds its text box under the id etInput.
        layout.findViewById<EditText>(R.id.etInput).setText(value)
    }

    @Test
    fun hostAddedThroughTheFormIsCurrentInTheList() {
        val list = Robolectric.buildActivity(ServerListActivity::class.java).setup()
        clickMenu(list.get(), R.id.action_add)
        // the bottom sheet of addable hosts: Lsky needs a config, so its form opens
        textView(lastDialog()!!.window!!.decorView, PicServer.lsky.displayName).performClick()
        // Tapping the sheet entry starts the form. Building from that intent gives the form the
        // extras the list passed.
        val started = shadowOf(list.get()).nextStartedActivity
        val form = Robolectric.buildActivity(ServerFormActivity::class.java, started).setup().get()
        type(form, "请输入 http 开头的 host 地址", ScreensSupport.LSKY_HOST)
        type(form, "请输入邮箱地址", ImageHostServer.LSKY_EMAIL)
        type(form, "请输入密码", ImageHostServer.LSKY_PASSWORD)

        // the test uploads a small generated JPEG to the host and deletes it again
        clickMenu(form, R.id.menu_test)
        // Either sign ends the wait. The next line still requires the toast text itself.
        waitUntil("the test upload") { form.mConfig.isTestSuccess || lastToast() == "测试成功" }
        assertEquals("测试成功", lastToast())
        clickMenu(form, R.id.menu_done)
        // A saved form finishes itself, which is what the wait looks for.
        waitUntil("the save") { form.isFinishing }
        assertEquals("添加成功", lastToast())

        // the broadcast redraws the list: the new host is there and selected
        waitUntil("the list redraw") { list.get().rgContainer.childCount == 1 }
        val current = PicServerPrefs().getCurrentConfig()!!
        assertEquals("兰空图床图床", current.serverName)
        // The current config in prefs refers to the stored one by serverLocalKey, so this checks
        // that the typed host round-trips through the store.
        assertEquals(ScreensSupport.LSKY_HOST, PicServerConfigStore().findConfigByKey(current.serverLocalKey)!!.host)
        val radio = list.get().rgContainer.getChildAt(0) as PicServerRadio
        assertEquals("兰空图床图床", textView(radio, "兰空图床图床").text)
        // The row's first child is its RadioButton, and being checked means the new host is the
        // selected one.
        assertTrue((radio.getChildAt(0) as RadioButton).isChecked)
    }

    /** The form as ServerFormActivity.startAdd opens it from the list. */
    private fun openForm(server: PicServer, name: String): ServerFormActivity {
        val list = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
        // startAdd launches the form from the list. nextStartedActivity picks up that launch.
        ServerFormActivity.startAdd(list, server, name)
        return Robolectric.buildActivity(ServerFormActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun formRefusesAnIncompleteConfig() {
        val form = openForm(PicServer.lsky, "兰空图床图床")
        // Only the host is filled; email and password stay empty.
        type(form, "请输入 http 开头的 host 地址", ScreensSupport.LSKY_HOST)
        clickMenu(form, R.id.menu_done)
        // Validation refuses before any upload, and nothing is saved.
        assertEquals("输入不能为空", lastToast())
        assertFalse(form.isFinishing)
        assertTrue(PicServerConfigStore().getAllConfigs().isEmpty())
    }

    @Test
    fun formRefusesAConfigWhoseTestUploadFailed() {
        // SM.MS answers an unknown token with an error, so the test upload fails
        val form = openForm(PicServer.SMMS, "SM.MS图床")
        type(form, "Token", "not-the-token")
        clickMenu(form, R.id.menu_test)
        // lastDialog may be an earlier dialog, so the wait needs one that is showing and carries
        // "测试失败".
        waitUntil("the failure dialog") { lastDialog()?.isShowing == true && ScreensSupport.hasText(lastDialog()!!.window!!.decorView, "测试失败") }
        assertFalse(form.mConfig.isTestSuccess)
        clickMenu(form, R.id.menu_done)
        // Saving requires a successful test, so the form refuses and stays open.
        assertEquals("请先测试成功", lastToast())
        assertFalse(form.isFinishing)
        assertTrue(PicServerConfigStore().getAllConfigs().isEmpty())
    }
}
