/*
 * Exercises the album grid and the image viewer against the database that ListsSupport resets
 * before each test. The album tests read the grid through its adapter's data list, tap tiles found
 * by adapter position, and answer the dialogs they open; they check both the grid and the album
 * table, which is queried off the main thread. One test fills the grid with ten albums to reach
 * the pay gate and then marks the user paid. The viewer tests write PNG files to the cache
 * directory, start ImgSlideActivity through its start helper and read its pages from the
 * activity's fragmentRefs.
 */
package name.sydalia.pic.lists

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sydalia.recycleAdapter.CommonAdapter
import name.sydalia.base.dialog.InputDialog
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgAlbumActivity
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.activity.ImgSlideActivity
import name.sydalia.pic.lists.ListsSupport.album
import name.sydalia.pic.lists.ListsSupport.app
import name.sydalia.pic.lists.ListsSupport.clickPositive
import name.sydalia.pic.lists.ListsSupport.db
import name.sydalia.pic.lists.ListsSupport.lastDialog
import name.sydalia.pic.lists.ListsSupport.message
import name.sydalia.pic.lists.ListsSupport.offMain
import name.sydalia.pic.lists.ListsSupport.record
import name.sydalia.pic.lists.ListsSupport.waitUntil
import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.XAlbum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The album screen with its paid gate, and the image viewer. */
@RunWith(WebDavTestRunner::class)
class AlbumAndSlideTest {

    @Before
    fun setUp() = ListsSupport.fresh()

    /**
     * The tests compare this list by ids or names rather than by the views in the grid.
     */
    private fun albums(activity: ImgAlbumActivity): List<XAlbum> =
        (activity.findViewById<RecyclerView>(R.id.rvAlbumList).adapter as CommonAdapter<XAlbum>).dataList

    /** Taps the last tile, "add album". */
    private fun tapAdd(activity: ImgAlbumActivity) {
        val list = activity.findViewById<RecyclerView>(R.id.rvAlbumList)
        // The add tile is the adapter's last item, so its index is itemCount minus one.
        val last = list.adapter!!.itemCount - 1
        list.scrollToPosition(last)
        // Idling lets the scroll lay out the tile; findViewHolderForAdapterPosition returns null
        // for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<View>(R.id.card).performClick()
    }

    @Test
    fun addsAnAlbumAndOpensIt() {
        val activity = Robolectric.buildActivity(ImgAlbumActivity::class.java).setup().get()
        // With no stored albums the grid holds just two tiles, with ids -1 and -2.
        waitUntil("the album tiles") { albums(activity).map { it.id } == listOf(-1, -2) }
        tapAdd(activity)
        waitUntil("the name dialog") { lastDialog() is InputDialog }
        val dialog = lastDialog() as InputDialog
        dialog.inputTipView.setText("风景")
        clickPositive(dialog)

        // The insert finishes off the main thread, so the table is polled until it holds the
        // album.
        waitUntil("the new album") { offMain { db.albumDao.countAlbums() } == 1 }
        waitUntil("its list to open") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImgListActivity::class.java.name, started.component!!.className)
        // The list opens with index 2, the same value ListsSupport.open(2, album) uses for one
        // album's list, and the album travels as the entity extra.
        assertEquals(2, started.getIntExtra("index", -1))
        assertEquals("风景", (started.getSerializableExtra("entity") as XAlbum).name)
        assertFalse(dialog.isShowing)
    }

    /** Long-presses the album's tile and picks the menu entry (0 rename, 1 delete). */
    private fun albumMenu(activity: ImgAlbumActivity, position: Int, entry: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.rvAlbumList)
        // A long press on the tile's card opens a dialog whose list holds the menu entries.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = lastDialog()!!.listView
        // performItemClick needs a view, so one is built from the menu's adapter for that entry;
        // the entry doubles as the id.
        menu.performItemClick(menu.adapter.getView(entry, null, menu), entry, entry.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun renamesAndDeletesAnAlbum() {
        // Stored albums sit between the two built-in tiles, so this one is at grid position 1.
        album("旅行")
        val activity = Robolectric.buildActivity(ImgAlbumActivity::class.java).setup().get()
        waitUntil("the album tiles") { albums(activity).map { it.name }.contains("旅行") }

        albumMenu(activity, 1, 0)
        val rename = lastDialog() as InputDialog
        // The rename dialog comes prefilled with the current name.
        assertEquals("旅行", rename.inputTipView.getText())
        rename.inputTipView.setText("远方")
        clickPositive(rename)
        waitUntil("the rename") { albums(activity)[1].name == "远方" }

        albumMenu(activity, 1, 1)
        clickPositive(lastDialog()!!)
        // After the delete the table is empty and the grid is back to its two built-in tiles.
        waitUntil("the delete") { offMain { db.albumDao.countAlbums() } == 0 && albums(activity).size == 2 }
    }

    @Test
    fun theEleventhAlbumWaitsForPayment() {
        (1..10).forEach { album("分类$it") }
        val activity = Robolectric.buildActivity(ImgAlbumActivity::class.java).setup().get()
        // Ten albums plus the two built-in tiles make twelve items.
        waitUntil("the album tiles") { albums(activity).size == 12 }

        tapAdd(activity)
        waitUntil("the pay dialog") { lastDialog() != null }
        val gate = lastDialog()!!
        // The gate is a plain alert rather than the name dialog, and no eleventh album is stored.
        assertFalse(gate is InputDialog)
        assertEquals("免费用户最多创建十个分类，如需要创建更多的分类，需付费开启。", message(gate))
        assertEquals(10, offMain { db.albumDao.countAlbums() })

        // once paid, the same tap asks for the name
        gate.dismiss()
        PayCenterV3.getInstance().setPaid(true)
        tapAdd(activity)
        waitUntil("the name dialog") { lastDialog() is InputDialog }
    }

    @Test
    fun theViewerPagesBetweenTwoImages() {
        val files = listOf("one", "two").map { name ->
            File(app.cacheDir, "$name.png").apply {
                // Real 8×8 PNG files give the viewer something it can decode.
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // The third argument is hours ago: one is two hours old and two one hour old.
        val one = record("one", PicServer.niupic, 2, files[0].path)
        val two = record("two", PicServer.niupic, 1, files[1].path)
        val history = ListsSupport.open(0)
        // Starting at two in the list [one, two] must put the pager on page 1.
        ImgSlideActivity.start(history, two, listOf(one, two))
        val intent = shadowOf(history).nextStartedActivity
        val activity = Robolectric.buildActivity(ImgSlideActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // fragmentRefs grows as pages are created, so a size of 2 means both pages exist.
        waitUntil("the pages") { activity.fragmentRefs.size() == 2 }
        assertEquals(1, pager.currentItem)
        assertEquals("查看大图", activity.supportActionBar!!.title)

        pager.currentItem = 0
        // The page change takes effect only once the main looper runs, hence the idle after each
        // change.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(one, activity.fragmentRefs[0]!!.get()!!.getRecord())
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(two, activity.fragmentRefs[pager.currentItem]!!.get()!!.getRecord())
        assertTrue(activity.fragmentRefs[1]!!.get()!!.view!!.findViewById<View>(R.id.ivPic).isShown)
    }

    @Test
    fun theViewerOpensASingleImage() {
        // This test writes no file at that path; it checks only that the single page is created
        // and holds the record.
        val one = record("one", PicServer.niupic, 1, File(app.cacheDir, "one.png").path)
        val history = ListsSupport.open(0)
        ImgSlideActivity.start(history, one, listOf(one))
        val intent = shadowOf(history).nextStartedActivity
        val activity = Robolectric.buildActivity(ImgSlideActivity::class.java, intent).setup().get()
        waitUntil("the page") { activity.fragmentRefs.size() == 1 }
        assertEquals(one, activity.fragmentRefs[0]!!.get()!!.getRecord())
    }
}
