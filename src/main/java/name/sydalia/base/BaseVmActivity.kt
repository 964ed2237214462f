/*
 * Gives an activity a StatusViewModel whose class is read from the subclass's generic type
 * argument, created in onCreate right after super. Its message, loading, hint and warning streams
 * are then observed with this activity as owner, driving the loading dialog, its dismissal, error
 * toasts and an alert dialog.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.util.Preconditions
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.status.StatusViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVmActivity<VM : StatusViewModel> : BaseActivity() {

    private var viewModel:VM? = null

    @SuppressLint("RestrictedApi")
    protected open fun getViewModel(): VM {
        // Throws when no view model exists, either before onCreate or when createViewModel
        // returned null.
        Preconditions.checkNotNull(viewModel)
        return viewModel!!
    }

    protected open fun createViewModel(): VM? {
        val type = javaClass.genericSuperclass
        // Only the direct superclass is inspected: a class extending BaseVmActivity<MyViewModel>
        // works, otherwise null comes back unless this is overridden.
        if (type != null && type is ParameterizedType) {
            val modelCls = type.actualTypeArguments[0] as Class<VM>
            return ViewModelProvider(this).get(modelCls)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel()
    }

    private fun bindViewModel() {
        viewModel = createViewModel()
        viewModel?.run {
            observeMessage(this@BaseVmActivity, Observer { msg ->
                if (msg.isNotEmpty()) {
                    showLoadingMessage(msg)
                } else showLoading()
            })
            observeLoading(this@BaseVmActivity, Observer { dismissProgress() })
            observeHint(this@BaseVmActivity, ErrorToastObserver())
            observeWarning(this@BaseVmActivity, Observer { msg ->
                MaterialAlertDialog.Builder(this@BaseVmActivity).apply {
                    setMessage(msg)
                    setPositiveKnow()
                }.show()
            })
        }
    }
}
