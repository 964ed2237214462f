/*
 * Contract for a paged picture-record screen: handling intents, showing a picker for an
 * UploadPeriod, reading selected paths, paging state and loaded PicRecord pages, and toggling
 * auto-upload together with its menu item.
 */
package name.sydalia.pic.activity

import android.content.Intent
import android.view.Menu
import name.sydalia.pic.present.UploadPeriod
import name.sydalia.upload.entity.PicRecord

interface PicActivityCallbacks {

    fun handleIntent(intent: Intent)

    fun showPicker(detectLanguage: Boolean, period: UploadPeriod)

    fun getSelectedPaths(): List<String>

    fun resetState()

    fun isEmpty(): Boolean

    fun hasMore(): Boolean

    /**
     * Returns a Boolean, which implementers use to report the outcome of the toggle.
     */
    fun setAutoUpload(enable: Boolean): Boolean

    fun updateMenu(menuAutoUpload: Boolean, enable: Boolean, item: Menu)

    fun getCurrentTag(): String

    fun refreshList()

    fun onRecordsLoaded(page: Int, records: MutableList<PicRecord>)

    fun getPageCount(): Int

    fun isLoading(): Boolean

    fun getServerUrl(): String
}
