/*
 * Sends app-wide notices as local broadcasts that only this process receives: the auto dark flag
 * and user data changes. A data change goes out twice under the same action. It is sent once as an
 * Intent through LocalBroadcastManager and once through EventCenter wrapped in DataChangeEvent, so
 * both BaseActivity receivers and EventCenter listeners see it.
 */
package name.sydalia.base

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.entity.ISync
import name.sydalia.base.event.EventCenter

object AppBroadcaster {
    fun sendAutoDark(flag: Boolean) {
        val darkIntent = Intent("name.sydalia.action.autoSetDark")
        darkIntent.putExtra("flag", flag)
        val b: LocalBroadcastManager = LocalBroadcastManager.getInstance(BaseApp.appContext)

        b.sendBroadcast(darkIntent)
    }

    /** 用户数据发生变化  */
    fun sendUserDataChange(reason: BackupTrigger, syncElement: ISync) {
        val changed = Intent("name.sydalia.action.userDataChange")
        changed.putExtra("reason", reason)
        changed.putExtra("entity", syncElement)
        val b = LocalBroadcastManager.getInstance(BaseApp.appContext)

        b.sendBroadcast(changed)
        EventCenter.instance
                .postActionWithExtra(
                        "name.sydalia.action.userDataChange",
                        DataChangeEvent(reason, syncElement)
                )
    }

    class DataChangeEvent(reason: BackupTrigger, element: ISync) {
        val element: ISync = element
    }
}
