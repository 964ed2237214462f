/*
 * Runs MainActivity and its shortcuts end to end under Robolectric, against an HttpServer that
 * each test starts on a free port of 127.0.0.1. Its /api/upload path answers like a Lsky host,
 * counts uploads and keeps the latest request body; /web/cat.png serves a small PNG for the link
 * shortcut. setUp clears process-wide state that would still carry an earlier test's Application
 * and grants storage permissions. The tests then save host configs, build the activity with an
 * intent and drive its dialogs, using waitUntil to idle the main looper while the upload threads
 * work.
 */
package name.sydalia.pic.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.sun.net.httpserver.HttpServer
import com.zhihu.matisse.ui.MatisseActivity
import name.sydalia.account.AccountCenter
import name.sydalia.backup.WebDavTestRunner
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.event.EventCenter
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.b.PicPayConfig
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
import name.sydalia.upload.config.GiteeConfig
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.hosts.HostTestSupport
import name.sydalia.upload.screens.ScreensSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.ImageHostServer
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Date
import javax.imageio.ImageIO

/**
 * The launcher: its home screen, an image shared to it going through the checks, the confirm
 * dialog and the upload to a Lsky host (the user types its address, so it is this test's own
 * server on 127.0.0.1) up to the result sheet, a camera shot, the compress setting, the duplicate
 * check, a second launch, the drawer (choosing and deleting hosts) and the profile page.
 * The home screen starts the backup presenter, whose WebDAV client needs the HttpClient of the
 * class path (WebDavTestRunner).
 */
@RunWith(WebDavTestRunner::class)
class MainActivityTest {

    /**
     * Robolectric gives each test a new Application; everything set up below is tied to this one.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var host: HttpServer
    /**
     * The counter also names the uploaded image: the nth upload is answered with /i/n.png, so the
     * first one in a test is /i/1.png.
     */
    private var uploads = 0
    /**
     * Only the latest upload's body is kept; it stays empty until an upload arrives.
     */
    private var received = ByteArray(0)

    @Before
    fun setUp() {
        // AppCenter's crash handler (started by the launcher) ends the JVM on an uncaught
        // exception when no handler stands behind it; this one lets the test report it instead.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t"); e.printStackTrace() }
        UploadTestSupport.freshSingletons()
        // FileProvider keeps the roots of the first app data folder it saw; each test has its own
        val roots = FileProvider::class.java.getDeclaredField("sCache")
        roots.isAccessible = true
        (roots.get(null) as MutableMap<*, *>).clear()
        // singletons that keep the stores of an earlier test's Application (a session, paid state)
        for (cls in listOf(name.sydalia.pic.present.UploadManager2::class.java, AccountCenter::class.java, PayCenterV3::class.java)) {
            // Setting the static instance field to null makes the next getInstance build a new
            // object from the current Application.
            val field = cls.getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
        }
        // AccountCenter is rebuilt by the loop above, so its pay config has to be set again.
        AccountCenter.getInstance().setPayConfig(PicPayConfig(null)) // as PicApplication4 does
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Port 0 lets the system pick a free port, read back later through host.address.port; a
        // backlog of 0 uses the system default.
        host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body is read whole before the counter moves, and the JSON reply takes its name, id
        // and url from the new count; for the second upload they are 2.png, 2 and .../i/2.png.
        host.createContext("/api/upload") { exchange ->
            received = exchange.requestBody.readBytes()
            uploads++
            val url = "http://127.0.0.1:${host.address.port}/i/$uploads.png"
            val body = """{"code":200,"msg":"ok","data":{"name":"$uploads.png","id":"$uploads","url":"$url"},"time":0}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            // The declared length must equal the byte count of the JSON body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        host.createContext("/web/cat.png") { exchange ->
            val png = java.io.ByteArrayOutputStream()
            // Each request encodes a new 16×16 RGB image; it is all black, because a new
            // TYPE_INT_RGB image starts zeroed.
            ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png)
            exchange.sendResponseHeaders(200, png.size().toLong())
            exchange.responseBody.use { it.write(png.toByteArray()) }
        }
        host.start()
        UsageSettings().setAgreeUserInstructions(true)
    }

    @After
    fun tearDown() = host.stop(0)

    /**
     * Builds a Lsky config pointing at this test's server and saves it without making it current;
     * callers do that. For example, lsky("home") is stored under "lsky:home", the cfgKey the
     * upload test expects.
     */
    private fun lsky(name: String): LskyConfig {
        val config = PicServerHelper.createConfig<LskyConfig>(PicServer.lsky, name)!!
        config.host = "http://127.0.0.1:${host.address.port}"
        config.secretKey = "token-$name"
        config.serverLocalKey = "lsky:$name"
        PicServerConfigStore().saveConfig(config)
        return config
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls for up to 20 s of wall-clock time. Each round sleeps 20 ms to let the upload and
     * server threads run, then moves the looper 50 ms so delayed posts fire; on timeout the
     * AssertionError names what it waited for.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        idle()
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            idle(50)
        }
    }

    /**
     * Unlike PayTestSupport.texts, this skips hidden subtrees and empty texts.
     */
    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    /**
     * getShownDialogs keeps dialogs that were already dismissed, so only those still showing are
     * matched; the last one shown wins.
     */
    private fun shownDialog(match: (Dialog) -> Boolean): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }

    /** A real PNG in the cache, shared the way a gallery shares it: a content uri in EXTRA_STREAM. */
    private fun shareIntent(name: String): Intent {
        // The file is written again on each call, so reusing a name overwrites the earlier image.
        val file = File(app.cacheDir, name)
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file)
        val uri = FileProvider.getUriForFile(app, "name.sydalia.pic.fileprovider", file)
        // The provider answers the query; the bytes are handed over directly, as closing a
        // ParcelFileDescriptor needs java.io opened to reflection on this JDK.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        // The explicit class makes Robolectric build MainActivity directly from the share intent.
        return Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .setClassName(app, MainActivity::class.java.name)
    }

    @Test
    fun launcherOpensWithTheHomeFragment() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // "1" is the tag the home fragment is added under; aRecreatedLauncherKeepsOneHomeScreen
        // counts the same tag.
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

        // The confirm dialog is recognised by its ivConfirm view, and the result sheet below by
        // tvLink.
        waitUntil("the confirm dialog") { shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } != null }
        val confirm = shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } as AlertDialog
        // The confirm dialog names the current host, "home".
        assertTrue(texts(confirm.window!!.decorView).toString(), texts(confirm.window!!.decorView).contains("home"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("the result sheet") { shownDialog { it.findViewById<View>(R.id.tvLink) != null } != null }
        val sheet = shownDialog { it.findViewById<View>(R.id.tvLink) != null }!!
        // This is the first upload of the test, so the server answered with /i/1.png.
        val url = "http://127.0.0.1:${host.address.port}/i/1.png"
        // With the BBCode format chosen above, the link is the url inside [img] tags, while tvUrl
        // shows the bare url.
        assertEquals("[img]$url[/img]", sheet.findViewById<TextView>(R.id.tvLink).text.toString())
        assertEquals(url, sheet.findViewById<TextView>(R.id.tvUrl).text.toString())
        assertEquals(1, uploads)
        // The stored record is found by url and carries the key of the host it went to,
        // "lsky:home".
        val stored = UploadTestSupport.offMain { DbService.getOrCreateInstance(app).picRecordDao.getByUrl(url) }!!
        assertEquals("lsky:home", stored.cfgKey)
    }

    /** Opens the link shortcut with a Lsky host current, and confirms the dialog with text. */
    private fun pasteIntoTheLinkShortcut(text: String) {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        // The custom action selects the link shortcut, which opens an InputDialog for the text.
        val shortcut = Intent("name.sydalia.action.link").setClassName(app, MainActivity::class.java.name)
        Robolectric.buildActivity(MainActivity::class.java, shortcut).setup()

        waitUntil("the link dialog") { shownDialog { it is InputDialog } != null }
        val input = shownDialog { it is InputDialog } as InputDialog
        input.inputTipView.editText.setText(text)
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aPastedLinkFromTheLinkShortcutIsDownloadedAndUploaded() {
        // The address sits inside other words, so the shortcut has to pick the link out of the
        // surrounding text.
        pasteIntoTheLinkShortcut("看这张 http://127.0.0.1:${host.address.port}/web/cat.png")

        val sheet = confirmAndWaitForSheet()
        val url = "http://127.0.0.1:${host.address.port}/i/1.png"
        // No format is set in this test, so the link comes in the image-markup form, with
        // point_edit_title as its alt text.
        assertEquals("![${app.getString(R.string.point_edit_title)}]($url)", sheet.findViewById<TextView>(R.id.tvLink).text.toString())
    }

    @Test
    fun aLinkThatCannotBeReachedLeavesTheOtherLinkToUpload() {
        // The socket is closed as soon as its port is read, so that port refuses connections.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        // Two links on separate lines; the first cannot be reached, yet the other is still
        // uploaded, giving exactly one upload.
        pasteIntoTheLinkShortcut("http://127.0.0.1:$closed/gone.png\nhttp://127.0.0.1:${host.address.port}/web/cat.png")

        confirmAndWaitForSheet()
        assertEquals(1, uploads)
    }

    @Test
    fun anImageChosenInTheAlbumPickerIsUploaded() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        // album.png is the only image in the pictures folder, so it is the picker's first item.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictures.mkdirs()
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", File(pictures, "album.png"))
        val shortcut = Intent("name.sydalia.action.album").setClassName(app, MainActivity::class.java.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, shortcut).setup().get()
        idle()

        // The album shortcut starts Matisse for a result; that request's intent is used to build
        // the picker and later to return its answer.
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, open.intent.component!!.className)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, open.intent).setup().get()
        val grid = findGrid(picker.window.decorView)!!
        // Clicking position 0 with a newly made item view selects the first image, and the confirm
        // label then counts one.
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        assertTrue(texts(picker.window.decorView).contains("使用(1)"))
        (picker.window.decorView as ViewGroup).let { root -> findButton(root)!!.performClick() }
        val result = shadowOf(picker)
        // The picker's result code and data are fed back to MainActivity as the answer to its
        // request.
        shadowOf(main).receiveResult(open.intent, result.resultCode, result.resultIntent)

        confirmAndWaitForSheet()
        assertEquals(1, uploads)
    }

    private fun findGrid(view: View): GridView? = when (view) {
        is GridView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }

    private fun findButton(view: View): Button? = when (view) {
        is Button -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findButton(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun anImageAlreadyUploadedToTheHostIsRefused() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        // a share is copied into the app's pictures folder under its own name
        val path = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "again.png").path
        // The earlier record points at the path where a share of again.png is copied and at the
        // lsky kind of the current host, so the new share meets it.
        val before = PicRecord(picId = "9", url = "http://127.0.0.1/i/9.png", createdAt = Date(),
            fileCompressSize = "", picTitle = "", serverEnum = PicServer.lsky.name, isCompress = false,
            compressAxis = 0, filePath = path, serverName = PicServer.lsky.displayName)
        UploadTestSupport.offMain { DbService.getOrCreateInstance(app).picRecordDao.insert(before) }

        Robolectric.buildActivity(MainActivity::class.java, shareIntent("again.png")).setup()

        // The notice is recognised by its title text rather than by a view id.
        waitUntil("the duplicate notice") { shownDialog { texts(it.window!!.decorView).contains("重复上传提示") } != null }
        val notice = shownDialog { texts(it.window!!.decorView).contains("重复上传提示") }!!
        assertTrue(texts(notice.window!!.decorView).contains("该图片之前已上传到 ${PicServer.lsky.displayName} 图床"))
        // A refused image gets no confirm dialog and never reaches the server.
        assertEquals(null, shownDialog { it.findViewById<View>(R.id.ivConfirm) != null })
        assertEquals(0, uploads)
    }

    @Test
    fun aFileRenamedTwiceKeepsItsImage() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        Robolectric.buildActivity(MainActivity::class.java, shareIntent("orig.png")).setup()
        waitUntil("the confirm dialog") { shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } != null }
        // The first row of llFileList is a TextView that shows the file's name; tapping it opens a
        // rename input.
        val row = shownDialog { it.findViewById<View>(R.id.ivConfirm) != null }!!
            .findViewById<LinearLayout>(R.id.llFileList).getChildAt(0) as TextView
        for (name in listOf("first.png", "second.png")) {
            row.performClick()
            val input = shownDialog { it is InputDialog } as InputDialog
            input.inputTipView.editText.setText(name)
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The wait needs both the new name and the input closed, so the next round's
            // shownDialog cannot pick up the old input.
            waitUntil("the rename to $name") { row.text == name && shownDialog { it is InputDialog } == null }
        }
        // the second rename moves the first one's file, with the shared image in it
        val pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // orig.png was moved to first.png and then to second.png, which must still hold the same
        // bytes as the shared file in the cache.
        assertFalse(File(pictures, "first.png").exists())
        assertTrue(File(pictures, "second.png").readBytes().contentEquals(File(app.cacheDir, "orig.png").readBytes()))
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
        // Each saved config gets one row: first and second.
        assertEquals(2, rows.childCount)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvTitle).text == "second" }
        row.performClick()
        // Tapping a row makes its config current by key.
        assertEquals(second.serverLocalKey, PicServerPrefs().getCurrentServerKey())
        // The ivMenu icon is visible only on the current row; row 0, the host that was current
        // before, hides its icon.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivMenu).visibility)
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById<View>(R.id.ivMenu).visibility)
    }

    @Test
    fun aHostRowIsSelectedWhenNoHostWasCurrent() {
        // The config is saved but never made current, so the drawer opens with no host selected.
        lsky("only")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val menu = activity.supportFragmentManager.findFragmentById(R.id.fragment_start_menu)!!
        val row = menu.requireView().findViewById<LinearLayout>(R.id.llHostContainer).getChildAt(0)
        row.performClick()
        assertEquals("lsky:only", PicServerPrefs().getCurrentServerKey())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivMenu).visibility)
    }

    @Test
    fun aRecreatedLauncherKeepsOneHomeScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // recreate destroys and rebuilds the activity; the restored fragment state must not be
        // joined by a second home fragment.
        controller.recreate()
        idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it.tag == "1" })
    }

    /** Confirms the upload and waits for the result sheet whose address passes url. */
    private fun confirmAndWaitForSheet(url: (String) -> Boolean = { true }): Dialog {
        // A sheet is a dialog whose tvUrl text passes url; a dialog without tvUrl yields null, and
        // null == true is false. The default accepts any sheet.
        val isSheet = { d: Dialog -> d.findViewById<TextView>(R.id.tvUrl)?.text?.toString()?.let(url) == true }
        waitUntil("the confirm dialog") { shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } != null }
        (shownDialog { it.findViewById<View>(R.id.ivConfirm) != null } as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the result sheet") { shownDialog(isSheet) != null }
        return shownDialog(isSheet)!!
    }

    @Test
    fun aShotFromTheCameraShortcutIsUploaded() {
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The ResolveInfo lets the capture intent resolve, so the shortcut can start a camera that
        // does not exist on the device.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        val shortcut = Intent("name.sydalia.action.camera").setClassName(app, MainActivity::class.java.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, shortcut).setup().get()
        idle()

        val camera = shadowOf(main).nextStartedActivityForResult
        // 10002 is the request code MainActivity uses for the shot.
        assertEquals(10002, camera.requestCode)
        val shot = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A JPEG is written to the EXTRA_OUTPUT uri, as a camera app would, before the result
        // comes back as RESULT_OK with no data.
        app.contentResolver.openOutputStream(shot)!!.use { ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)

        confirmAndWaitForSheet()
        assertEquals(1, uploads)
    }

    /** Native graphics: the compressor reads the image's type, as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withoutCompressionTheOriginalIsUploadedWhileGiteeStillCompresses() {
        // StubServer is needed for the Gitee half of the test.
        StubServer.start()
        PicSettings().setOpenCompress(false) // 不压缩
        PicServerPrefs().saveCurrentConfig(lsky("home"))
        Robolectric.buildActivity(MainActivity::class.java, shareIntent("plain.png")).setup()
        confirmAndWaitForSheet()
        val original = File(app.cacheDir, "plain.png").readBytes()
        // ISO-8859-1 maps each byte to one char, so a string search finds the original file's
        // bytes unchanged inside the upload body.
        assertTrue(String(received, Charsets.ISO_8859_1).contains(String(original, Charsets.ISO_8859_1)))

        // The Gitee config uses the token that ImageHostServer accepts.
        PicServerPrefs().saveCurrentConfig(HostTestSupport.config<GiteeConfig>(PicServer.gitee) {
            secretKey = ImageHostServer.TOKEN; secretValue = "stub-user"; repoName = "pics"; repoPath = "img" })
        Robolectric.buildActivity(MainActivity::class.java, shareIntent("gitee.png")).setup()
        // Only a sheet whose url starts with the Gitee address is taken, so the earlier Lsky sheet
        // cannot match.
        val sheet = confirmAndWaitForSheet { it.startsWith("https://gitee.com/") }
        val stored = HostTestSupport.read(sheet.findViewById<TextView>(R.id.tvUrl).text.toString())!!
        // The stored image differs from the shared file, so Gitee still compressed it while
        // compression was turned off.
        assertFalse(stored.contentEquals(File(app.cacheDir, "gitee.png").readBytes()))
    }

    @Test
    fun aSecondLaunchAddsNoHostRows() {
        val config = lsky("home")
        PicServerPrefs().saveCurrentConfig(config)
        PicServerPrefs().putObject(PicServer.lsky.key, config) // as a tested form leaves it
        var checked = false
        // The observer notes the updatePicServer event, which the version check that follows the
        // changelog sends.
        EventCenter.observe(Observer { if (it?.action == "name.sydalia.action.updatePicServer") checked = true })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first launch shows the changelog, recognised by btAction; tapping that button leads
        // on to the version check.
        waitUntil("the changelog") { shownDialog { it.findViewById<View>(R.id.btAction) != null } != null }
        shownDialog { it.findViewById<View>(R.id.btAction) != null }!!.findViewById<View>(R.id.btAction).performClick()
        waitUntil("the version check") { checked }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val menu = activity.supportFragmentManager.findFragmentById(R.id.fragment_start_menu)!!
        // After the check, a second launch still shows one row for the single saved config.
        assertEquals(1, menu.requireView().findViewById<LinearLayout>(R.id.llHostContainer).childCount)
    }

    @Test
    fun deletingTheCurrentHostInTheFirstRowLeavesTheOtherCurrent() {
        ScreensSupport.lskyConfig("spare", 1000L)
        // "spare" is only saved, and "current" is made current.
        PicServerPrefs().saveCurrentConfig(ScreensSupport.lskyConfig("current", 2000L))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val rows = activity.supportFragmentManager.findFragmentById(R.id.fragment_start_menu)!!
            .requireView().findViewById<LinearLayout>(R.id.llHostContainer)
        // Row 0's ivMenu opens the host's popup menu, whose delete item is clicked directly
        // through the shadow's listener.
        rows.getChildAt(0).findViewById<View>(R.id.ivMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(name.sydalia.upload.R.id.host_item_menu_del))
        (shownDialog { texts(it.window!!.decorView).contains("确定要删除该图床配置吗?") } as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // With the current host deleted, the remaining "spare" becomes current and is the only row
        // left.
        assertEquals("spare", PicServerPrefs().getCurrentConfig()?.serverName)
        assertEquals(1, rows.childCount)
    }

    @Test
    fun theProfilePageShowsTheLoggedOutState() {
        // setUp reset AccountCenter, so the profile page opens with no session.
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.contains("登录或注册"))
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.text_pro_status_invalid)))
    }
}
