/*
 * A FrameLayout that inflates the menu icon layout into itself and forwards image calls to the
 * ImageView found there. The image view is looked up once in init, so the inflated layout must
 * contain an ImageView with that id.
 */
package name.sydalia.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import name.sydalia.base.R

class MenuIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private val imageView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.menu_action_icon,this,true)
        imageView = findViewById(R.id.imageView)
        val badgeView: View = findViewById(R.id.tipBadge)
        setBackgroundResource(android.R.color.transparent)
    }


    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setImageDrawable(drawable: Drawable) {
        imageView.setImageDrawable(drawable)
    }

}
