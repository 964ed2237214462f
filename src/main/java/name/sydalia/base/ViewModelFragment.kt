/*
 * Base fragment that, in onCreate, fetches its view model from the hosting activity's store, keyed
 * by the fragment's first generic type argument. It wires the model's message, loading, hint and
 * warning streams to progress UI, short messages and an alert dialog. Subclasses read the model
 * through getViewModel, which only works after onCreate has run and createViewModel has returned
 * non-null.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.util.Preconditions
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.status.StatusViewModel

abstract class ViewModelFragment<VM : StatusViewModel> : BaseFragment() {

    private var viewModel : VM ?= null

    private var cache2: HashMap<*, *>? = null

    private fun observeViewModel() {
        viewModel = createViewModel()?.apply {
            // Observers are tied to this fragment's lifecycle.
            observeMessage(this@ViewModelFragment){
                // An empty message shows the plain loading indicator instead of text.
                if(it.isNotEmpty()){
                    showLoadingMessage(it)
                } else {
                    showLoading()
                }
            }
            observeLoading(this@ViewModelFragment) {
                dismissProgress()
            }
            observeHint(this@ViewModelFragment, LogObserver())
            observeWarning(this@ViewModelFragment) {
                val dialog = MaterialAlertDialog(requireContext())
                dialog.message(text = it)
                dialog.positiveButton()
                dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun createViewModel(): VM? {
        val type = javaClass.genericSuperclass
        return if (type is ParameterizedType) {
            // Scoping to the activity lets fragments in the same activity share one instance. This
            // only resolves when the direct superclass is parameterized, so a subclass of a
            // non-generic subclass gets null.
            ViewModelProvider(activity as ViewModelStoreOwner).get(type.actualTypeArguments[0] as Class<VM>)
        } else {
            null
        }
    }

    @SuppressLint("RestrictedApi")
    protected open fun getViewModel(): VM {
        Preconditions.checkNotNull(viewModel)
        return viewModel!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        cache2?.clear()
    }

}
