/*
 * Shows each non-null string it observes as a short message.
 */
package name.sydalia.base

import androidx.lifecycle.Observer

class LogObserver : Observer<String?>{
    override fun onChanged(value: String?) {
        value?.run { MessageUtils.messenger.showShort(this) }
    }
}
