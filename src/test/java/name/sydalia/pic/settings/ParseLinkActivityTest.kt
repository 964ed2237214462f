/*
 * Serves an HTML page with a known title from a local HttpServer, starts ParseLinkActivity with
 * the page's address in the "placeHolder" extra, and checks that the title and address come back
 * as a Markdown link. startPage runs before the test and stopPage after it, so each run gets its
 * own server on a free port. The test confirms, polls until the result dialog shows, presses its
 * positive button and then reads the clipboard.
 */
package name.sydalia.pic.settings

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import name.sydalia.pic.activity.ParseLinkActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(WebDavTestRunner::class)
class ParseLinkActivityTest {

    private lateinit var server: HttpServer

    @Before
    fun startPage() {
        // port 0: the system picks a free port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // HttpServer matches contexts by path prefix, so this answers /post; the title text is
        // what the bracket part of the expected link must equal.
        server.createContext("/post") { exchange ->
            val body = "<html><head><title>Hello PicPlus</title></head><body><p>x</p></body></html>"
                .toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            // The length must be the exact byte count of body, and the headers must go out before
            // the body is written; closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopPage() {
        server.stop(0)
    }

    @Test
    fun aPageOnTheLocalServerBecomesAMarkdownLink() {
        // The port is read after start because port 0 was requested.
        val url = "http://127.0.0.1:${server.address.port}/post"
        val intent = Intent("name.sydalia.action.parseLink")
            .setClass(RuntimeEnvironment.getApplication(), ParseLinkActivity::class.java)
            .putExtra("placeHolder", url)
        val activity = Robolectric.buildActivity(ParseLinkActivity::class.java, intent).setup().get()
        SettingsTestSupport.idle()

        activity.clickConfirm(null)
        // The result is not ready after a single idle, so the test polls; requiring the success
        // text keeps an earlier or still-loading dialog from ending the wait.
        SettingsTestSupport.waitUntil("the parse result") {
            val dialog = SettingsTestSupport.latestDialog()
            dialog != null && dialog.isShowing && SettingsTestSupport.dialogTexts(dialog).contains("解析成功")
        }
        val dialog = SettingsTestSupport.latestDialog() as AlertDialog
        val markdown = "[Hello PicPlus]($url)"
        assertTrue(SettingsTestSupport.dialogTexts(dialog).toString(),
            SettingsTestSupport.dialogTexts(dialog).contains(markdown))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SettingsTestSupport.idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(markdown, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(activity.isFinishing)
    }
}
