/*
 * Content view for the start-side drawer. It inflates left_drawer_menu on a white background and
 * maps the dark, setting and about icons to SheetAction values sent to mActionListener; taps made
 * while no listener is set are dropped. The add icon is reached through addView, and item
 * callbacks are typed by T, a PopItem subtype.
 */
package name.sydalia.pic.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.drawerlayout.widget.DrawerLayout
import name.sydalia.base.R
import name.sydalia.base.ValueCallback
import name.sydalia.base.sheet.PopItem
import name.sydalia.base.sheet.SheetAction

open class SlideStartMenuView<T : PopItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * These are public, so callers and subclasses can set them directly as well as through the
     * setters; each may be null.
     */
    var mListener: ValueCallback<T>? = null
    var mListenerLongPress: ValueCallback<T>? = null
    var mActionListener: ValueCallback<SheetAction>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.left_drawer_menu, this, true)
        setBackgroundColor(Color.parseColor("#ffffff"))
        val d: ImageView = findViewById(R.id.ivDark)
        val s: ImageView = findViewById(R.id.ivSetting)
        val a: ImageView = findViewById(R.id.ivAbout)
        // The null check runs on every tap, so a listener set after construction is still used.
        d.setOnClickListener { v: View? ->
            if (mActionListener != null) {
                mActionListener!!.accept(SheetAction.dark)
            }
        }
        a.setOnClickListener { v: View? ->
            if (mActionListener != null) {
                mActionListener!!.accept(SheetAction.about)
            }
        }
        s.setOnClickListener { v: View? ->
            if (mActionListener != null) {
                mActionListener!!.accept(SheetAction.setting)
            }
        }
        val menus = ArrayList<T>()
    }


    /**
     * Looked up with findViewById on each read rather than cached.
     */
    val addView: View
        get() {
            return findViewById(R.id.ivAdd)
        }

    fun setActionListener(actionListener: ValueCallback<SheetAction>) {
        mActionListener = actionListener
    }

    fun setDrawerLayout(drawerLayout: DrawerLayout) {}

    fun setMainName(@StringRes resId: Int) {
        findViewById<TextView>(R.id.tvTitleMenu).setText(resId)
    }

    fun setOnAddClickListener(listener: OnClickListener) {
        addView.setOnClickListener(listener)
    }

    fun setOnLongPressListener(listener: ValueCallback<T>) {
        mListenerLongPress = listener
    }

}
