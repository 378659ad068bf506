package com.telvovan.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring whose coloured arc shows progress out of max. The arc starts at the top of the ring,
 * turned clockwise by the rotation in degrees (-135 starts it at the lower left), and runs
 * clockwise.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRoundWidth;
    private int mCircleColor = 0xFFE5E5E5;
    private int mCircleProgressColor = 0xFF1AA5E9;
    private int mMax = 100;
    private int mProgress;
    private float mRotation;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    /**
     * Turns the start of the arc clockwise from the top by the given degrees.
     */
    public void setPbRotation(float rotation) {
        mRotation = rotation;
        postInvalidate();
    }

    /**
     * Sets the colour of the progress arc.
     */
    public void setCricleProgressColor(int color) {
        mCircleProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRoundWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);

        mPaint.setColor(mCircleColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(mCircleProgressColor);
            canvas.drawArc(mOval, -90 + mRotation, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
