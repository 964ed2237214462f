/*
 * A RecyclerView that watches each drag and asks its parent not to intercept once a step is more
 * horizontal than vertical. It only adds that request, and every event still goes through the
 * normal RecyclerView dispatch.
 */
package name.sydalia.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class HorizontalRecyclerView(context: Context,attrs:AttributeSet): RecyclerView(context,attrs) {

    /**
     * Last touch position in view pixels, truncated to Int; set on down and updated after each
     * move.
     */
    private var lastX = 0
    private var lastY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()
                val dx = currentX - lastX
                val dy = currentY - lastY
                // Mostly horizontal drag: keep the parent from taking the gesture
                if (abs(dx) > abs(dy)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                // Updating here makes each check use only the step since the previous move, e.g.
                // (10,10) to (25,14) gives dx 15 > dy 4.
                lastX = currentX
                lastY = currentY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
