/*
 * Sends analytics events through App Center: a page view becomes a "page_view" event carrying the
 * page name, and Properties input is flattened into a string map before the single
 * Analytics.trackEvent call.
 */
package name.sydalia.base

import com.microsoft.appcenter.analytics.Analytics
import java.util.Properties

/**
 * 数据分析埋点控制器
 */
object AnalyticsTracker {
    fun trackPageView(pageName: String) {
        val event = "page_view"
        val properties = Properties()
        properties.setProperty("page_name", pageName)
        trackEventWithProperties(event, properties)
    }

    fun trackEvent(name: String, properties: Map<String, String>) {
        Analytics.trackEvent(name, properties)
    }

    fun trackEventWithProperties(name: String, properties: Properties) {
        val map = mutableMapOf<String, String>()
        // Only string-valued entries are copied, and stringPropertyNames also includes keys that
        // come from the Properties defaults.
        properties.stringPropertyNames().forEach {
            val value = properties.getProperty(it)
            map[it] = value
        }
        AnalyticsTracker.trackEvent(name, map)
    }
}
