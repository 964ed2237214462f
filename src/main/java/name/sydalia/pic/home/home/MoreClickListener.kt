/*
 * Click handler for a recent item's more button; it only sends a tracking event.
 */
package name.sydalia.pic.home.home

import android.view.View
import name.sydalia.pic.tracking.PicPanelTracker

object MoreClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PicPanelTracker.reportRecentClick(true)
    }

}
