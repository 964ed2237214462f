/*
 * Draws its drawable vertically centred in the line box and, through getSize, rewrites the font
 * metrics so the line is tall enough for it. Both methods read the same drawable bounds.
 */
package name.sydalia.base.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直剧中的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable by its bounds.bottom height in the space from top to bottom. For
        // example, top 0, bottom 60 and bounds.bottom 40 give an offset of 10.
        int offset = (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, top + offset);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect bounds = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = bounds.bottom - bounds.top;

            // For example, fontHeight 40 and drHeight 30 give centerY 10 and halfDrHeight 15, so
            // ascent and top become -25 and bottom and descent become 5.
            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;

            int dis = halfDrHeight - centerY;
            fm.ascent = -(halfDrHeight + centerY);
            fm.top = fm.ascent;
            fm.bottom = dis;
            fm.descent = fm.bottom;
        }
        // The advance width is bounds.right.
        return bounds.right;
    }
}
