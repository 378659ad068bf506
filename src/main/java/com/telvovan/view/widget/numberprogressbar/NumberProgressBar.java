package com.telvovan.view.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Horizontal bar with the current value written at the end of its reached part, followed by the
 * suffix, for example "36.5℃" or "72bpm". The value is a float; it is written with one decimal
 * when setDecimal(true) was called and as a whole number otherwise. The reached part is
 * progress / max of the room left beside the text; it never passes the end.
 */
public class NumberProgressBar extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mReachedBarHeight;
    private final float mUnreachedBarHeight;
    private final float mTextOffset;
    private int mReachedBarColor = 0xFF1AA5E9;
    private int mUnreachedBarColor = 0xFFCCCCCC;
    private int mMax = 100;
    private float mProgress;
    private String mSuffix = "";
    private boolean mDecimal;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mReachedBarHeight = dp(2);
        mUnreachedBarHeight = dp(1);
        mTextOffset = dp(3);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Adds by to the current value.
     */
    public void incrementProgressBy(float by) {
        mProgress += by;
        invalidate();
    }

    /**
     * Sets the colour of the reached part and of the value text.
     */
    public void setReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }

    /**
     * Sets the text written after the value.
     */
    public void setSuffix(String suffix) {
        mSuffix = suffix;
        invalidate();
    }

    /**
     * Writes the value with one decimal when true.
     */
    public void setDecimal(boolean decimal) {
        mDecimal = decimal;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int height = Math.max(textHeight, (int) Math.ceil(Math.max(mReachedBarHeight, mUnreachedBarHeight)))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = (mDecimal ? new DecimalFormat("0.0").format(mProgress)
                : String.valueOf(Math.round(mProgress))) + mSuffix;
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        float ratio = mMax > 0 ? Math.max(0f, Math.min(mProgress / mMax, 1f)) : 0f;
        float reachedEnd = left + (right - left - textWidth - 2 * mTextOffset) * ratio;
        if (reachedEnd > left) {
            mBarPaint.setColor(mReachedBarColor);
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd,
                    centerY + mReachedBarHeight / 2, mBarPaint);
        }

        float textStart = reachedEnd > left ? reachedEnd + mTextOffset : left;
        mTextPaint.setColor(mReachedBarColor);
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            mBarPaint.setColor(mUnreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right,
                    centerY + mUnreachedBarHeight / 2, mBarPaint);
        }
    }
}
