/*
 * Checks that the changelog sheet is shown once. A second presenter on the same activity finds the
 * flag already set and opens no new dialog.
 */
package name.sydalia.base

import android.app.Dialog
import name.sydalia.base.activity.SettingDarkActivity
import name.sydalia.pic.about.AboutMenuPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(WebDavTestRunner::class)
class ChangeLogTest {

    @Test
    fun changelogIsShownOncePerVersion() {
        val activity = Robolectric.buildActivity(SettingDarkActivity::class.java).setup().get()
        val first = AboutMenuPresenter(activity)
        assertFalse(first.hasShown())
        var closed = 0
        // The callback counts how often the sheet was closed.
        first.showIfNotShown { closed++ }
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.dismiss()
        // Runs the pending main-looper work so the dismiss callback fires before it is counted.
        ShadowLooper.idleMainLooper()
        assertEquals(1, closed)

        val again = AboutMenuPresenter(activity)
        assertTrue(again.hasShown())
        again.showIfNotShown { closed++ }
        // The latest dialog is still the old, dismissed sheet, so no new one was shown.
        assertTrue(ShadowDialog.getLatestDialog() === sheet)
        assertFalse(sheet.isShowing)
    }
}
