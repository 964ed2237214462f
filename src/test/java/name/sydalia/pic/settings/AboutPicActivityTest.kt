/*
 * Checks the about screen. It must show the package's version with a v prefix, the slogan and the
 * change-log entry. Tapping the licence entry must open a dialog fragment tagged licenses that
 * lists each named library and the Apache 2.0 text. The version name is written into Robolectric's
 * package info before the activity is built.
 */
package name.sydalia.pic.settings

import android.view.View
import androidx.fragment.app.DialogFragment
import name.sydalia.pic.R
import name.sydalia.pic.activity.AboutPicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(WebDavTestRunner::class)
class AboutPicActivityTest {

    @Test
    fun aboutScreenListsTheVersionAndTheLicences() {
        val context = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "3.2.1"

        val activity = Robolectric.buildActivity(AboutPicActivity::class.java).setup().get()
        SettingsTestSupport.idle()
        // the numeric ids of the first build still name the same resources
        assertEquals(R.layout.activity_about_pic, 2131492897)
        assertEquals(R.string.title_about, 2131755094)
        assertEquals(R.mipmap.ic_launcher, 2131623936)
        assertEquals(context.getString(R.string.title_about), activity.supportActionBar!!.title.toString())

        val about = activity.findViewById<View>(R.id.aboutView)
        val texts = SettingsTestSupport.texts(about)
        assertTrue(texts.toString(), texts.contains("v3.2.1"))
        assertTrue(texts.contains(context.getString(R.string.about_app_slogan)))
        assertTrue(texts.contains("更新日志"))

        // The index only shows that the entry is listed; the click goes through findText, which
        // returns the view itself.
        val licenceItem = SettingsTestSupport.texts(about).indexOf("开源许可")
        assertTrue("the licence item is listed", licenceItem >= 0)
        findText(about, "开源许可")!!.performClick()
        SettingsTestSupport.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("licenses") as DialogFragment
        val licences = SettingsTestSupport.dialogTexts(dialog.dialog!!)
        // Each name must match a whole text of the dialog, while the Apache line is matched as a
        // substring.
        for (name in listOf("okhttp", "glide", "retrofit", "gson", "room", "SpannableStringParser", "sardine")) {
            assertTrue("$name in $licences", licences.contains(name))
        }
        assertTrue(licences.any { it.contains("Apache License, Version 2.0") })
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null
     * when none does.
     */
    private fun findText(view: View, text: String): View? {
        if (view is android.widget.TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                findText(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }
}
