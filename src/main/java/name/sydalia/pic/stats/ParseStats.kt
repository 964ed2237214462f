/*
 * Sends one analytics event, parse_link, for each link-parse attempt, with the success flag as the
 * text property "success" (true or false).
 */
package name.sydalia.pic.stats

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 * 链接解析页面的埋点
 */
object ParseStats {

    /**
     * 解析结果
     *
     * @param success 是否解析成功并复制
     */
    fun report(success: Boolean) {
        val p = Properties()
        p.setProperty("success", success.toString())
        AnalyticsTracker.trackEventWithProperties("parse_link", p)
    }
}
