/*
 * Turns a ProgressView.ProgressCallback into a click listener whose every click calls onRetry.
 */
package name.sydalia.upload.view

import android.view.View

internal class RetryClickListener internal constructor(private val callback: ProgressView.ProgressCallback) :
    View.OnClickListener {
    override fun onClick(view: View) {
        callback.onRetry()
    }
}
