/*
 * Edits the alarm thresholds for heart rate, respiration, temperature and SpO2, which are kept in
 * the app's shared preferences. On creation the fields are filled from the saved values, or from
 * built-in defaults where none are saved. The default button only resets the fields. Save checks
 * that each lower bound is below its upper bound, writes all seven values in one commit, and then
 * shows a dialog whose button closes the screen.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.support.utils.DialogUtil;
import com.telvovan.utils.Tools;

public class ActivityChangeNotifySettings extends BaseActivity implements
		View.OnClickListener {

	/**
	 * As saveNewValue maps them, the "Up" fields hold lower bounds and the "Down" fields hold
	 * upper bounds. mSpoDown is the exception: it holds the only SpO2 bound, a lower one.
	 */
	private EditText mTempUp;
	private EditText mTempDown;
	private EditText mHeartDown;
	private EditText mHeartUp;
	private EditText mResUp;
	private EditText mResDown;
	private EditText mSpoDown;
	/**
	 * Age from preferences, 25 if unset, used to derive the default upper heart-rate bound.
	 */
	private int mAge;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notify_settings);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.id_save).setOnClickListener(this);
		findViewById(R.id.id_default).setOnClickListener(this);
		mTempUp = (EditText) findViewById(R.id.id_temp_up);
		mTempDown = (EditText) findViewById(R.id.id_temp_down);
		mHeartDown = (EditText) findViewById(R.id.id_heart_down);
		mHeartUp = (EditText) findViewById(R.id.id_heart_up);
		mResUp = (EditText) findViewById(R.id.id_res_up);
		mResDown = (EditText) findViewById(R.id.id_res_down);
		mSpoDown = (EditText) findViewById(R.id.id_spo_down);
		initDefaultValue();
	}

	private void initDefaultValue() {
		SharedPreferences _sp = AppContext.getSharedPreferences();
		mAge = _sp.getInt("age", 25);
		int _heartLowValue = _sp.getInt("DEFAULT_LOW_HEARTRATE", 40);
		// The default upper heart rate is 220 minus age, so age 25 gives 195. An age over 220
		// would go negative and falls back to 180. A saved DEFAULT_HI_HEARTRATE still takes
		// priority over both.
		int _heartHiValue = 220 - mAge;
		if (_heartHiValue < 0)
			_heartHiValue = 180;
		_heartHiValue = _sp.getInt("DEFAULT_HI_HEARTRATE",_heartHiValue);
		mHeartDown.setText(_heartHiValue + "");
		mHeartUp.setText(_heartLowValue + "");
		int _resLowValue = _sp.getInt("DEFAULT_LOW_RESPIRATORY", 12);
		int _resHiValue = _sp.getInt("DEFAULT_HI_RESPIRATORY", 40);
		mResUp.setText(_resLowValue + "");
		mResDown.setText(_resHiValue + "");
		float _tempLow = _sp.getFloat("DEFAULT_LOW_TEMP", 35f);
		float _tempHi = _sp.getFloat("DEFAULT_HI_TEMP", 39.5f);
		// Float concatenation shows whole values with one decimal, e.g. 35f becomes "35.0".
		mTempUp.setText(_tempLow + "");
		mTempDown.setText(_tempHi + "");
		int _spoLow = _sp.getInt("DEFAULT_LOW_SPO", 90);
		mSpoDown.setText(_spoLow + "");
	}

	/**
	 * Resets the fields to their built-in values without writing anything; the user still has to
	 * press Save. onClick ignores the returned value.
	 */
	private boolean defaultValue() {
		mAge = AppContext.getSharedPreferences().getInt("age", 25);
		int _heartHiValue = 220 - mAge;
		if (_heartHiValue < 0)
			_heartHiValue = 180;
		mHeartUp.setText("40");
		mHeartDown.setText(_heartHiValue + "");
		mResUp.setText("12");
		mResDown.setText("40");
		mTempUp.setText("35.0");
		mTempDown.setText("39.5");
		mSpoDown.setText("90");
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.id_save:
			saveNewValue();
			break;
		case R.id.id_default:
			defaultValue();
			break;
		}
	}

	private void saveNewValue() {
		String _heartUpValue = mHeartUp.getText().toString();
		String _heartDownValue = mHeartDown.getText().toString();
		String _resUpValue = mResUp.getText().toString();
		String _resDownValue = mResDown.getText().toString();
		String _tempUpValue = mTempUp.getText().toString();
		String _tempDownValue = mTempDown.getText().toString();
		String _spoDownValue = mSpoDown.getText().toString();
		try {
			// An empty or non-numeric field throws NumberFormatException, which the catch turns
			// into the input-error toast. The SpO2 value is parsed but has no range check.
			int _spoDownValueInt = Integer.parseInt(_spoDownValue);
			int _heartUpValueInt = Integer.parseInt(_heartUpValue);
			int _heartDownValueInt = Integer.parseInt(_heartDownValue);
			// Each lower bound must be strictly less than its upper bound, so 40 and 40 are
			// rejected. Returning here happens before any write, so the stored preferences stay
			// unchanged.
			if (_heartUpValueInt >= _heartDownValueInt) {
				Tools.Toast(AppContext.getInstance().getBaseContext()
						.getString(R.string.string_input_rule));
				return;
			}
			float _tempUpValueFloat = Float.parseFloat(_tempUpValue);
			float _tempDownValueFloat = Float.parseFloat(_tempDownValue);
			if (_tempUpValueFloat >= _tempDownValueFloat) {
				Tools.Toast(AppContext.getInstance().getBaseContext()
						.getString(R.string.string_input_rule));
				return;
			}
			int _resUpvalueInt = Integer.parseInt(_resUpValue);
			int _resDownValueInt = Integer.parseInt(_resDownValue);
			if (_resUpvalueInt >= _resDownValueInt) {
				Tools.Toast(AppContext.getInstance().getBaseContext()
						.getString(R.string.string_input_rule));
				return;
			}
			SharedPreferences _sp = AppContext.getSharedPreferences();
			SharedPreferences.Editor _Editor = _sp.edit();
			_Editor.putInt("DEFAULT_LOW_SPO", _spoDownValueInt);
			_Editor.putInt("DEFAULT_LOW_HEARTRATE", _heartUpValueInt);
			_Editor.putInt("DEFAULT_HI_HEARTRATE", _heartDownValueInt);
			_Editor.putInt("DEFAULT_LOW_RESPIRATORY", _resUpvalueInt);
			_Editor.putInt("DEFAULT_HI_RESPIRATORY", _resDownValueInt);
			_Editor.putFloat("DEFAULT_LOW_TEMP", _tempUpValueFloat);
			_Editor.putFloat("DEFAULT_HI_TEMP", _tempDownValueFloat);
			// commit writes all seven keys at once, synchronously, and reports success, which
			// picks the dialog or the failure toast.
			boolean _ok = _Editor.commit();
			if (_ok) {
				ok(true);
			} else {
				ok(false);
			}
		} catch (Exception e) {
			toast();
		}
	}

	@SuppressLint("InflateParams")
	private void ok(boolean success) {
		if (success) {
			LinearLayout dialogView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_follow_account_phone_result_dialogs,
							null);
			final AlertDialog _dialog = DialogUtil.dialogCustom(this, "", dialogView,
					"", "", "", null);
			((TextView) dialogView.findViewById(R.id.et_info))
					.setText(R.string.string_save_ok);
			dialogView.findViewById(R.id.btn_next).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_dialog.dismiss();
							finish();
						}
					});
			_dialog.setView(dialogView, 0, 0, 0, 0);
			_dialog.show();
		} else {
			Tools.Toast(getString(R.string.string_save_false));
		}
	}

	private void toast() {
		Tools.Toast(getString(R.string.string_input_error));
	}

}
