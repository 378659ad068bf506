package com.telvovan.view.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Column of a record list: a vertical line through the row with a round marker on it.
 * <ul>
 * <li>Type 0 is the first row: the line starts at the marker and is not drawn above it. Any other
 * type (the default is 1) draws the line through the whole row.</li>
 * <li>Alignment 0 puts the marker near the top of the row, beside the row's first line of text.
 * Any other alignment (the default is 1) puts it in the middle.</li>
 * <li>The marker is drawn only while drawInternal is true.</li>
 * </ul>
 */
public class TimelineView extends View {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMarkerRadius;
    private final float mInnerRadius;
    private final float mTopMarkerCenter;
    private int mTimelineType = 1;
    private int mTimelineAlignment = 1;
    private boolean mDrawInternal = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMarkerRadius = dp(6);
        mInnerRadius = dp(3);
        mTopMarkerCenter = dp(14);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(dp(1));
        mMarkerPaint.setColor(0xFF1AA5E9);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTimelineType(int type) {
        mTimelineType = type;
        invalidate();
    }

    public void setTimelineAlignment(int alignment) {
        mTimelineAlignment = alignment;
        invalidate();
    }

    public void setDrawInternal(boolean drawInternal) {
        mDrawInternal = drawInternal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float markerY = mTimelineAlignment == 0 ? getPaddingTop() + mTopMarkerCenter : getHeight() / 2f;

        float lineTop = mTimelineType == 0 ? markerY : 0;
        canvas.drawLine(cx, lineTop, cx, getHeight(), mLinePaint);

        if (mDrawInternal) {
            mMarkerPaint.setStyle(Paint.Style.FILL);
            mMarkerPaint.setAlpha(0x55);
            canvas.drawCircle(cx, markerY, mMarkerRadius, mMarkerPaint);
            mMarkerPaint.setAlpha(0xFF);
            canvas.drawCircle(cx, markerY, mInnerRadius, mMarkerPaint);
        }
    }
}
