/*
 * Holds the shared event stream; postValue lets any thread post, and several posts before delivery
 * may collapse into the last one.
 */
package name.sydalia.base.event

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EventViewModel : ViewModel() {

    val events = MutableLiveData<GEvent>()

    fun postAction(action: String) {
        events.postValue(GEvent(action, null))
    }

    fun postActionWithExtra(action: String, extra: Any) {
        events.postValue(GEvent(action, extra))
    }
}
