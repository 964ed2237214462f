/*
 * Header bar for the end-side drawer: it inflates right_menu, paints itself in colorTitleBar, and
 * wires the fl_setting frame to listeners from the caller. A click closes the drawer given by
 * setDrawerLayout and then forwards the click, so setDrawerLayout must run before the first tap or
 * the lateinit access throws. A long press is forwarded through ClickAsLongClickListener and
 * leaves the drawer open.
 */
package name.sydalia.pic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import name.sydalia.base.R

class SlideMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var drawerLayout: DrawerLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.right_menu, this, true)
        setBackgroundColor(resources.getColor(R.color.colorTitleBar))
    }

    fun getRightIcon(): ImageView {
        return findViewById(R.id.ivRight)
    }

    @SuppressLint("WrongConstant")
    fun setActionClick(settingClick: OnClickListener) {
        findViewById<FrameLayout>(R.id.fl_setting).setOnClickListener { v: View? ->
            drawerLayout.closeDrawer(GravityCompat.END, false)
            settingClick.onClick(v)
        }
    }

    fun setActionLongClick(settingClick: OnClickListener) {
        findViewById<FrameLayout>(R.id.fl_setting).setOnLongClickListener(ClickAsLongClickListener(settingClick))
    }

    fun setDrawerLayout(drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
    }

    fun setMainName(@StringRes resId: Int) {
        findViewById<TextView>(R.id.tvTitleMenu).setText(resId)
    }

    /**
     * Makes fl_setting visible as well as setting its icon, so one call shows the action.
     */
    fun setRightAction(icon: Drawable) {
        val fl: FrameLayout = findViewById(R.id.fl_setting)
        fl.setVisibility(View.VISIBLE)
        val iv: ImageView = findViewById(R.id.ivRight)
        iv.setImageDrawable(icon)
    }

}
