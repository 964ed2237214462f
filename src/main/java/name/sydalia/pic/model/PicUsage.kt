/*
 * Keeps a running count of uploaded pictures in a UsageRecord stored through UsageSettings.
 * setupTime must run first to create the record, seeded from the database count. Until then
 * increaseCount does nothing, because its safe call skips a null record.
 */
package name.sydalia.pic.model

import com.orhanobut.logger.Logger
import name.sydalia.base.util.DateFormatter
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.dao.DbService
import java.util.Date

class PicUsage {

    private val TAG = "PicUsage"

    val setting = UsageSettings()

    fun increaseCount(count: Int) {
        setting.getUsageRecord()?.apply {
            this.picUploadCount += count
            Logger.t(TAG).d("usage!!.picUploadCount:$picUploadCount")
            Logger.t(TAG).d("usage start time:${DateFormatter.formatMinute(Date(startTime))}")
            setting.setUsageRecord(this)
        }
    }

    fun setupTime() {
        // Seeds only once, so an existing record keeps its start time and count.
        if (setting.getUsageRecord() == null) {
            val count = DbService.instanceFromApp.picRecordDao.countPicRecords()
            val usageRecord = UsageRecord(System.currentTimeMillis(), count ?: 0)
            setting.setUsageRecord(usageRecord)
        }
    }

}
