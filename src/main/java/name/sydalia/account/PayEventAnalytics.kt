/*
 * Sends pay-related analytics events. Each method builds a Properties map of string values and
 * hands it to AnalyticsTracker under a fixed event name. Boolean arguments are sent as the text
 * "true" or "false".
 */
package name.sydalia.account

import java.util.Properties
import name.sydalia.base.AnalyticsTracker

/**
 * 用于收集支付相关的事件
 */
object PayEventAnalytics {
    /**
     * This event is named "pay_activite", which differs from "pay_active" in trackPayActive, so
     * the two are counted as separate events.
     */
    fun trackActivityResult(isSuccess: Boolean, msg: String) {
        val properties = Properties()
        properties.setProperty("isSuccess", isSuccess.toString())
        properties.setProperty("msg", msg)
        AnalyticsTracker.trackEventWithProperties("pay_activite", properties)
    }

    fun trackPayActive(type: String) {
        val properties = Properties()
        properties.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pay_active", properties)
    }

    fun trackPayBuy(type: String) {
        val properties = Properties()
        properties.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pay_buy", properties)
    }

    /**
     * Sends the same event name and property as PayPageAnalytics.trackPayActivityShown, so calls
     * from either object add to one event.
     */
    fun trackPayActivityShown(isPayUser: Boolean) {
        val properties = Properties()
        properties.setProperty("isPayUser", isPayUser.toString())
        AnalyticsTracker.trackEventWithProperties("pay_activity_show", properties)
    }
}
