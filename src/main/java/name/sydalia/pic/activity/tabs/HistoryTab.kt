/*
 * Titles the upload history tab and sets its list key text, leaving loading, filtering and menus
 * to AbsListControl.
 */
package name.sydalia.pic.activity.tabs

import android.content.Context

import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity

class HistoryTab(context: Context) :
    AbsListControl(context as ImgListActivity) {

    override fun getListTitle(): String {
        return context.getString(R.string.title_hist)
    }

    override fun getListKey(): String {
        return "还没有什么上传记录"
    }

}
