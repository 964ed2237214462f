/*
 * Sends analytics events for the picture list page: selection, filter choices, popup menu taps and
 * batch operations. Each event is a fixed name with string properties.
 */
package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 *
 * 图片列表页面的埋点扩展
 */
object PicListTracker {

    /**
     *
     * 图片列表的选择操作
     * @param type
     */
     fun reportListSelect(type: String) {
        val p = Properties()
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("pic_list_select", p)
    }

    /**
     * 筛选选项的选择
     *
     * @param type
     * @param value
     */
     fun reportListFilter(type: String,value:String) {
        val p = Properties()
        // Both value and type are always set; the order of setProperty calls has no effect on the
        // result.
        p.setProperty("value",value)
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("pic_list_filter", p)
    }

    /**
     * 弹出菜单的点击
     *
     * @param type
     */
     fun reportListPop(type: String) {
        val p = Properties()
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("pic_list_pop", p)
    }

    /**
     * 批处理的列表操作
     *
     * @param type 作为 action 上报
     */
     fun reportPatchOper(type: String) {
        val p = Properties()
        // The type argument is sent under the key action, not type.
        p.setProperty("action",type)
        AnalyticsTracker.trackEventWithProperties("pic_list_patch_oper", p)
    }
}
