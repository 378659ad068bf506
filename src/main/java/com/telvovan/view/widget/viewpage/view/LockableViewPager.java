/*
 * Extends ViewPager with one flag, mLocked, which both touch handlers check before they hand the
 * event to ViewPager. The lock methods only set or read that flag, so page changes made from code
 * still work while the pager is locked.
 */
package com.telvovan.view.widget.viewpage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvovan.view.widget.viewpage.Lockable;

/**
 * ViewPager whose swiping can be locked. While locked, touches do not turn pages; pages can
 * still be set from code.
 */
public class LockableViewPager extends ViewPager implements Lockable {

    private boolean mLocked;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the touch to the child views instead of taking it
        // for a drag.
        return !mLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mLocked && super.onTouchEvent(ev);
    }

    @Override
    public void lockSwiping() {
        mLocked = true;
    }

    @Override
    public void unlockSwiping() {
        mLocked = false;
    }

    @Override
    public void toggleLock() {
        mLocked = !mLocked;
    }

    @Override
    public boolean isLocked() {
        return mLocked;
    }
}
