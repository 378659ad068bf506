package com.telvovan.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that marks a target zone of heart rates: yellow below low, green from low to high, red
 * above high. It uses the scale of the heart-rate ring it surrounds on the sport screen: one
 * degree per beat, 360 in a full turn, starting at the lower left and running clockwise.
 */
public class ShowPercentView extends View {

    /** Units in a full turn. */
    private static final int MAX = 360;

    /** Start of the scale, in canvas degrees (0 is three o'clock): the lower left. */
    private static final float START_ANGLE = -90 - 135;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRoundWidth;
    private int mLowColor = 0xFFF5C400;
    private int mZoneColor = 0xFF4CAF50;
    private int mHighColor = 0xFFF44336;
    private int mHigh;
    private int mLow;

    public ShowPercentView(Context context) {
        this(context, null);
    }

    public ShowPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
    }

    /**
     * Sets the upper and lower limits of the zone.
     */
    public void setPercent(int high, int low) {
        mHigh = high;
        mLow = low;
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

        float degreesPerUnit = 360f / MAX;
        mPaint.setColor(mLowColor);
        canvas.drawArc(mOval, START_ANGLE, mLow * degreesPerUnit, false, mPaint);
        mPaint.setColor(mZoneColor);
        canvas.drawArc(mOval, START_ANGLE + mLow * degreesPerUnit, (mHigh - mLow) * degreesPerUnit, false, mPaint);
        mPaint.setColor(mHighColor);
        canvas.drawArc(mOval, START_ANGLE + mHigh * degreesPerUnit, (MAX - mHigh) * degreesPerUnit, false, mPaint);
    }
}
