/*
 * Records analytics events for the upload feature. Each method fills a Properties map with the
 * server involved, putting "unknow" when none is known, and passes it to AnalyticsTracker under a
 * fixed event name.
 */
package name.sydalia.upload

import java.util.Properties
import name.sydalia.base.AnalyticsTracker

object UploadTracker {
    fun trackConfigClick(server: PicServer?, action: String) {
        val properties = Properties()
        // A null server, or a server whose displayName is null, is recorded as "unknow".
        properties.setProperty("server", server?.displayName ?: "unknow")
        properties.setProperty("action", action)
        AnalyticsTracker.trackEventWithProperties("pic_config_click", properties)
    }

    fun trackDeleteFail(server: String?) {
        val properties = Properties()
        properties.setProperty("server", server ?: "unknow")
        AnalyticsTracker.trackEventWithProperties("pic_panel_delete_fail", properties)
    }

    fun trackDeleteStrong(server: String?) {
        val properties = Properties()
        properties.setProperty("server", server ?: "unknow")
        AnalyticsTracker.trackEventWithProperties("pic_panel_delete_strong", properties)
    }

    fun trackDeleteSuccess(server: String?) {
        val properties = Properties()
        // Unlike the other delete events, an empty string also falls back here, so "" is sent as
        // "unknow", while trackDeleteFail would send "".
        if (server == null || server.isEmpty()) {
            properties.setProperty("server", "unknow")
        } else {
            properties.setProperty("server", server)
        }
        AnalyticsTracker.trackEventWithProperties("pic_panel_delete_success", properties)
    }
}
