/*
 * Lists all images so the user can pick some and add them to an album named by the incoming
 * intent. onInit turns on selection mode at once, onNewIntent stores the target album, and
 * applyFilter loads every image. Choosing the add item sends the selection to addPicsToAlbum. That
 * method calls albumPatch, and when the callback returns a count it shows a message, broadcasts
 * the picked records and finishes the activity.
 */
package name.sydalia.pic.activity.tabs

import android.content.Context
import android.content.Intent
import android.view.Menu

import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.present.BackupCondition
import name.sydalia.pic.tracking.PicListTracker
import name.sydalia.pic.ui.AlbumBroadcaster
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum

class PickTab(context: Context) :
    AbsListControl(context as ImgListActivity) {

    private lateinit var mAlbum: XAlbum

    override fun onInit() {
        super.onInit()
        // Selection starts as soon as the tab initialises, so picking needs no extra menu step.
        context.startSelection()
    }

    override fun onNewIntent(intent: Intent) {
        mAlbum = intent.getSerializableExtra("entity") as XAlbum
    }

    private fun addPicsToAlbum(pics: List<PicRecord>) {
        context.albumPatch(mAlbum, pics, object : ValueCallback<Int> {
            // integer is the count albumPatch reports. For example, 3 gives a message naming 3
            // pictures and the album's name.
            override fun accept(integer: Int) {
                MessageUtils.showShort(
                    "已加入 " + integer + " 个图片到 " + mAlbum.name
                )
                // The broadcast carries the same list that was passed in, cast to ArrayList.
                AlbumBroadcaster.sendPicsSelected(pics as ArrayList<PicRecord>)
                // The activity closes only once the callback runs.
                context.finish()
            }
        })
    }

    /**
     * The whole list comes in one load, so there is no further page to fetch when the list is
     * scrolled to its end (another load would append the same records again).
     */
    override fun hasMoreData(): Boolean = false

    override fun getListTitle(): String {
        return context.getString(R.string.title_pick)
    }

    override fun getListKey(): String {
        return "还没有图片记录"
    }

    override fun getLayoutResId(): Int {
        return 2131558410
    }

    override fun applyFilter(isRefresh: Boolean, condition: BackupCondition) {
        mRefresh = isRefresh
        this.records = viewModel.pickerAllImg()
        this.records.observe(context, mRecordsObserver)
    }

    override fun updateMenu(isRefresh: Boolean, isSelecting: Boolean, mMenu: Menu) {
        // super.updateMenu is not called, so the add item is shown whatever the values of
        // isRefresh and isSelecting.
        val menuFinish = mMenu.findItem(R.id.action_add_to_album)
        menuFinish.isVisible = true
    }

    override fun shouldPersist(scrollToTop: Boolean): Boolean {
        return false
    }

    override fun onMenuItemSelected(itemId: Int, select: List<PicRecord>) {
        // Any other item id does nothing here, because the base handler is not called.
        if (itemId == R.id.action_add_to_album)
        {
            addPicsToAlbum(select)
            PicListTracker.reportPatchOper("add")
        }
    }
}
