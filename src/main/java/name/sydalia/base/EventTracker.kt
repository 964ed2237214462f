/*
 * Packs event details into a Properties object and passes it to AnalyticsTracker under a fixed
 * event name.
 */
package name.sydalia.base

import java.util.Properties

object EventTracker {

  fun trackAboutItem(
    type: String,
    subType: String?
  ) {
    val properties = Properties()
    properties.setProperty("type", type)
    // The subType key is omitted when the value is null or empty.
    if (!subType.isNullOrEmpty()) {
      properties.setProperty("subType", subType)
    }
    AnalyticsTracker.trackEventWithProperties("about_item", properties)
  }

  fun trackUrlClick(
    url: String,
    isCustomBrowser: Boolean
  ) {
    val properties = Properties()
    properties.setProperty("url", url)
    // Properties only stores strings, so the flag is sent as "true" or "false".
    properties.setProperty("isCustomBrowser", isCustomBrowser.toString())
    AnalyticsTracker.trackEventWithProperties("base_click_url", properties)
  }

}
