/*
 * LinearLayout that spots horizontal swipes while its children are being touched and reports the
 * direction to an optional listener. Only onInterceptTouchEvent does the work; onTouchEvent just
 * defers to LinearLayout.
 */
package com.telvovan.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 类描述：左右轻扫
 * 
 * @ClassName FlingLinearLayout
 */
public class FlingLinearLayout extends LinearLayout {

	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Position at ACTION_DOWN, the origin that every move is measured from.
	 */
	private float mDownMotionX;
	private float mDownMotionY;

	private onFlingListener mListener;

	public FlingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlingLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownMotionX = event.getX();
			mDownMotionY = event.getY();
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();

			float disX = mLastMotionX - mDownMotionX;
			float disY = mLastMotionY - mDownMotionY;

			// A swipe needs more than 100 pixels of horizontal travel that also exceeds vertical
			// travel; for example down at x 50, move to x 170 with 30 of vertical drift gives 120
			// and onRight. Returning true takes the rest of the gesture away from the children.
			if (Math.abs(disX) > 100 && Math.abs(disX) > Math.abs(disY)) {
				if (disX > 0) {
					// 从左侧快速滑动到右侧
					if (mListener != null) {
						mListener.onRight();
					}

				} else {
					// 从右侧快速滑动到左侧
					if (mListener != null) {
						mListener.onLeft();
					}

				}
				return true;
			}

		}

		return super.onInterceptTouchEvent(event);
	}

	public void setOnFlingListener(onFlingListener lis) {
		mListener = lis;
	}

	public static interface onFlingListener {
		public void onRight();

		public void onLeft();
	}
}
