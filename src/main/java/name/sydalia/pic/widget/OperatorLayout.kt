/*
 * Builds a horizontal, centered row from widget_operator_layout, holding a title button and an
 * attach view. Clicks on the row go to the callback's onLayoutClick, and clicks on the attach view
 * go to onAttachClick.
 */
package name.sydalia.pic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import name.sydalia.pic.R

class OperatorLayout @JvmOverloads constructor(context: Context, set: AttributeSet? = null, i: Int = 0)
    : LinearLayout(context, set, i) {

    private val titleButton: MaterialButton
    private val attachView: TextView

    /**
     * Must be set through setClickCallback before any click, because an unset lateinit throws when
     * the click handlers read it.
     */
    private lateinit var listener: ClickCallback

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Passing this as the root attaches the inflated children here, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_operator_layout, this)
        titleButton = findViewById(R.id.btButton)
        attachView = findViewById(R.id.btAttach)
        findViewById<View>(R.id.dividerLine)
        // a click anywhere on the layout counts as a layout click
        setOnClickListener {
            listener.onLayoutClick()
        }
        // The attach view has its own listener, so it handles its own clicks and they never reach
        // onLayoutClick.
        attachView.setOnClickListener { view ->
            listener.onAttachClick()
        }
    }

    fun getAttachView(): View {
        return attachView
    }

    fun setAttachIcon(drawableId: Int) {
        // The icon replaces the attach view's background rather than setting a compound drawable.
        attachView.setBackgroundResource(drawableId)
    }

    fun setClickCallback(callback: ClickCallback) {
        listener = callback
    }

    fun setTitle(title: String) {
        titleButton.text = title
    }

    interface ClickCallback {
        fun onLayoutClick()
        fun onAttachClick()
    }

}
