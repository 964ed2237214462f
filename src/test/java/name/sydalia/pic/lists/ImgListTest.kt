/*
 * Checks ImgListActivity's list modes against records inserted straight into the database. Index 0
 * opens the history, 1 the favourites, 2 one album's records and 3 a picker that adds records to
 * an album. Each test opens the activity through ListsSupport.open and waits for the adapter's
 * titles to match. It then drives the screen as a user would: spinner selections, the option menu
 * that turns on selection mode, row taps and dialog buttons. Results are checked both in the list
 * and in the table read off the main thread.
 */
package name.sydalia.pic.lists

import android.os.Looper
import android.widget.Spinner
import name.sydalia.pic.R
import name.sydalia.pic.c.PicListAdapter
import name.sydalia.pic.lists.ListsSupport.album
import name.sydalia.pic.lists.ListsSupport.clickMenu
import name.sydalia.pic.lists.ListsSupport.clickPositive
import name.sydalia.pic.lists.ListsSupport.insert
import name.sydalia.pic.lists.ListsSupport.lastDialog
import name.sydalia.pic.lists.ListsSupport.list
import name.sydalia.pic.lists.ListsSupport.open
import name.sydalia.pic.lists.ListsSupport.record
import name.sydalia.pic.lists.ListsSupport.shown
import name.sydalia.pic.lists.ListsSupport.stored
import name.sydalia.pic.lists.ListsSupport.storedTitles
import name.sydalia.pic.lists.ListsSupport.tapRow
import name.sydalia.pic.lists.ListsSupport.waitUntil
import name.sydalia.pic.time.DateRange
import name.sydalia.upload.PicServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** ImgListActivity in its history, favourite, album and pick modes over records in the database. */
@RunWith(WebDavTestRunner::class)
class ImgListTest {

    @Before
    fun setUp() = ListsSupport.fresh()

    private fun <T> choose(spinner: Spinner, value: T) {
        // first throws when no adapter item equals value, so a missing choice fails the test here.
        val index = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == value }
        spinner.setSelection(index)
        // The idle lets the spinner's listener run and refilter the list.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun historyListsNewestFirstAndFiltersByHostAndDate() {
        // Hours ago: 960, 72, 2 and 1, so newest first the order is hour, imgkr, days, month.
        insert(record("month", PicServer.niupic, 24 * 40), record("days", PicServer.niupic, 24 * 3),
            record("imgkr", PicServer.imgkr, 2), record("hour", PicServer.niupic, 1))
        val activity = open(0)
        waitUntil("the history") { shown(activity) == listOf("hour", "imgkr", "days", "month") }

        choose(activity.findViewById(R.id.spServer), PicServer.niupic)
        // The niupic filter drops only the imgkr record.
        waitUntil("the host filter") { shown(activity) == listOf("hour", "days", "month") }

        choose(activity.findViewById(R.id.spDate), DateRange.RecentWeek)
        // The recent-week range keeps the 72-hour record but drops the 960-hour one.
        waitUntil("the date filter") { shown(activity) == listOf("hour", "days") }

        choose(activity.findViewById(R.id.spServer), PicServer.all)
        // Back on all hosts the date filter still holds, so imgkr returns but month stays out.
        waitUntil("all hosts") { shown(activity) == listOf("hour", "imgkr", "days") }
    }

    @Test
    fun theChosenHostAndDateFilterHoldWhenTheListOpensAgain() {
        insert(record("month", PicServer.niupic, 24 * 40), record("imgkr", PicServer.imgkr, 2), record("hour", PicServer.niupic, 1))
        val first = open(0)
        waitUntil("the history") { shown(first) == listOf("hour", "imgkr", "month") }
        choose(first.findViewById(R.id.spServer), PicServer.niupic)
        choose(first.findViewById(R.id.spDate), DateRange.RecentWeek)
        waitUntil("the filter") { shown(first) == listOf("hour") }

        // A second activity must restore both spinners and apply them before listing rows.
        val again = open(0)
        waitUntil("the saved filter") { shown(again) == listOf("hour") }
        assertEquals(PicServer.niupic, again.findViewById<Spinner>(R.id.spServer).selectedItem)
        assertEquals(DateRange.RecentWeek, again.findViewById<Spinner>(R.id.spDate).selectedItem)
    }

    @Test
    fun batchAddToAlbumAsksOnceNotAgainWhenAnotherAlbumIsCreated() {
        insert(record("a", PicServer.niupic, 1))
        val trip = album("旅行")
        val history = open(0)
        waitUntil("the history") { shown(history) == listOf("a") }
        // The option-menu button turns on selection mode, in which a row tap selects the row.
        clickMenu(history, R.id.btn_option_menu)
        tapRow(history, "a")
        clickMenu(history, R.id._id_patch_album)
        waitUntil("the chooser") { lastDialog()?.isShowing == true }
        val chooser = lastDialog()!!
        // Picks the chooser's first entry; trip is the only album.
        chooser.listView.performItemClick(chooser.listView.adapter.getView(0, null, chooser.listView), 0, 0)
        // The batch patch counts as done once the record carries trip's id and selection mode has
        // ended.
        waitUntil("the album patch") { stored().single().albumId == trip.id && !history.isSelectionMode() }

        // A second album changes the album table again, which must not bring the chooser back.
        album("风景")
        // Room tells its observers of the new album from its own threads (a stray chooser came
        // within 0.2 s): give it two seconds.
        repeat(20) {
            // The clock advance runs work posted to the main looper, and the real sleep gives
            // Room's own threads time to post it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // The chooser is still the latest dialog, so no second one was created.
        assertSame(chooser, ShadowDialog.getLatestDialog())
        assertFalse(chooser.isShowing)
    }

    @Test
    fun favouritesFromTheRowMenuAndUnfavouritesInTheFavouriteList() {
        insert(record("a", PicServer.niupic, 2), record("b", PicServer.imgkr, 1))
        val history = open(0)
        waitUntil("the history") { shown(history) == listOf("b", "a") }

        // the row's popup menu: 收藏
        val holder = list(history).findViewHolderForAdapterPosition(1) as PicListAdapter.PicListViewHolder
        holder.menuButton.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("收藏", popup.menu.findItem(R.id.mi_favorite).title)
        // The shadow's listener is called with the favourite item directly, as a tap on that popup
        // entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.mi_favorite))
        waitUntil("the favourite") { stored().single { it.picTitle == "a" }.isFav() }

        val favourites = open(1)
        waitUntil("the favourite list") { shown(favourites) == listOf("a") }
        clickMenu(favourites, R.id.btn_option_menu)
        tapRow(favourites, "a")
        clickMenu(favourites, R.id._id_patch_fav)
        // Batch unfavouring clears the flag in the table and ends selection mode.
        waitUntil("the unfavourite") { !stored().single { it.picTitle == "a" }.isFav() && !favourites.isSelectionMode() }
    }

    @Test
    fun addsPickedRecordsToAnAlbumAndListsTheAlbum() {
        insert(record("a", PicServer.niupic, 3), record("b", PicServer.niupic, 2), record("c", PicServer.imgkr, 1))
        val trip = album("旅行")

        val picker = open(3, trip)
        // The picker opens in selection mode and lists every record, newest first.
        waitUntil("the picker") { shown(picker) == listOf("c", "b", "a") && picker.isSelectionMode() }
        tapRow(picker, "a")
        tapRow(picker, "c")
        clickMenu(picker, R.id.action_add_to_album)
        waitUntil("the picker to finish") { picker.isFinishing }
        // Only the picked records a and c carry the album id; b is left out of the check.
        assertEquals(listOf(trip.id, trip.id), stored().filter { it.picTitle != "b" }.map { it.albumId })

        val albumList = open(2, trip)
        // The album list shows only that album's records, newest first, titled with the album's
        // name.
        waitUntil("the album") { shown(albumList) == listOf("c", "a") }
        assertEquals("旅行", albumList.supportActionBar!!.title)
    }

    @Test
    fun batchDeletesLocalRecords() {
        insert(record("a", PicServer.niupic, 3), record("b", PicServer.imgkr, 2), record("c", PicServer.niupic, 1))
        val history = open(0)
        waitUntil("the history") { shown(history) == listOf("c", "b", "a") }

        clickMenu(history, R.id.btn_option_menu)
        assertTrue(history.isSelectionMode())
        tapRow(history, "a")
        tapRow(history, "b")
        clickMenu(history, R.id._id_patch_delete)
        val confirm = lastDialog()!!
        // The confirmation title counts the selected rows, here 2.
        assertEquals("确定要删除这2张图片吗？", confirm.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text)
        clickPositive(confirm)

        // The delete must show both in the table and in the list.
        waitUntil("the delete") { storedTitles() == listOf("c") && shown(history) == listOf("c") }
        assertFalse(history.isSelectionMode())
    }
}
