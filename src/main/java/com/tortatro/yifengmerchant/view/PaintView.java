/*
 * Draws a filled red circle behind a TextView's text, centred and as large as the view's shorter
 * side allows.
 */
package com.tortatro.yifengmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A count drawn in white on a red dot (the badges of the old home screen).
 */
public class PaintView extends TextView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40×30 view the radius is 15, so the circle is centred at (20, 15) and fills the
        // height.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // Text is drawn after the circle so it lands on top.
        super.onDraw(canvas);
    }
}
