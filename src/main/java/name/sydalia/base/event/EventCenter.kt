/*
 * Routes app-wide GEvent messages through one EventViewModel, whose LiveData every caller shares
 * because this object is a process singleton. Posts go through postValue, and observers are
 * attached with observeForever, so they are not tied to any lifecycle.
 */
package name.sydalia.base.event

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.orhanobut.logger.Logger
object EventCenter {

    val instance get() = this

    private val TAG = "EventCenter"

    private val viewModel: EventViewModel =
        ViewModelProvider(object : ViewModelStoreOwner {

            override val viewModelStore: ViewModelStore
                get() = ViewModelStore()

        }).get(EventViewModel::class.java)

    /**
     * Each observer stays registered until removeObserver is called with this same instance.
     */
    fun observe(observer: Observer<GEvent>) {
        viewModel.events.observeForever(observer)
    }

    fun postAction(action: String) {
        viewModel.postAction(action)
    }

    fun postActionWithExtra(action: String, extra: Any) {
        Logger.t(TAG).d("post:action $action  ")
        viewModel.postActionWithExtra(action, extra)
    }

    fun removeObserver(eventObserver: Observer<GEvent>) {
        viewModel.events.removeObserver(eventObserver)
    }
}
