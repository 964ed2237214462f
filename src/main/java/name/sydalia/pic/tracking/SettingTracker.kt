package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 * 设置页面的埋点扩展
 */
object SettingTracker {

    /**
     * 设置界面 UI 显示的埋点
     *
     * @param settingName 设置的名称
     * @param from 为空白时不上报
     */
     fun reportSettingUiShow(settingName: String, from: String) {
        val p = Properties()
        p.setProperty("name",settingName)
        // Uses isNotBlank, so a whitespace-only from such as "  " is dropped along with an empty
        // one.
        if (from.isNotBlank()){
            p.setProperty("from",from)
        }
        AnalyticsTracker.trackEventWithProperties("setting_ui_show", p)
    }
}
