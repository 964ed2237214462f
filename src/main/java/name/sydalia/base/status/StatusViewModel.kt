/*
 * Carries UI status signals from a view model to its observers through four separate LiveData
 * streams: loading, message, hint and warning. Each show call uses postValue, so it may be made
 * from any thread. If several posts land before the main thread runs, observers see only the
 * latest value.
 */
package name.sydalia.base.status

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import name.sydalia.base.BaseApp
import name.sydalia.base.R

open class StatusViewModel : ViewModel() {

    private val message = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()
    private val hint = MutableLiveData<String>()
    private val warning = MutableLiveData<String>()

    fun observeLoading(owner: LifecycleOwner, observer: Observer<Boolean>) = loading.observe(owner, observer)

    fun observeMessage(owner: LifecycleOwner, observer: Observer<String>) = message.observe(owner, observer)

    fun observeWarning(owner: LifecycleOwner, observer: Observer<String>) = warning.observe(owner, observer)
    fun observeHint(owner: LifecycleOwner, observer: Observer<in String>) = hint.observe(owner, observer)

    /**
     * Resolves text through BaseApp.appContext, so no Activity is needed.
     */
    fun getString2(res: Int) = BaseApp.appContext.getString(res)

    fun showLoading() {
        loading.postValue(true)
    }

    fun showProgressTip() = message.postValue(getString2(R.string.tip_progressing))

    fun showMessage(msg: String) = message.postValue(msg)

    fun showHint(msg: String) = hint.postValue(msg)

    fun showWarning(msg: String) = warning.postValue(msg)


}
