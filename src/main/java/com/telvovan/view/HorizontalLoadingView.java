/*
 * A loading indicator of five dots in an inflated RadioGroup, where one dot at a time uses the
 * active drawable. initView sends the first handler message at once, and each message updates the
 * dots, advances selectedItem and schedules the next one a second later. The loop runs until
 * onStop removes the pending message.
 */
package com.telvovan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvovan.R;

public class HorizontalLoadingView extends LinearLayout {

	private RadioGroup parent;
	private RadioButton mRb1;
	private RadioButton mRb2;
	private RadioButton mRb3;
	private RadioButton mRb4;
	private RadioButton mRb5;

	/**
	 * Which dot lights on the next tick, from 0 to 4.
	 */
	private int selectedItem = 0;

	public HorizontalLoadingView(Context context) {
		super(context);

		initView();
	}

	public HorizontalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		parent = (RadioGroup) ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_point_loading_view, null);

		mRb1 = (RadioButton) parent.findViewById(R.id.dot1);
		mRb2 = (RadioButton) parent.findViewById(R.id.dot2);
		mRb3 = (RadioButton) parent.findViewById(R.id.dot3);
		mRb4 = (RadioButton) parent.findViewById(R.id.dot4);
		mRb5 = (RadioButton) parent.findViewById(R.id.dot5);

		addView(parent);

		// Sent without delay so that the first dot lights as soon as the view is built.
		mHanlder.sendEmptyMessage(0);
	}

	// Highlights one dot at a time, advancing every second
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (selectedItem) {
			case 0:
				mRb1.setButtonDrawable(R.drawable.active);
				mRb2.setButtonDrawable(R.drawable.inactive);
				mRb3.setButtonDrawable(R.drawable.inactive);
				mRb4.setButtonDrawable(R.drawable.inactive);
				mRb5.setButtonDrawable(R.drawable.inactive);
				break;
			case 1:
				mRb1.setButtonDrawable(R.drawable.inactive);
				mRb2.setButtonDrawable(R.drawable.active);
				mRb3.setButtonDrawable(R.drawable.inactive);
				mRb4.setButtonDrawable(R.drawable.inactive);
				mRb5.setButtonDrawable(R.drawable.inactive);
				break;
			case 2:
				mRb1.setButtonDrawable(R.drawable.inactive);
				mRb2.setButtonDrawable(R.drawable.inactive);
				mRb3.setButtonDrawable(R.drawable.active);
				mRb4.setButtonDrawable(R.drawable.inactive);
				mRb5.setButtonDrawable(R.drawable.inactive);
				break;
			case 3:
				mRb1.setButtonDrawable(R.drawable.inactive);
				mRb2.setButtonDrawable(R.drawable.inactive);
				mRb3.setButtonDrawable(R.drawable.inactive);
				mRb4.setButtonDrawable(R.drawable.active);
				mRb5.setButtonDrawable(R.drawable.inactive);
				break;
			case 4:
				mRb1.setButtonDrawable(R.drawable.inactive);
				mRb2.setButtonDrawable(R.drawable.inactive);
				mRb3.setButtonDrawable(R.drawable.inactive);
				mRb4.setButtonDrawable(R.drawable.inactive);
				mRb5.setButtonDrawable(R.drawable.active);

				// Set to -1 so that the increment below wraps it to 0, giving the cycle 0, 1, 2,
				// 3, 4, 0, and so on.
				selectedItem = -1;
				break;
			}

			selectedItem++;

			// The handler reschedules itself, so this line is what keeps the animation going.
			mHanlder.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * Removes the queued tick to stop the loop and drops the handler reference.
	 */
	public void onStop() {
		mHanlder.removeMessages(0);
		mHanlder = null;
	}
}
