/*
 * Draws one dot per page of a ViewFlow. The flow binds itself through setViewFlow and then reports
 * every scroll offset through onScrolled. The filled dot is placed from that offset divided by the
 * flow's width, so it slides between dots during a drag or settle rather than jumping. Until a
 * flow is bound, the view measures to its padding and draws nothing.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page of a ViewFlow. The filled dot follows the flow's scroll position.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private ViewFlow mViewFlow;
    private int mCurrentScroll;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mInactivePaint.setColor(0x66FFFFFF);
        mActivePaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // The new flow may have a different page count, so the width is measured again, not just
        // redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int x, int y, int l, int t) {
        mCurrentScroll = x;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width fits count dots and the gaps between them: 3 dots at 4dp radius and 8dp gap
        // take 3*8 + 2*8 = 40dp plus padding. The max keeps zero dots from giving a negative gap.
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * mRadius + mSpacing;
        float total = count * 2 * mRadius + (count - 1) * mSpacing;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, mInactivePaint);
        }
        // The fractional page comes from the scroll offset: 540 of a 1080-pixel-wide flow gives
        // 0.5, which puts the filled dot halfway between the first and second dots. A flow not yet
        // laid out gives page 0.
        float page = mViewFlow.getWidth() == 0 ? 0 : mCurrentScroll / (float) mViewFlow.getWidth();
        canvas.drawCircle(startX + page * step, cy, mRadius, mActivePaint);
    }
}
