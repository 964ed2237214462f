/*
 * Sends a debug_error analytics event whose properties carry the module name and the error
 * message.
 */
package name.sydalia.base

import java.util.Properties

/**
 * 统计错误信息
 */
object DebugErrorReporter {

    /**
     * 统计模块错误信息
     * @param module 模块名称
     * @param msg 错误信息
     */
    fun logDebugError(module : String, msg: String) {
        val properties = Properties()
        properties.setProperty("msg", msg)
        properties.setProperty("module", module)
        // Each call sends exactly one event.
        AnalyticsTracker.trackEventWithProperties("debug_error", properties)
    }
}
