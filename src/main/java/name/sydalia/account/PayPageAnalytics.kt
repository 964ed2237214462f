/*
 * Sends the pay_activity_show analytics event with isPayUser as text. This is the same event and
 * property that PayEventAnalytics.trackPayActivityShown sends.
 */
package name.sydalia.account

import java.util.Properties
import name.sydalia.base.AnalyticsTracker

/**
 * 支付页面相关的统计
 */
object PayPageAnalytics {
    fun trackPayActivityShown(isPayUser: Boolean) {
        val properties = Properties()
        properties.setProperty("isPayUser", isPayUser.toString())
        AnalyticsTracker.trackEventWithProperties("pay_activity_show", properties)
    }
}
