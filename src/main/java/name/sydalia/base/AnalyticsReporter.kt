package name.sydalia.base

import java.util.Properties

/**
 * 埋点上报
 */
object AnalyticsReporter {

    /**
     * 用户点击了“关于”页面的相关项
     * @param type 类型
     * @param subType 子类型
     */
    fun reportAboutItem(type: String, subType: String?) {
        var param: Properties =  Properties()
        param.setProperty("type", type)
        // A null or empty subType is left out of the event.
        if (subType != null && !subType.isEmpty()) {
            param.setProperty("subType", subType)
        }

        AnalyticsTracker.trackEventWithProperties("about_item", param)
    }

    /**
     * 用户 点击 某个链接时的埋点
     * @param url 点击的链接地址
     * @param isCustomBrowser 是否是应用自己实现的浏览器
     */
    fun reportClickUrl(url: String, isCustomBrowser: Boolean) {
        var param = Properties()
        param.setProperty("url", url)
        // Properties holds strings only, so the flag is sent as "true" or "false".
        param.setProperty("isCustomBrowser", isCustomBrowser.toString())

        AnalyticsTracker.trackEventWithProperties("base_click_url", param)
    }
}
