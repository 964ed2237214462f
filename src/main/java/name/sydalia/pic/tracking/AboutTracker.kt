/*
 * Sends a single analytics event for taps on about-page items, carrying the item type and an
 * optional sub type.
 */
package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 * 关于页面的埋点扩展
 */
object AboutTracker {

    /**
     * 关于页面条目的点击
     *
     * @param type
     * @param subType 为空时不上报
     */
    fun reportAboutItem(type: String,subType:String?="") {
        val p = Properties()
        p.setProperty("type",type)
        // Both a null and an empty subType are left out, and the "" default means callers that
        // pass no subType send only type.
        if (!subType.isNullOrEmpty()){
            p.setProperty("subType",subType)
        }
        AnalyticsTracker.trackEventWithProperties("about_item", p)
    }
}
