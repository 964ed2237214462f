/*
 * Underlines a TextView by replacing its paint flags, then turns anti-aliasing back on.
 */
package name.sydalia.base

import android.graphics.Paint
import android.widget.TextView

fun applyUnderline(view: TextView) {
    val tvPaint = view.paint
    tvPaint.flags = Paint.UNDERLINE_TEXT_FLAG
    tvPaint.isAntiAlias = true
}
