/*
 * A RecyclerView meant to sit inside a pager that decides, while intercepting, whether a drag
 * belongs to it or to its parent. On down it records the start point and blocks parent
 * interception. On each move it compares the vertical-to-horizontal distance ratio with two
 * thresholds and the system touch slop, and up or cancel set the block again.
 */
package name.sydalia.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerViewAtViewPager2 : RecyclerView {

    var  customTouchEvent = true

    private var downX = 0f
    private var downY = 0f
    /**
     * System distance in pixels a move must exceed to count as a drag, read once in each
     * constructor.
     */
    private val touchSlop: Int
    private val horizontalRatio: Float
    private val verticalRatio: Float

    constructor(context: Context) : super(context) {
        val configuration = ViewConfiguration.get(getContext())
        touchSlop = configuration.scaledTouchSlop
        horizontalRatio = 0.5F
        verticalRatio = 2F

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val configuration = ViewConfiguration.get(getContext())
        touchSlop = configuration.scaledTouchSlop
        horizontalRatio = 0.5F
        verticalRatio = 2F
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super (context, attrs, defStyle) {
        val configuration = ViewConfiguration.get(getContext())
        touchSlop = configuration.scaledTouchSlop
        horizontalRatio = 0.5F
        verticalRatio = 2F

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // The parent stays blocked until a move clearly favours horizontal.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                val disX = abs(moveX - downX)
                val disY = abs(moveY - downY)
                // Total distances from the down point, e.g. 10/40 gives 0.25 and 60/20 gives 3.
                // With disX 0, Float division gives Infinity, or NaN when both are 0, and NaN
                // fails both checks.
                val dis = disY / disX
                // Mostly horizontal: hand the gesture to the parent;
                // mostly vertical: handle it here
                if (dis < horizontalRatio && disX > touchSlop) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    return false
                } else if (dis > verticalRatio && disY > touchSlop) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL ->
                parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP ->
                parent.requestDisallowInterceptTouchEvent(true)
            else ->
                return super.onInterceptTouchEvent(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }


}
