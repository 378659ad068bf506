/*
 * Horizontal scroll container that slides a fixed-width menu in from the right of full-screen
 * content. Measuring sizes the content to the screen width and the menu to 90 dp, a layout change
 * scrolls back to the closed position, and a released drag snaps open or closed by how far it
 * went. setEnable(false) makes the view swallow touches so it cannot be dragged.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingMenu extends HorizontalScrollView {

	private int mMenuWidth;
	private int mHalfMenuWidth;
	private int mMenuRightPadding = 0;
	
	private boolean isEnable = true;
	private boolean isOpend = false;
	
	private onMenuOpenListener mListener;
	
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
	}

	private boolean once;
	private int mScreenWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (!once) {
			// Expects one LinearLayout child whose first child is the content and second the menu;
			// any other structure throws on these casts or lookups.
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(1);

			mMenuRightPadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mMenuRightPadding, content
							.getResources().getDisplayMetrics());
			mMenuWidth = (int) ChartRefreshUtils.dip2px(getContext(), 90);
			mHalfMenuWidth = mMenuWidth / 2;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Scroll 0 shows the content with the menu off-screen; isOpend is not reset here.
			this.smoothScrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!isEnable){
			return true;
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:

			int scrollX = getScrollX();

			// 滑过菜单一半时展开，否则收起
			if (scrollX > mHalfMenuWidth) {
				// Example: a 90 dp menu gives a 45 dp threshold, so releasing at 50 dp of scroll
				// opens it and calls onOpen; closing calls no listener method.
				this.smoothScrollTo(mMenuWidth, 0);
				isOpend = true;
				if(mListener!=null){
					mListener.onOpen();
				}
			} else {
				isOpend = false;
				this.smoothScrollTo(0, 0);
			}
			// Returning without calling super leaves the release, including any fling, entirely to
			// this snap.
			return true;
		case MotionEvent.ACTION_DOWN:
			if(mListener!=null){
				mListener.onDown();
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface onMenuOpenListener{
		public void onOpen();
		public void onDown();
	}
	
	public void setonMenuOpenListener(onMenuOpenListener lis){
		mListener = lis;
	}

	public void close() {
		// Scrolls to closed after 300 ms and marks the menu as closed.
		postDelayed(new Runnable() {
			public void run() {
				isOpend = false;
				SlidingMenu.this.smoothScrollTo(0, 0);
			}
		}, 300);
	}
	
	public boolean isOpend(){
		return isOpend;
	}
	
	public void setEnable(boolean enable){
		isEnable  = enable;
	}
}
