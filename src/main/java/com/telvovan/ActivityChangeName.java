/*
 * Lets the user edit a display name and hands it back to the calling screen. The text box is
 * pre-filled from the NAME extra and limited to 15 characters. The soft keyboard opens after a
 * short delay. On OK, a name of at least two characters is returned with result code 4; back just
 * closes the screen.
 */
package com.telvovan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvovan.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityChangeName extends BaseActivity implements
		View.OnClickListener {

	private EditText mETName;
	/**
	 * Key for both the incoming extra that pre-fills the box and the result extra that carries the
	 * edited name back.
	 */
	public static final String NAME = "NAME";
	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_actvity_change_name);
		mETName = (EditText) findViewById(R.id.id_name);
		mETName.setFocusable(true);
		mETName.setFocusableInTouchMode(true);
		mETName.requestFocus();
		// The length filter blocks typing past 15 characters, so the OK handler only has to check
		// the lower bound.
		InputFilter[] filters = { new InputFilter.LengthFilter(15) };
		mETName.setFilters(filters);
		// The Timer runs its task on a background thread about one second after onCreate. By then
		// the box has been laid out and holds focus, so the keyboard is requested for it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mETName
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETName, 0);
			}
		}, 998);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.id_del).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			mName = intent.getStringExtra(NAME);
			if (mName != null) {
				mETName.setText(mName);
				// Puts the cursor after the pre-filled text so typing appends to it.
				mETName.setSelection(mETName.getText().length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			Log.e("--1---", mETName.getText().length() + "");
			mName = mETName.getText().toString();
			Log.e("---2--", mName.length() + "");
			// Example: "" shows the cannot-be-empty message, "A" shows the rule message, and "Al"
			// is returned.
			if (TextUtils.isEmpty(mName)) {
				Tools.Toast(getString(R.string.string_name_can_not_null));
			} else if (mName.length() < 2) {
				Tools.Toast(getString(R.string.string_name_rule));
			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra(ActivityChangeName.NAME, mETName.getText()
						.toString());
				// The caller must check for result code 4, not RESULT_OK, to read the NAME extra.
				this.setResult(4, mIntent);
				finish();
			}

			break;
		case R.id.id_del:
			mETName.setText("");
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

}
