/*
 * Exercises the delete entry in a row's popup menu in ServerListActivity. setUp stores two Lsky
 * configs, "spare" at time 1000 and "current" at 2000, makes "current" the config in use, and
 * opens the list. rowAction finds a row by its text, opens its popup and triggers the menu item.
 * The tests then check the stored config names, the number of rows and the current config.
 */
package name.sydalia.upload.screens

import android.view.View
import android.widget.PopupMenu
import kotlinx.android.synthetic.main.activity_server_list.rgContainer
import name.sydalia.pic.widget.PicServerRadio
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.R
import name.sydalia.upload.activity.ServerListActivity
import name.sydalia.upload.screens.ScreensSupport.clickDialogButton
import name.sydalia.upload.screens.ScreensSupport.configNames
import name.sydalia.upload.screens.ScreensSupport.lastDialog
import name.sydalia.upload.screens.ScreensSupport.lastToast
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** A row's menu in the server list: delete, refused for the current host. */
@RunWith(WebDavTestRunner::class)
class ServerListTest {

    private lateinit var list: ServerListActivity


    @Before
    fun setUp() {
        ScreensSupport.start()
        // newest first in the list: "current" (in use) above "spare"
        ScreensSupport.lskyConfig("spare", 1000L)
        // saveCurrentConfig marks this config as the one in use. That marking is what makes its
        // row undeletable.
        PicServerPrefs().saveCurrentConfig(ScreensSupport.lskyConfig("current", 2000L))
        list = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
    }

    /** Picks the row's menu entry as the popup of its "more" icon offers it. */
    private fun rowAction(title: String, action: Int) {
        // Every child of rgContainer is taken to be a PicServerRadio. The first whose text matches
        // the title is used.
        val row = (0 until list.rgContainer.childCount).map { list.rgContainer.getChildAt(it) as PicServerRadio }
            .first { ScreensSupport.hasText(it, title) }
        row.findViewById<View>(R.id.ivMenu).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Invokes the popup's listener directly with the item, as a tap on it would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(action))
    }

    @Test
    fun deletingARowRemovesItsConfig() {
        // Names come newest first: 2000 sorts before 1000.
        assertEquals(listOf("current", "spare"), configNames())
        rowAction("spare", R.id.action_delete)
        // A delete needs the confirming dialog's positive button.
        clickDialogButton(lastDialog()!!)
        assertEquals(listOf("current"), configNames())
        // The row leaves the list without rebuilding the activity.
        assertEquals(1, list.rgContainer.childCount)
        assertEquals("已删除spare", lastToast())
        assertEquals("current", PicServerPrefs().getCurrentConfig()!!.serverName)
    }

    @Test
    fun deletingTheFirstRowLeavesAStoredConfigCurrent() {
        // At 3000, "top" becomes the newest and so the first row. The list is rebuilt below so
        // that it shows.
        ScreensSupport.lskyConfig("top", 3000L)
        list = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
        rowAction("top", R.id.action_delete)
        clickDialogButton(lastDialog()!!)
        // Deleting the first row leaves the other two in order, and "current" stays in use.
        assertEquals(listOf("current", "spare"), configNames())
        assertEquals("current", PicServerPrefs().getCurrentConfig()!!.serverName)
    }

    @Test
    fun theCurrentRowIsNotDeleted() {
        rowAction("current", R.id.action_delete)
        // The current row is refused with a toast before any dialog, so both configs and both rows
        // remain.
        assertEquals("不能删除正在使用的图床", lastToast())
        assertEquals(listOf("current", "spare"), configNames())
        assertEquals(2, list.rgContainer.childCount)
    }
}
