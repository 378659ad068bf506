package com.telvovan.view.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows five rows of its adapter with the current item in the middle. Rows
 * before the first and after the last item are the adapter's empty rows. Dragging moves the rows
 * by the finger's distance; each time a row passes the middle it becomes the current item and the
 * changing listeners are told. On release the wheel settles on the current item and the
 * scrolling listeners and the scrolling-finish listener are told.
 */
public class WheelView extends View {

    /** Rows on screen; the current item is the middle one. */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;

    private int currentItem = 0;

    /** Pixels the rows are moved down from their resting place while dragging. */
    private int scrollingOffset = 0;

    private boolean isScrolling;

    private float downY;

    private float lastTouchY;

    private final int touchSlop;

    private int itemHeight;

    private Drawable wheelBackground;

    private Drawable wheelForeground;

    /** Parent handed to the adapter when rows are made; the rows are drawn, not added to it. */
    private final LinearLayout itemsParent;

    /** Rows of the last build, from the first index above the screen to the last below it. */
    private final List<View> rows = new ArrayList<View>();

    private final List<Boolean> rowIsEmpty = new ArrayList<Boolean>();

    private final List<View> recycledItems = new ArrayList<View>();

    private final List<View> recycledEmptyItems = new ArrayList<View>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private ScrollingFinishListener scrollingFinishListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Called when a drag of the wheel ends.
     */
    public interface ScrollingFinishListener {
        void onScrollingFinish();
    }

    public void setScrollingFinishListener(ScrollingFinishListener listener) {
        this.scrollingFinishListener = listener;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Replaces the adapter and keeps the current item.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        rows.clear();
        rowIsEmpty.clear();
        recycledItems.clear();
        recycledEmptyItems.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item and tells the changing listeners when it differs. An index
     * outside the adapter's items is ignored. The wheel moves at once; animated draws no motion.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /**
     * Sets the drawable drawn behind the rows; 0 draws none.
     */
    public void setWheelBackground(int resource) {
        wheelBackground = resource == 0 ? null : getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * Sets the drawable drawn over the middle row, which marks the current item; 0 draws none.
     */
    public void setWheelForeground(int resource) {
        wheelForeground = resource == 0 ? null : getResources().getDrawable(resource);
        invalidate();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Asks the adapter for the rows around the current item and measures them to the given
     * width (unbounded when negative). The item height is the tallest row.
     */
    private void buildRows(int width) {
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            if (row != null) {
                if (rowIsEmpty.get(i)) {
                    recycledEmptyItems.add(row);
                } else {
                    recycledItems.add(row);
                }
            }
        }
        rows.clear();
        rowIsEmpty.clear();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2;
        for (int index = currentItem - half - 1; index <= currentItem + half + 1; index++) {
            boolean empty = index < 0 || index >= count;
            View row;
            if (empty) {
                row = viewAdapter.getEmptyItem(take(recycledEmptyItems), itemsParent);
            } else {
                row = viewAdapter.getItem(index, take(recycledItems), itemsParent);
            }
            rows.add(row);
            rowIsEmpty.add(empty);
        }
        int widthSpec = width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tallest = 0;
        for (View row : rows) {
            if (row == null) {
                continue;
            }
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, heightSpec);
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            tallest = Math.max(tallest, row.getMeasuredHeight());
        }
        itemHeight = tallest;
    }

    private static View take(List<View> pool) {
        return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            buildRows(width);
        } else {
            buildRows(-1);
            width = 0;
            for (View row : rows) {
                if (row != null) {
                    width = Math.max(width, row.getMeasuredWidth());
                }
            }
            width += getPaddingLeft() + getPaddingRight();
            width = Math.max(width, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            height = Math.max(height, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (wheelBackground != null) {
            wheelBackground.setBounds(0, 0, width, height);
            wheelBackground.draw(canvas);
        }

        buildRows(width);
        int rowHeight = getItemHeight();
        int centerTop = (height - rowHeight) / 2;
        int first = currentItem - VISIBLE_ITEMS / 2 - 1;
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            if (row == null) {
                continue;
            }
            int top = centerTop + (first + i - currentItem) * rowHeight + scrollingOffset;
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            canvas.translate(0, top);
            row.draw(canvas);
            canvas.restore();
        }

        if (wheelForeground != null) {
            wheelForeground.setBounds(0, centerTop, width, centerTop + rowHeight);
            wheelForeground.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastTouchY = downY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!isScrolling) {
                    if (Math.abs(y - downY) < touchSlop) {
                        return true;
                    }
                    isScrolling = true;
                    lastTouchY = y;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                int delta = (int) (y - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (isScrolling) {
                    isScrolling = false;
                    scrollingOffset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                    if (scrollingFinishListener != null) {
                        scrollingFinishListener.onScrollingFinish();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the rows by delta pixels (down when positive). A row that passes the middle becomes
     * the current item. The first and last items do not move past the middle.
     */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        int rowHeight = getItemHeight();
        if (count == 0 || rowHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        int steps = Math.round((float) scrollingOffset / rowHeight);
        int newItem = currentItem - steps;
        if (newItem < 0) {
            newItem = 0;
        } else if (newItem >= count) {
            newItem = count - 1;
        }
        steps = currentItem - newItem;
        int offset = scrollingOffset - steps * rowHeight;
        if ((newItem == 0 && offset > 0) || (newItem == count - 1 && offset < 0)) {
            offset = 0;
        }
        scrollingOffset = offset;
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }
}
