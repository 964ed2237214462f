/*
 * Passes one-shot signals (two flags, an action string and an Intent) from producers to UI
 * observers through private LiveData. Producers call the set/post methods, which use postValue and
 * so may be called from any thread. Observers register through the observe methods with a
 * LifecycleOwner, so values reach them on the main thread only while that owner is active.
 */
package name.sydalia.pic.home.home

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import name.sydalia.base.status.StatusViewModel

class HomeViewModel : StatusViewModel() {

    /**
     * Both flags start false, and nothing in this class sets them to anything but true, so an
     * observer that registers later still receives true.
     */
    private val _showFlag = MutableLiveData(false)
    private val _doneFlag = MutableLiveData(false)
    private val _action = MutableLiveData("")
    private val _intent = MutableLiveData<Intent?>(null)
    private val _text = MutableLiveData<String>()

    init {
        _text.value = "This is home Fragment"
    }

    fun observeDoneFlag(owner: LifecycleOwner, observer: Observer<Boolean>) {
        _doneFlag.observe(owner, observer)
    }

    fun observeIntentData(owner: LifecycleOwner, observer: Observer<Intent?>) {
        _intent.observe(owner, observer)
    }

    fun observeAction(owner: LifecycleOwner, observer: Observer<String>) {
        _action.observe(owner, observer)
    }

    fun observeShowFlag(owner: LifecycleOwner, observer: Observer<Boolean>) {
        _showFlag.observe(owner, observer)
    }

    fun setDoneFlag() {
        _doneFlag.postValue(true)
    }

    fun postIntent(intent: Intent) {
        _intent.postValue(intent)
    }

    fun postAction(action: String) {
        _action.postValue(action)
    }

    fun setShowFlag() {
        _showFlag.postValue(true)
    }
}
