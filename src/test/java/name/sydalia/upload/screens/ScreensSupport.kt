package name.sydalia.upload.screens

import name.sydalia.upload.hosts.HostTestSupport
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadTestSupport
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.UploadType
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadListener
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.file.UploadStatus
import name.sydalia.upload.file.UploadTask
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ImageHostServer
import stubserver.StubServer
import java.io.File
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** What the screen tests share: the stand-in hosts, waits that let delayed posts run, views. */
object ScreensSupport {

    /** Lsky's address is typed by the user: here the stand-in image host on this machine. */
    const val LSKY_HOST = "http://127.0.0.1"

    fun start() {
        UploadTestSupport.freshSingletons()
        try {
            StubServer.start()
        } catch (e: BindException) {
            // already serving: started by another Robolectric sandbox (its own copy of the class)
        }
        // the test-explanation dialog was already accepted once
        PicServerPrefs().setShowTestTip(true)
    }

    /** Runs the main looper, clock included (the form posts its steps 300 ms later), until cond. */
    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** A saved Lsky config that logs in to the stand-in, as the form leaves it. */
    fun lskyConfig(name: String, time: Long): LskyConfig {
        val config = PicServerHelper.createConfig<LskyConfig>(PicServer.lsky, name)!!
        config.serverLocalKey = "${PicServer.lsky.name}:$time"
        config.id = time
        config.updateTime = time
        config.host = LSKY_HOST
        config.repoName = ImageHostServer.LSKY_EMAIL
        config.repoPassword = ImageHostServer.LSKY_PASSWORD
        config.secretKey = ImageHostServer.TOKEN
        PicServerConfigStore().saveConfig(config)
        return config
    }

    fun configNames(): List<String> = PicServerConfigStore().getAllConfigs().map(AbsConfig<*>::serverName)

    /** Text of the last toast (MessageUtils shows a TextView as the toast's view). */
    fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    fun lastDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun clickDialogButton(dialog: Dialog, which: Int = DialogInterface.BUTTON_POSITIVE) {
        (dialog as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every view under root, depth first. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf()

    fun textView(root: View, text: String): TextView =
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }

    fun hasText(root: View, text: String) = views(root).any { it is TextView && it.text.toString() == text }

    fun clickMenu(activity: Activity, id: Int) {
        shadowOf(activity).clickMenuItem(id)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Uploads a small file with UploadManager2 under the config, as the app does: its record. */
    fun uploaded(config: AbsConfig<*>): PicRecord = HostTestSupport.uploaded(config.picServer(), config)

    /** GET of a url served by the stand-in: the status code. */
    fun status(url: String): Int = UploadTestSupport.offMain {
        (URL(url).openConnection() as HttpURLConnection).responseCode
    }
}
