/*
 * Shows a screen telling the user that no QR code was found; its only action closes the screen.
 */
package com.telvovan.bound;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvovan.R;

/**
 * 无法发现二维码的提示界面
 */
public class ActivityCanNotFoundQR extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_can_not_found_qr);
		TextView _textview=(TextView) findViewById(R.id.tv_title);
		_textview.setText(R.string.string_not_found_qr_r);
	}
	
	/**
	 * Has the signature Android requires for a handler named in a layout's android:onClick.
	 */
	public void onClickHadFound(View pView) {
		finish();
	}

}
