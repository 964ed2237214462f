package name.sydalia.base

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Builds a solid rectangle drawable with rounded corners.
 */
class ShapeBuilder {
    var onRadius2: Float = 0f
    var onColor: Int = Color.TRANSPARENT

    fun cornerRadius(radius: Float) = apply { onRadius2 = radius }

    fun color(color: String) = apply { onColor = Color.parseColor(color) }

    fun build(): GradientDrawable = GradientDrawable().apply {
        cornerRadius = onRadius2
        setColor(onColor)
    }
}
