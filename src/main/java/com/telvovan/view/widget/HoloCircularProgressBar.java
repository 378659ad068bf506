/*
 * Draws a grey full ring with a blue arc over it for the progress, in the largest square that fits
 * inside the padding. The stroke width comes from setWheelSize in raw pixels, 10 by default. Both
 * setters only store the value and ask for a redraw.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring whose arc shows a progress from 0 to 1, clockwise from the top. A progress of 1 or more
 * fills the ring.
 */
public class HoloCircularProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mBackgroundColor = 0xFFE5E5E5;
    private int mProgressColor = 0xFF1AA5E9;
    private float mProgress;
    private int mWheelSize = 10;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the progress, where 1 is a full ring.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }

    /**
     * Sets the width of the ring in pixels.
     */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mWheelSize / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The oval is inset by half the stroke so the ring stays inside the square. For example, a
        // 200x120 view without padding and a 10px wheel gives size 120, left 40, and an oval from
        // (45,5) to (155,115).
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setStrokeWidth(mWheelSize);

        mPaint.setColor(mBackgroundColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        if (mProgress > 0) {
            mPaint.setColor(mProgressColor);
            // The arc starts at -90 degrees, the top, and sweeps 360 times the progress, capped at
            // one turn: 0.25 draws a quarter ring ending at three o'clock. Zero or negative
            // progress draws only the background.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, 1f), false, mPaint);
        }
    }
}
