/*
 * Draws one dot per page of a ViewPager and stays bound to it as a page change listener and as an
 * observer of its adapter. Scroll callbacks set the current page and fraction that onDraw uses to
 * place the filled dot. Each callback is then passed on to the listener given to
 * setOnPageChangeListener, so callers can take page events from the indicator. An adapter data
 * change triggers a new measure, so the row resizes when pages are added or removed.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager. The filled dot follows the pager while it scrolls.
 * Page events of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;
    private int mScrollState;

    /**
     * Re-measures and redraws when the adapter's data changes, because the page count may be
     * different.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mInactivePaint.setColor(0x66FFFFFF);
        mActivePaint.setColor(0xFFFFFFFF);
    }

    /**
     * Binds to the pager, which must already have its adapter; the dots follow the adapter's
     * page count.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again returns here, so its listener and observer are not added a
        // second time.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // The old pager and its adapter stop calling this view before it moves to the new one.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.getAdapter().unregisterDataSetObserver(mObserver);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.getAdapter().registerDataSetObserver(mObserver);
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Moves the pager and the dot together; a pager has to be bound first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag or settle, position is the page at the left edge and positionOffset is the
        // fraction scrolled past it, e.g. 1 and 0.25 when a quarter of the way from page 1 to page
        // 2.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is scrolling, onPageScrolled already moves the dot step by step, so a
        // selection is applied at once only when no scroll is running.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept so onPageSelected can tell whether a scroll is in progress.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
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
        // The filled dot sits mCurrentPage + mPageOffset steps from the first dot: page 1 with
        // offset 0.25 draws it a quarter of the way from the second dot to the third.
        canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * step, cy, mRadius, mActivePaint);
    }
}
