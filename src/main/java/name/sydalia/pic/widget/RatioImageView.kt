/*
 * An image view that, once a positive width-to-height ratio is set, takes its measured width from
 * the parent's constraint and derives its height from that width. Without a ratio it measures as a
 * normal ImageView.
 */
package name.sydalia.pic.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * AppCompatImageView 的子类，通过设置宽/高的比例展示在该控件
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    /**
     * These hold the last ratio-based measurement and are written only in that branch.
     */
    private var width: Int = 0
    private var height: Int = 0

    init {
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
    }

    /**
     * 设置宽/高的比例
     */
    fun setRatio(width: Int, height: Int) {
        // requestLayout is not called here, so the new ratio takes effect at the next measure
        // pass.
        this.ratioWidth = width
        this.ratioHeight = height
    }

    /**
     * 按设置的宽/高比例，根据测量宽度计算高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 只有在指定了宽和高以及比例的前提下，才动态设置宽和高
        if (ratioHeight > 0 && ratioWidth > 0) {
            val ratio = ratioWidth / ratioHeight.toFloat()
            width = MeasureSpec.getSize(widthMeasureSpec)
            height = MeasureSpec.getSize(heightMeasureSpec)
            // When the spec width is 0, the height stays at the spec height.
            if (width > 0) {
                // For example, 16:9 gives a ratio of 1.777…, so a width of 1080 becomes a height
                // of 607.5, truncated to 607.
                height = (width / ratio).toInt()
                //重新计算测量的尺寸
            }
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
