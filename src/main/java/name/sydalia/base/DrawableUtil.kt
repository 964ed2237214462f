/*
 * Builds StateListDrawable selectors in which the pressed, checked and focused states share one
 * drawable, a disabled drawable is added only when one is given, and the normal drawable is the
 * fallback. createDefaultSelector builds two rounded shapes and passes them through
 * createSelector.
 */
package name.sydalia.base

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

object DrawableUtil {

    init {
        // resolves the app context when the object is first loaded
        BaseApp.appContext
    }

    fun createSelector(normal: Drawable?, pressed: Drawable?): StateListDrawable {
        return createSelectorWithDisabled(normal, pressed, null)
    }

    fun createSelectorWithDisabled(
        normal: Drawable?,
        pressed: Drawable?,
        disabled: Drawable?
    ): StateListDrawable {
        val bg = StateListDrawable()
        // States are matched in the order they are added, so the empty-state entry must stay last
        // or it would shadow every entry after it.
        bg.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        bg.addState(intArrayOf(android.R.attr.state_checked), pressed)
        bg.addState(intArrayOf(android.R.attr.state_focused), pressed)
        // 这里临时添加一个可以不处理
        disabled?.let { bg.addState(intArrayOf(-android.R.attr.state_enabled), it) }
        // Default non focused state
        bg.addState(intArrayOf(), normal)
        return bg
    }

    fun createDefaultSelector(): StateListDrawable {
        val normalBuilder = ShapeBuilder()
        normalBuilder.onRadius2 = 20f
        // The normal color carries an alpha component, so it is a translucent version of the
        // pressed color.
        normalBuilder.onColor = Color.parseColor("#ccf5f5f5")
        val normal = normalBuilder.build()

        val pressedBuilder = ShapeBuilder()
        pressedBuilder.onRadius2 = 20f
        pressedBuilder.onColor = Color.parseColor("#f5f5f5")
        val pressed = pressedBuilder.build()
        return createSelector(normal, pressed)
    }

}
