/*
 * Turns a ProgressView.ProgressCallback into a click listener whose every click calls onClose.
 */
package name.sydalia.upload.view

import android.view.View

internal class CloseClickListener internal constructor(private val callback: ProgressView.ProgressCallback) :
    View.OnClickListener {
    override fun onClick(view: View) {
        callback.onClose()
    }
}
