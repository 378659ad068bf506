package com.telvovan.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView. With setCanTouch(false)
 * it takes no touches, so they go to the views around it.
 */
public class FixedListview extends ListView {

    private boolean mCanTouch = true;

    public FixedListview(Context context) {
        super(context);
    }

    public FixedListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mCanTouch && super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
