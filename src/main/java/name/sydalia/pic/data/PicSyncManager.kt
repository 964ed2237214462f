/*
 * Announces added or changed upload records through AppBroadcaster as a user-data change tagged
 * UpdateOrAdd with the auto trigger; syncRecord wraps one record in a list and reuses syncRecords.
 */
package name.sydalia.pic.data

import name.sydalia.base.AppBroadcaster
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.entity.SyncListElement
import name.sydalia.upload.entity.PicRecord

object PicSyncManager {


    fun syncRecords(records: List<PicRecord>) {
        val elementList = SyncListElement(records, SyncListElement.ActionType.UpdateOrAdd)
        AppBroadcaster.sendUserDataChange(BackupTrigger.auto, elementList)
    }


    fun syncRecord(record: PicRecord) {
        val list = ArrayList<PicRecord>()
        list.add(record)
        syncRecords(list)
    }

}
