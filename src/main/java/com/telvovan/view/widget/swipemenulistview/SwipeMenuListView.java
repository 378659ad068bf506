/*
 * Wraps the caller's adapter so that each row is a MenuRow: a ViewGroup holding the adapter's view
 * and, beside it, the menu buttons, both shifted left by an offset. dispatchTouchEvent sees each
 * touch before the list and its rows. On down it picks the touched row and closes any other open
 * row. On a mostly sideways move past the touch slop it cancels the list's own handling and drags
 * the row, and on release it snaps the row open or shut. mOpenRow tracks the single open row, and
 * menu clicks and rebinding in getView close rows through the same offset.
 */
package com.telvovan.view.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide left to show a menu of buttons made by the SwipeMenuCreator. A row
 * is dragged sideways by the finger; on release it stays open when more than half of its menu
 * shows, and closes otherwise. Touching another row closes the open one. A click on a button
 * reports the row's position in the list adapter (headers not counted), the row's menu and the
 * button's index; the row then closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Sideways distance a finger must pass before a move counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Offset of the touched row at the down event, so dragging an already open row continues from
     * its open position.
     */
    private int mStartOffset;
    private boolean mSwiping;
    private MenuRow mTouchRow;
    /**
     * Row left open after the last release, or null; at most one row is open at a time.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Receives clicks on menu buttons.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the row open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Rows made after this call get their menu from the creator.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A WrapperListAdapter lets getView build the rows while getWrappedAdapter still returns
        // the caller's adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mSwiping = false;
                // pointToPosition gives a list position, and subtracting the first visible
                // position turns it into a child index; header and footer children are not
                // MenuRows and leave mTouchRow null.
                int position = pointToPosition((int) x, (int) y);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A touch on any other row, or on no row, closes the open row at once.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a row with menu buttons can start a swipe, and a started swipe lasts until
                // the up or cancel.
                if (!mSwiping && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    // dx must both pass the slop and beat dy, so vertical drags still scroll the
                    // list.
                    if (dx > mTouchSlop && dx > dy) {
                        mSwiping = true;
                        // The cancel stops the list's scrolling and the pressed or click state of
                        // the child under the finger, and the parent is told not to take over the
                        // gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (mSwiping) {
                    // The offset grows as the finger moves left: from a closed row, a finger 50 px
                    // left of the down point gives 0 - (-50) = 50, which setOffset then clamps to
                    // the menu width.
                    mTouchRow.setOffset(mStartOffset - (int) (x - mDownX));
                    // Returning true keeps the moves from the list, so it does not scroll during a
                    // swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The snap point is half the menu width in integer pixels: with a 300 px menu,
                    // an offset of 151 opens fully and 150 closes.
                    if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.setOffset(mTouchRow.getMenuWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.setOffset(0);
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // The up is consumed because the list already got a cancel for this gesture.
                    return true;
                }
                break;
            default:
                break;
        }
        // Events outside a swipe reach the list as usual, so taps reach the menu buttons and row
        // clicks still work.
        return super.dispatchTouchEvent(ev);
    }

    private void closeRow(MenuRow row) {
        row.setOffset(0);
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }

    /**
     * Puts each row of the wrapped adapter into a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MenuRow hands its old content view back to the wrapped adapter as
            // convertView.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.getContentView(), parent);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            // The menu is the same for every position and is rebuilt only when the creator differs
            // from the one that built this row. A new row has a null creator, so it gets a menu
            // whenever a creator is set.
            if (row.getCreator() != mMenuCreator) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row.setMenu(menu, mMenuCreator);
            }
            row.setContentView(content);
            row.setPosition(position);
            // Every bind closes the row, so a recycled row never shows another item's open menu,
            // and mOpenRow is cleared if it pointed to this row.
            closeRow(row);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing view types through keeps convertView reuse within one type, so the content
            // view handed back in getView is one the adapter made for that type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One list row: the adapter's view, with the menu buttons laid out to its right. The offset
     * is how far both are moved left, from 0 (closed) to the menu's width (open).
     */
    private class MenuRow extends ViewGroup {

        private View mContentView;
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private SwipeMenuCreator mCreator;
        private int mMenuWidth;
        /**
         * Kept between 0 and mMenuWidth by setOffset.
         */
        private int mOffset;
        /**
         * Position of the current bind, read by the menu buttons when clicked.
         */
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View content) {
            if (content == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = content;
            if (content != null) {
                // addView throws if the view still has a parent, so it is first taken out of any
                // other parent.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // Index 0 keeps the content ahead of the menu view among the children.
                addView(content, 0);
            }
        }

        SwipeMenuCreator getCreator() {
            return mCreator;
        }

        void setMenu(SwipeMenu menu, SwipeMenuCreator creator) {
            mMenu = menu;
            mCreator = creator;
            // The old buttons are dropped and the width is counted again, since a row gets a new
            // menu when the creator changes.
            mMenuView.removeAllViews();
            mMenuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setImageDrawable(item.getIcon());
                final int index = i;
                // The listener reads mPosition and mMenu at click time, so a recycled row reports
                // the item it shows now; the row closes when there is no listener or the listener
                // returns false.
                button.setOnClickListener(v -> {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    if (!keepOpen) {
                        closeRow(MenuRow.this);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // The total is the sum of the button widths, for example 300 for two 150 px
                // buttons, which is the offset of a fully open row.
                mMenuWidth += item.getWidth();
            }
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        void setOffset(int offset) {
            // With a 300 px menu, 350 becomes 300 and -20 becomes 0.
            mOffset = Math.max(0, Math.min(offset, mMenuWidth));
            // Children are placed directly on each offset change, without waiting for a layout
            // pass, so a drag shows on the next draw.
            layoutChildren();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContentView != null) {
                ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
                // A fixed content height is used exactly; otherwise the content takes its own
                // height and the row follows it.
                int heightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = mContentView.getMeasuredHeight();
            }
            // The menu is measured at its summed width and the row's height, so the buttons fill
            // the row vertically.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutChildren();
        }

        private void layoutChildren() {
            int width = getWidth();
            int height = getHeight();
            if (mContentView != null) {
                // Content and menu move left together: with width 1000 and offset 300, the content
                // spans -300 to 700 and the menu spans 700 to 1000.
                mContentView.layout(-mOffset, 0, width - mOffset, height);
            }
            mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
        }
    }
}
