package name.sydalia.pic.activity.tabs

import android.content.Context
import android.view.Menu

import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.present.BackupCondition

/**
 * Only an ImgListActivity context works; any other Context fails the cast.
 */
class FavoriteTab(context: Context) :
    AbsListControl(context as ImgListActivity) {

    override fun getListTitle(): String {
        return context.getString(R.string.title_favorite)
    }

    override fun isCollapsible(): Boolean {
        return true
    }

    override fun applyFilter(isRefresh: Boolean, condition: BackupCondition) {
        mRefresh = isRefresh
        // The condition argument is ignored; only records flagged as favorite are loaded.
        records = viewModel.filterFavorite(true)
        records.observe(context, mRecordsObserver)
    }

    /**
     * The whole list comes in one load, so there is no further page to fetch when the list is
     * scrolled to its end (another load would append the same records again).
     */
    override fun hasMoreData(): Boolean = false

    override fun getListKey(): String {
        return "还没有任何收藏"
    }

    override fun isFavoriteMode(): Boolean {
        return true
    }

    override fun supportsSelection(): Boolean {
        return false
    }

    override fun updateMenu(isRefresh: Boolean, isSelecting: Boolean, mMenu: Menu) {
        super.updateMenu(isRefresh, isSelecting, mMenu)
        val filter = mMenu.findItem(R.id.action_filter)
        // The filter item always shows the no-filter title here, because this tab never applies a
        // condition.
        filter.setTitle(R.string.filter_none)
    }

    override fun getLayoutResId(): Int {
        return R.menu.item_small_list_no_title
    }
}
