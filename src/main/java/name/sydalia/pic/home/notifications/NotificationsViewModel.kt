/*
 * Keeps placeholder text in a private LiveData, set once at construction; nothing here reads it.
 */
package name.sydalia.pic.home.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>()

    init {
        _text.value = "This is notifications Fragment"
    }
}
