/*
 * Wraps AnalyticsTracker with one function per general app event. Each builds a
 * java.util.Properties bag from its arguments and sends it under a fixed event name, with no state
 * kept between calls.
 */
package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 *
 * 通用操作的埋点扩展
 */
object CommonTracker {

    /**
     * 记录 PicPlus 使用协议的操作，是否同意
     *
     * @param agree
     */
     fun reportAgreePicPlus(agree: Boolean) {
        // The Boolean is sent as the text "true" or "false", since Properties holds strings.
        val p = Properties()
        p.setProperty("agree", agree.toString())
        AnalyticsTracker.trackEventWithProperties("common_agree_picplus", p)
    }

    /**
     * 主菜单统计
     *
     * @param type
     */
     fun reportMenuMain(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("common_menu_main", p)
    }

    /**
     * 进入帮助统计
     *
     * @param type
     */
     fun reportUserHelp(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("common_user_help", p)
    }

    /**
     * HomeFragment 中的事件
     *
     * @param eventName
     * @param subType 为空时不上报
     */
     fun reportHomeFragment(eventName: String,subType:String="") {
        val p = Properties()
        p.setProperty("name", eventName)
        // The sub type goes under the key sub_type, and the "" default leaves it out.
        if (subType.isNotEmpty()){
            p.setProperty("sub_type",subType)
        }
        AnalyticsTracker.trackEventWithProperties("home_fragment", p)
    }

    /**
     * MenuFragment 中的事件
     *
     * @param eventName
     * @param subType 为空时不上报
     */
     fun reportMenuFragment(eventName: String, subType: String="") {
        val p = Properties()
        p.setProperty("name", eventName)
        // Same rule as the home event: an empty subType is not sent.
        if (subType.isNotEmpty()){
            p.setProperty("sub_type",subType)
        }
        AnalyticsTracker.trackEventWithProperties("menu_fragment", p)
    }



    /**
     * 自动打开相册
     */
     fun reportOpenAlbumAuto() {
        // Sends the event with an empty property set.
        AnalyticsTracker.trackEventWithProperties("common_open_album_auto", Properties())
    }

    /**
     * 滑动返回
     * @param activity
     */
     fun reportParallaxBack(activity: String) {
        // The caller passes the activity identity as plain text.
        val p = Properties()
        p.setProperty("activity", activity)
        AnalyticsTracker.trackEventWithProperties("common_parallax_back", p)
    }

    /**
     * 警告
     *
     * @param type
     */
     fun reportPackWarning(type: String) {
        // Only the warning type is attached.
        val p = Properties()
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("common_pack_warning", p)
    }
}
