/*
 * Shows each non-null string it observes through MessageUtils.showShort.
 */
package name.sydalia.base

import androidx.lifecycle.Observer

class ErrorToastObserver :Observer<String?>{
    override fun onChanged(errorMsg: String?) {
        errorMsg?.let { MessageUtils.showShort(it) }
    }
}
