/*
 * Reports data backup actions, such as manual backups, opening the file list, list item operations
 * and manual recovery, as analytics events. Each call builds a Properties bag and sends it under a
 * fixed event name.
 */
package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker

/**
 *
 * 数据备份相关的埋点扩展
 */
object DataBackupTracker {

    /**
     * 手动备份统计
     * @param type
     */
     fun reportManualBackup(type: String) {
        val p = Properties()
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("data_manual_backup", p)
    }

    /**
     * 打开文件列表的统计
     * @param type
     */
     fun reportOpenFileList(type: String) {
        val p = Properties()
        p.setProperty("type",type)
        AnalyticsTracker.trackEventWithProperties("data_open_file_list", p)
    }

    /**
     * 备份文件列表条目的操作
     * @param type
     * @param action
     */
     fun reportManualOperList(type: String,action:String) {
        // Both type and action are required, so both are always sent.
        val p = Properties()
        p.setProperty("type",type)
        p.setProperty("action",action)
        AnalyticsTracker.trackEventWithProperties("data_manual_oper_list", p)
    }

    /**
     * 手动恢复
     * @param type
     * @param isStrong 是否强恢复
     */
     fun reportManualRecovery(type: String,isStrong:Boolean?=false) {
        val p = Properties()
        p.setProperty("type",type)
        // isStrong is nullable, and Kotlin's toString on null gives "null", so a null argument is
        // reported as the text "null" rather than being left out.
        p.setProperty("isStrong",isStrong.toString())
        AnalyticsTracker.trackEventWithProperties("data_manual_recovery", p)
    }
}
