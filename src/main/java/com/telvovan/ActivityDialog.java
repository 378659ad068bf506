/*
 * Shows a logout notice as a dialog-style activity with no title bar. Back presses and touches
 * outside the window are swallowed, so the only way out is the button. The button sends message 1
 * to mesureHandler, runs Tools.handlerLogout, then closes the activity.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.utils.Tools;

public class ActivityDialog extends BaseActivity {

	private String TAG = "ActivityDialog";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, TAG + "+++onCreate++++++");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This covers the framework's outside-touch finish. onTouchEvent also consumes outside
		// presses, so they do not reach the default handling either.
		setFinishOnTouchOutside(false);
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_logout_dialogs, null);
		setContentView(dialogView);
		((TextView) dialogView.findViewById(R.id.et_info))
				.setText(R.string.string_logout_hit);
		View.OnClickListener _onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesureHandler.sendEmptyMessage(1);
				Tools.handlerLogout();
				finish();
			}
		};
		dialogView.findViewById(R.id.btn_next).setOnClickListener(_onClick);
	}

	// 屏蔽 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user from skipping the logout step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Touch coordinates are relative to the window. A press counts as outside only when it is
	 * beyond the decor view's edges by more than the touch slop: with width 600 and slop 16, x =
	 * 617 is outside and x = 610 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}


}
