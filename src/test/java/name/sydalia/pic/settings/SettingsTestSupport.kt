/*
 * Helpers the settings tests share for running Robolectric's main looper, polling for results that
 * arrive on other threads, and collecting the visible texts of a dialog.
 */
package name.sydalia.pic.settings

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Small helpers shared by the settings tests: idling the main looper, waiting on background work
 * and reading the texts a window shows.
 */
object SettingsTestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles, then checks cond, sleeping 20 ms between tries, and throws an AssertionError naming
     * what once 20 seconds pass; cond is always tried at least once.
     */
    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        idle()
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            idle()
        }
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Walks the tree depth-first; a TextView counts only if it is itself VISIBLE and has text, so
     * texts inside a hidden parent are still collected.
     */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) {
            out.add(view.text.toString())
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        }
        return out
    }

    fun dialogTexts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)
}
