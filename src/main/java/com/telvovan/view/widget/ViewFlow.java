/*
 * Lays every adapter view out side by side, each one exactly this view's size, and shows one page
 * by scrolling the group horizontally. A sideways drag moves the scroll directly. On release,
 * snapToScreen starts a Scroller animation to a page, and computeScroll steps it each frame and
 * then commits mNextScreen as the current page. Every scroll, whether from a drag, the animation
 * or a layout, reaches the indicator through onScrollChanged.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over the views of an adapter, one screen wide each. A sideways drag moves the
 * pages; on release they settle on the next or previous page after a fling, otherwise on the page
 * showing most. The flow indicator is told of every scroll position and of each page change.
 */
public class ViewFlow extends ViewGroup {

    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    private int mCurrentScreen;
    /** Page being settled on, or -1. */
    private int mNextScreen = -1;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastMotionX;
    private boolean mDragging;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Receives the page a ViewFlow has settled on.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Makes a page of every view of the adapter and shows the first.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Every view is built up front with no view to reuse, and the old pages are dropped first.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        mCurrentScreen = 0;
        mNextScreen = -1;
        // Any running settle is stopped and the scroll is reset, so the new pages open on the
        // first one.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        requestLayout();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // Binds both ways so the indicator can read the page count and width from this flow.
        mIndicator.setViewFlow(this);
    }

    /**
     * Number of pages.
     */
    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i sits at i times the width, so showing page n means a scroll of n times the
            // width.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        // After a size change with no settle running, the scroll is set again so the current page
        // stays in view at the new width.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIndicator != null) {
            mIndicator.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != -1) {
            // Once the animation is over, the target becomes the current page. The indicator hears
            // of it only if the page actually changed, and mNextScreen goes back to -1 so this
            // runs once.
            boolean changed = mNextScreen != mCurrentScreen;
            mCurrentScreen = mNextScreen;
            mNextScreen = -1;
            if (changed && mIndicator != null) {
                mIndicator.onSwitched(getChildAt(mCurrentScreen), mCurrentScreen);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = ev.getY();
                mLastMotionX = x;
                // A touch that lands during a settle stops it and takes the gesture at once, so
                // the finger catches the moving pages.
                mDragging = !mScroller.isFinished();
                if (mDragging) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // A drag starts only when sideways travel passes the slop and exceeds vertical
                    // travel; otherwise this returns false and the children keep the gesture.
                    if (dx > mTouchSlop && dx > dy) {
                        mDragging = true;
                        mLastMotionX = x;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = x;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = x;
                }
                if (mDragging) {
                    int delta = (int) (mLastMotionX - x);
                    // Only the whole pixels moved are taken off the last position, so the fraction
                    // carries over: going from 100.0 to 97.4 scrolls 2 pixels and leaves the last
                    // position at 98.0.
                    mLastMotionX -= delta;
                    int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                    // The scroll is clamped to the first and last pages: three pages 1080 wide
                    // allow 0 to 2160.
                    int target = Math.max(0, Math.min(getScrollX() + delta, maxScroll));
                    scrollTo(target, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    // A positive velocity is a rightward fling, which goes back one page from the
                    // current one. A leftward fling goes forward one page, and a slow release
                    // settles on the nearest page.
                    if (velocityX > mMinFlingVelocity && mCurrentScreen > 0) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -mMinFlingVelocity && mCurrentScreen < getChildCount() - 1) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToDestination();
                    }
                }
                // A release without a drag, such as a tap, starts no settle; the tracker is
                // recycled either way.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        // The nearest page is found by rounding the scroll: width 1080 and scroll 600 give (600 +
        // 540) / 1080 = 1.
        snapToScreen(width == 0 ? mCurrentScreen : (getScrollX() + width / 2) / width);
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mNextScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        // Animates from the current scroll by the distance to the target page; computeScroll
        // carries the animation out frame by frame.
        mScroller.startScroll(getScrollX(), 0, delta, 0);
        invalidate();
    }
}
