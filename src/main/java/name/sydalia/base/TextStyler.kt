/*
 * Underlines a TextView's text by overwriting its paint flags, then turns anti-aliasing back on.
 */
package name.sydalia.base

import android.graphics.Paint
import android.widget.TextView

fun underline(textView: TextView) {
  val textPaint = textView.paint
  textPaint.flags = Paint.UNDERLINE_TEXT_FLAG
  textPaint.isAntiAlias = true
}
