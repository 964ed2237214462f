/*
 * Converts dp values to whole pixels using the system display density.
 */
package name.sydalia.base

import android.content.res.Resources

object DimensionUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun intToPx(dpValue: Int): Int {
        return dpToPx(dpValue.toFloat())
    }
}
