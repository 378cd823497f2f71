/*
 * Adds pinch zoom and one-finger panning to an ImageView by driving its image matrix. The
 * ScaleGestureDetector scales mMatrix and tracks total zoom in mScale, never below 1; onTouchEvent
 * feeds it every event, pans while zoomed in, and then lets ImageView handle clicks.
 */
package com.tortatro.yifengmerchant.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be zoomed with two fingers and dragged while zoomed in; a tap still counts as
 * a click.
 */
public class DragImageView extends ImageView {

    private ScaleGestureDetector mScaleDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Product of all applied factors; 1 is the fitted size, and panning and keeping touches from
     * the parent happen only above 1.
     */
    private float mScale = 1f;
    private float mLastX, mLastY;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted picture
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = detector.getScaleFactor();
                // Clamps zoom at 1: at mScale 1.2 a factor of 0.5 becomes 1/1.2 ≈ 0.83, and mScale
                // ends at exactly 1.
                if (mScale * factor < 1f) {
                    factor = 1f / mScale;
                }
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mScale > 1f) {
            // Keeps the parent, such as a pager, from taking the touch stream to swipe while the
            // picture is zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                    && !mScaleDetector.isInProgress()) {
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(mMatrix);
            }
        }
        // When the first pointer lifts, the second one's position is kept, so the next one-finger
        // move pans from the finger still down instead of jumping.
        int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        mLastX = event.getX(keep);
        mLastY = event.getY(keep);
        super.onTouchEvent(event);
        return true;
    }
}
