/*
 * Keeps placeholder text in a private LiveData, set once at construction and never read here.
 */
package name.sydalia.pic.home.dashboard

import androidx.lifecycle.MutableLiveData
import name.sydalia.base.status.StatusViewModel

class DashboardViewModel : StatusViewModel() {

    private val _text = MutableLiveData<String>()

    init {
        _text.value = "This is dashboard Fragment"
    }
}
