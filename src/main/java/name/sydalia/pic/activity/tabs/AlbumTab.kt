/*
 * Shows the pictures of one album, passed in by intent, as a list tab inside ImgListActivity.
 * onNewIntent stores the album, and getListTitle, applyFilter and the menu handler all read it, so
 * the intent has to arrive before any of them runs. applyFilter swaps in the view model's query
 * for that album and observes it with the shared records observer. The move menu item, hidden
 * during a refresh, opens the album editor for this album and reports the action.
 */
package name.sydalia.pic.activity.tabs

import android.content.Context
import android.content.Intent
import android.view.Menu

import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.present.BackupCondition
import name.sydalia.pic.tracking.PicListTracker
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum

class AlbumTab(context: Context) :
    AbsListControl(context as ImgListActivity) {

    private lateinit var mAlbum: XAlbum

    override fun onInit() {
        super.onInit()
    }

    override fun getActionNames(): MutableList<String> {
        // Adds the extra action name to the list object the base class returned, not to a copy of
        // it.
        val actions = super.getActionNames() as MutableList<String>
        actions.add("name.sydalia.action.finishAlbumPic")
        return actions
    }

    override fun onNewIntent(intent: Intent) {
        // mAlbum is lateinit, so reading it before this assignment throws.
        mAlbum = intent.getSerializableExtra("entity") as XAlbum
    }

    /**
     * The whole list comes in one load, so there is no further page to fetch when the list is
     * scrolled to its end (another load would append the same records again).
     */
    override fun hasMoreData(): Boolean = false

    override fun getListKey(): String {
        return "该分类下还没有图片"
    }

    override fun getListTitle(): String {
        // The title is the album's name, and the !! throws if that name is null.
        return mAlbum.name!!
    }

    override fun applyFilter(isRefresh: Boolean, condition: BackupCondition) {
        // mRefresh is set before observing, so it is already in place if the observer fires as
        // soon as it subscribes.
        mRefresh = isRefresh
        // The album query replaces any earlier records source, so this observer receives only that
        // album's pictures.
        records = viewModel.filterAlbum(mAlbum)
        records.observe(context, mRecordsObserver)
    }

    override fun isCollapsible(): Boolean {
        return true
    }

    override fun updateMenu(isRefresh: Boolean, isSelecting: Boolean, mMenu: Menu) {
        super.updateMenu(isRefresh, isSelecting, mMenu)
        val menuAddPatch = mMenu.findItem(R.id.action_move_to_other_album)
        // Visible only when not refreshing.
        menuAddPatch.isVisible = !isRefresh
    }

    override fun supportsSelection(): Boolean {
        return false
    }

    override fun onMenuItemSelected(itemId: Int, select: List<PicRecord>) {
        super.onMenuItemSelected(itemId, select)
        if (itemId == R.id.action_move_to_other_album) {
            ImgListActivity.startAlbumEditor(context, mAlbum)
            PicListTracker.reportListPop("addAlbumPics")
        }
    }

    override fun shouldPersist(scrollToTop: Boolean): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.menu.item_small_list_with_title
    }
}
