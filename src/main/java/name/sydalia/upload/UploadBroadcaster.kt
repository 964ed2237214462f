/*
 * Fans upload-related events out on two channels. Each method builds an Intent with a fixed action
 * string and sends it through LocalBroadcastManager on the application context. Most methods also
 * post the same action to EventCenter, so listeners on either mechanism see it. Payloads travel as
 * Intent extras and as the EventCenter extra.
 */
package name.sydalia.upload

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import name.sydalia.base.BaseApp
import name.sydalia.base.event.EventCenter
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.PicRecord

object UploadBroadcaster {
    fun broadcastAddServer(entity: AbsConfig<*>) {
        val intent = Intent("name.sydalia.action.addPicServer")
        intent.putExtra("entity", entity)
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postAction("name.sydalia.action.addPicServer")
    }

    fun broadcastDeletePic(entity: PicRecord) {
        val intent = Intent("name.sydalia.action.deletePic")
        intent.putExtra("entity", entity)
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postActionWithExtra("name.sydalia.action.deletePic", entity)
    }

    /**
     * The URL goes in the "attr" extra rather than "entity", so receivers of this action must read
     * that key.
     */
    fun broadcastDeleteServerPic(url: String) {
        val intent = Intent("name.sydalia.action.deleteServerPic")
        intent.putExtra("attr", url)
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postActionWithExtra("name.sydalia.action.deleteServerPic", url)
    }

    /**
     * Only the local broadcast is sent, with no EventCenter post; ServerFormActivity listens for
     * this action to refresh its menu.
     */
    fun broadcastFormChange() {
        val intent = Intent("name.sydalia.action.formChange")
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
    }

    fun broadcastUpdateServer() {
        val intent = Intent("name.sydalia.action.updatePicServer")
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postAction("name.sydalia.action.updatePicServer")
    }
}
