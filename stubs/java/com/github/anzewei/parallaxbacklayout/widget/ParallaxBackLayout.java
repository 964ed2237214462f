// Stands in for ParallaxBackLayout of the parallax-back library (com.github.anzewei:parallaxbacklayout), which no registry serves.
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the activity's content; dragging it from the left edge moves it right, and releasing it
 * past 40% of the width (or flinging right) slides it out and finishes the activity.
 */
public class ParallaxBackLayout extends FrameLayout {

    /**
     * Told of the drag: the share of the width the content has moved, and the drag state
     * (ViewDragHelper.STATE_IDLE, STATE_DRAGGING or STATE_SETTLING).
     */
    public interface ParallaxSlideCallback {
        void onPositionChanged(float percent);

        void onStateChanged(int state);
    }

    private static final float FINISH_RATIO = 0.4f;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnableGesture = true;
    private ParallaxSlideCallback mSlideCallback;

    public ParallaxBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // This stub tracks only the left edge and offers no way to change it, unlike the library,
        // which can also start the swipe from the right, top or bottom edge.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the window's content view into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView = content;
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setSlideCallback(ParallaxSlideCallback callback) {
        mSlideCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture || mContentView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnableGesture && child == mContentView
                    && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mEnableGesture && mContentView != null) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mSlideCallback != null && getWidth() > 0) {
                mSlideCallback.onPositionChanged((float) left / getWidth());
            }
            // This stub only moves this activity's own content and redraws it; nothing of the
            // activity underneath is drawn or shifted, unlike the library, which paints the
            // previous activity behind with a parallax offset as the content slides.
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean close = xvel > 0 || releasedChild.getLeft() > width * FINISH_RATIO;
            mDragHelper.settleCapturedViewAt(close ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (mSlideCallback != null) {
                mSlideCallback.onStateChanged(state);
            }
            if (state == ViewDragHelper.STATE_IDLE && mContentView != null
                    && getWidth() > 0 && mContentView.getLeft() >= getWidth()) {
                finishActivity();
            }
        }
    }
}
