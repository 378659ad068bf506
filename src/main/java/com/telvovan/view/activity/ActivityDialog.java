/*
 * Shows a logout notice that the user cannot dismiss. Its one button stops any headband
 * measurement that is running, calls Tools.handlerLogout and finishes the activity. The back key
 * and taps outside the window are swallowed, so the button is the only way to leave.
 */
package com.telvovan.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.model.IDevice;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

public class ActivityDialog extends BaseActivity
{
	private String TAG = "ActivityDialog";
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView at the call below, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Devices at API level 11 or lower skip this call, but the onTouchEvent override below
		// still swallows taps outside the window.
		if(Build.VERSION.SDK_INT>11) {
			this.setFinishOnTouchOutside(false); //false为点外面不消失，true为消失
		}
		
		LinearLayout lay = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_logout_dialogs, null);
		setContentView(lay);
		
		TextView et_verification_info=(TextView) lay.findViewById(R.id.et_verification_info);
		et_verification_info.setText(R.string.string_logout_hit);
		
		View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null device means no headband is measuring, so only the logout and finish
				// steps run. Otherwise the measurement is stopped before logging out.
				IDevice bindDevice = AppContext.getInstance().getHeadbandMeasureDevice();
				if (bindDevice != null) {
					bindDevice.prefromStopMeasure();
				}
				
				Tools.handlerLogout();
				
				ActivityDialog.this.finish();
				
			}
		};
		lay.findViewById(R.id.btn_next).setOnClickListener(clickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so the dialog stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN outside the window is consumed. Every other event goes to the
		// superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Coordinates are relative to the window. A point counts as outside only beyond the decor
	 * view's edges plus the window touch slop; with slop 16 and width 600, x = -20 or 617 is
	 * outside, while x = -10 or 610 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
}
