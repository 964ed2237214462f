/*
 * Announces a successful payment on two channels: a local in-process broadcast that carries the
 * PayResult as the entity extra, and an EventCenter action with the same name for listeners that
 * need no payload.
 */
package name.sydalia.pay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import name.sydalia.base.BaseApp
import name.sydalia.base.event.EventCenter
import name.sydalia.pay.entity.PayResult

object PaySuccessNotifier {

    fun sendPaySuccess(entity: PayResult) {
        val intent = Intent("name.example.action.paySuccess")
        intent.putExtra("entity", entity)
        LocalBroadcastManager.getInstance(BaseApp.appContext).sendBroadcast(intent)
        EventCenter.instance.postAction("name.example.action.paySuccess")
    }

}
