/*
 * Runs the wrapped click listener on each long press and always reports the press as consumed.
 */
package name.sydalia.pic.widget

import android.view.View

internal class ClickAsLongClickListener(private val listener: View.OnClickListener) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        listener.onClick(v)
        return true
    }

}
