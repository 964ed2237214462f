package name.sydalia.pic.home

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import name.sydalia.pic.R
import name.sydalia.pic.home.home.HomeFragment
import name.sydalia.pic.home.ui.startmenu.MenuFragment
import name.sydalia.pic.profile.ProfileActivity
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadTestSupport
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Date

/**
 * The launcher: its home screen, an image shared to it going through the checks, the confirm
 * dialog and the upload to a Lsky host (the user types its address, so it is this test's own
 * server on 127.0.0.1) up to the result sheet, the duplicate check, the drawer and the profile page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var host: HttpServer
    private var uploads = 0

    @Before
    fun setUp() {
        UploadTestSupport.freshSingletons()
        val checker = name.sydalia.pic.present.UploadManager2::class.java.getDeclaredField("instance")
        checker.isAccessible = true
        checker.set(null, null)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        host.createContext("/api/upload") { exchange ->
            exchange.requestBody.readBytes()
            uploads++
            val url = "http://127.0.0.1:${host.address.port}/i/$uploads.png"
            val body = """{"code":200,"msg":"ok","data":{"name":"$uploads.png","id":"$uploads","url":"$url"},"time":0}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        host.start()
        UsageSettings().setAgreeUserInstructions(true)
    }

    @After
    fun tearDown() = host.stop(0)

    private fun lsky(name: String): LskyConfig {
        val config = PicServerHelper.createConfig<LskyConfig>(PicServer.lsky, name)!!
        config.host = "http://127.0.0.1:${host.address.port}"
        config.secretKey = "token-$name"
        config.serverLocalKey = "lsky:$name"
        PicServerConfigStore().saveConfig(config)
        return config
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        idle()
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            idle(50)
        }
    }

    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    private fun shownDialog(match: (Dialog) -> Boolean): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }

    /** A real PNG in the cache, shared the way a gallery shares it: a content uri in EXTRA_STREAM. */
    private fun shareIntent(name: String): Intent {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF3F51B5.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(app, "name.sydalia.pic.fileprovider", file)
        return Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .setClassName(app, MainActivity::class.java.name)
    }

    @Test
    fun launcherOpensWithTheHomeFragment() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = activity.supportFragmentManager.findFragmentByTag("1")
        assertTrue(home is HomeFragment && home.isVisible)
        val shown = texts(home!!.requireView())
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.app_name)))
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.title_recent)))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_start_menu) is MenuFragment)
    }

    @Test
    fun sharedImageIsUploadedAndTheSheetShowsItsLinkInTheChosenFormat() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        PicSettings().putString("keyFormatType", "BBCode")
        Robolectric.buildActivity(MainActivity::class.java, shareIntent("shared.png")).setup()

        waitUntil("the confirm dialog") { shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } != null }
        val confirm = shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } as AlertDialog
        assertTrue(texts(confirm.window!!.decorView).toString(), texts(confirm.window!!.decorView).contains("home"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("the result sheet") { shownDialog { it.findViewById<View>(R.id.tvLink) != null } != null }
        val sheet = shownDialog { it.findViewById<View>(R.id.tvLink) != null }!!
        val url = "http://127.0.0.1:${host.address.port}/i/1.png"
        assertEquals("[img]$url[/img]", sheet.findViewById<TextView>(R.id.tvLink).text.toString())
        assertEquals(url, sheet.findViewById<TextView>(R.id.tvUrl).text.toString())
        assertEquals(1, uploads)
        val stored = UploadTestSupport.offMain { DbService.getOrCreateInstance(app).picRecordDao.getByUrl(url) }!!
        assertEquals("lsky:home", stored.cfgKey)
    }

    @Test
    fun anImageAlreadyUploadedToTheHostIsRefused() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        // a share is copied into the app's pictures folder under its own name
        val path = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "again.png").path
        val before = PicRecord(picId = "9", url = "http://127.0.0.1/i/9.png", createdAt = Date(),
            fileCompressSize = "", picTitle = "", serverEnum = PicServer.lsky.name, isCompress = false,
            compressAxis = 0, filePath = path, serverName = PicServer.lsky.displayName)
        UploadTestSupport.offMain { DbService.getOrCreateInstance(app).picRecordDao.insert(before) }

        Robolectric.buildActivity(MainActivity::class.java, shareIntent("again.png")).setup()

        waitUntil("the duplicate notice") { shownDialog { texts(it.window!!.decorView).contains("重复上传提示") } != null }
        val notice = shownDialog { texts(it.window!!.decorView).contains("重复上传提示") }!!
        assertTrue(texts(notice.window!!.decorView).contains("该图片之前已上传到 ${PicServer.lsky.displayName} 图床"))
        assertEquals(null, shownDialog { it.findViewById<View>(R.id.ivConfirm) != null })
        assertEquals(0, uploads)
    }

    @Test
    fun anotherHostIsSelectedFromTheDrawer() {
        val first = lsky("first")
        val second = lsky("second")
        PicServerPrefs().saveCurrentConfig(first)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val menu = activity.supportFragmentManager.findFragmentById(R.id.fragment_start_menu)!!
        val rows = menu.requireView().findViewById<LinearLayout>(R.id.llHostContainer)
        assertEquals(2, rows.childCount)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvTitle).text == "second" }
        row.performClick()
        assertEquals(second.serverLocalKey, PicServerPrefs().getCurrentServerKey())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivMenu).visibility)
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById<View>(R.id.ivMenu).visibility)
    }

    @Test
    fun theProfilePageShowsTheLoggedOutState() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.contains("登录或注册"))
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.text_pro_status_invalid)))
    }
}
