/*
 * Announces album events inside the app. Each method sends a local broadcast with a fixed action
 * string, and the auto-recover and refill signals are also posted to EventCenter under that same
 * string.
 */
package name.sydalia.pic.ui

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import name.sydalia.base.BaseApp
import name.sydalia.base.event.EventCenter
import name.sydalia.upload.entity.PicRecord

object AlbumBroadcaster {

    /**
     * Unlike the other two methods, this event goes only through LocalBroadcastManager, not
     * EventCenter. Receivers read the list from the "entity" extra.
     */
    fun sendPicsSelected(select: ArrayList<PicRecord>) {
        val intent = Intent("name.sydalia.action.finishAlbumPic")
                .putExtra("entity", select)
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
    }
    fun sendAutoRecoverSuccess(){
        val intent = Intent("name.sydalia.action.autoRecoverSuccess")
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postAction("name.sydalia.action.autoRecoverSuccess")
    }

    fun sendRefillPic(){
        val intent = Intent("name.sydalia.action.refillPic")
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.postAction("name.sydalia.action.refillPic")
    }
}
