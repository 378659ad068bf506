/*
 * Shows and edits the alert thresholds kept in the app's shared preferences: low and high heart
 * rate, low and high ra, low and high temperature, and low spo2. initDefaultValue fills the fields
 * from each stored key or a built-in fallback. revert puts the fallbacks back in the fields
 * without writing anything. save parses the fields, checks that each high is above its low, and
 * only then writes all seven keys in one commit.
 */
package com.telvovan.view.activity.user;

import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_notify_settings)
public class NotifySettingsChangeActivity extends BaseActivity {
	@ViewById(R.id.tv_title)
	TextView mTvTitle;
	@ViewById(R.id.et_heart_low)
	EditText mEtHeartLow;
	@ViewById(R.id.et_heart_high)
	EditText mEtHeartHigh;
	@ViewById(R.id.et_ra_low)
	EditText mEtRaLow;
	@ViewById(R.id.et_ra_high)
	EditText mEtRaHigh;
	@ViewById(R.id.et_temp_high)
	EditText mEtTempHigh;
	@ViewById(R.id.et_temp_low)
	EditText mEtTempLow;
	@ViewById(R.id.et_spo_low)
	EditText mEtSpo2Low;

	@AfterViews
	void initDefaultValue() {
		mTvTitle.setText(R.string.string_notify_set);
		int heart_low, heart_high;
		int ra_low, ra_high;
		float temp_high, temp_low;
		int spo_low;
		SharedPreferences sp = AppContext.getSharedPreferences();
		// Each key falls back to the same number that revert uses, so a first visit and a revert
		// show the same values.
		heart_low = sp.getInt("default_low_warning_hr", 40);
		heart_high = getHeartRate();
		// The age-based value is only the fallback; once save has stored a high heart rate, the
		// stored value wins. With no age stored, the fallback is 220 - 25 = 195.
		heart_high = sp.getInt("default_high_warning_hr", heart_high);
		mEtHeartLow.setText(String.valueOf(heart_low));
		mEtHeartHigh.setText(String.valueOf(heart_high));
		mEtHeartHigh.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		ra_low = sp.getInt("default_low_warning_ra", 12);
		ra_high = sp.getInt("default_high_warning_ra", 40);
		mEtRaHigh.setText(String.valueOf(ra_high));
		mEtRaLow.setText(String.valueOf(ra_low));
		mEtRaLow.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		temp_low = sp.getFloat("default_low_warning_temperature", 35.f);
		temp_high = sp.getFloat("default_high_warning_temperature", 39.5f);
		// Temperatures are floats, so String.valueOf shows 35.f as "35.0" and 39.5f as "39.5".
		mEtTempHigh.setText(String.valueOf(temp_high));
		mEtTempLow.setText(String.valueOf(temp_low));
		
		spo_low = sp.getInt("default_low_warning_spo2", 90);
		mEtSpo2Low.setText(String.valueOf(spo_low));
		mEtSpo2Low.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Computes 220 minus the stored age, reading age 25 when none is stored. An age above 220
	 * gives a negative rate, which is replaced by 180.
	 */
	private int getHeartRate() {
		SharedPreferences sp = AppContext.getSharedPreferences();
		int age = sp.getInt("age", 25);
		int rate = 220 - age;
		if (rate < 0)
			rate = 180;
		return rate;

	}

	@Click(R.id.back)
	void back() {
		finish();
	}
	
	@Click(R.id.tv_revert)
	void revert() {
		// Only the field texts change here. Nothing reaches the preferences until save runs, so
		// leaving the screen after a revert keeps the old stored values.
		int heart_low = 40;
		int heart_high = getHeartRate();
		
		int ra_low = 12;
		int ra_high = 40;
		
		float temp_high = 39.5f;
		float temp_low = 35.f;
		
		int spo2_low = 90;
		
		mEtHeartLow.setText(String.valueOf(heart_low));
		mEtHeartHigh.setText(String.valueOf(heart_high));
		
		mEtRaLow.setText(String.valueOf(ra_low));
		mEtRaHigh.setText(String.valueOf(ra_high));
		
		mEtTempLow.setText(String.valueOf(temp_low));
		mEtTempHigh.setText(String.valueOf(temp_high));
		
		mEtSpo2Low.setText(String.valueOf(spo2_low));
	}

	@Click(R.id.btn_commit_notify_change)
	void save() {
		String heartHigh = mEtHeartHigh.getText().toString();
		String heartLow = mEtHeartLow.getText().toString();
		String raHigh = mEtRaHigh.getText().toString();
		String raLow = mEtRaLow.getText().toString();
		String tempHigh = mEtTempHigh.getText().toString();
		String tempLow = mEtTempLow.getText().toString();
		String spoLow = mEtSpo2Low.getText().toString();
		if (TextUtils.isEmpty(heartHigh) || TextUtils.isEmpty(heartLow)
				|| TextUtils.isEmpty(raHigh) || TextUtils.isEmpty(raLow)
				|| TextUtils.isEmpty(tempHigh) || TextUtils.isEmpty(tempLow)
				|| TextUtils.isEmpty(spoLow)) {
			Tools.Toast(getString(R.string.string_input_error));
		} else {
			// Only emptiness is checked above, so parseInt and parseFloat throw on any text that
			// is not a number; that is reported as an input error below.
			try {
			// Low spo2 has no paired high field, so it is only parsed, not compared.
			int low_spo = Integer.parseInt(spoLow);
			
			int high_heart = Integer.parseInt(heartHigh);
			int low_heart = Integer.parseInt(heartLow);
			// The comparison is strict, so equal bounds are rejected too: high 100 with low 100
			// shows the rule toast and returns before anything is written.
			if(high_heart <= low_heart){
				Tools.Toast(AppContext.getInstance().getBaseContext().getString(R.string.string_input_rule));
				return;
			}
			
			float high_temp = Float.parseFloat(tempHigh);
			float low_temp = Float.parseFloat(tempLow);
			if(high_temp <= low_temp){
				Tools.Toast(AppContext.getInstance().getBaseContext().getString(R.string.string_input_rule));
				return;
			}
			
			int high_ra = Integer.parseInt(raHigh);
			int low_ra = Integer.parseInt(raLow);
			if(high_ra <= low_ra){
				Tools.Toast(AppContext.getInstance().getBaseContext().getString(R.string.string_input_rule));
				return;
			}

			// The editor is created only after all three pair checks pass, so a failed check or a
			// failed parse leaves every stored key unchanged.
			SharedPreferences sp = AppContext.getSharedPreferences();
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("default_low_warning_spo2", low_spo); // spo
			
			editor.putInt("default_low_warning_hr", low_heart); // heart
			editor.putInt("default_high_warning_hr", high_heart);

			editor.putInt("default_low_warning_ra", low_ra); // ra
			editor.putInt("default_high_warning_ra", high_ra);

			editor.putFloat("default_low_warning_temperature", low_temp); // temp
			editor.putFloat("default_high_warning_temperature", high_temp);
			// commit writes synchronously and returns whether the write succeeded, which decides
			// the toast.
			if (editor.commit()) {
				Tools.Toast(getString(R.string.string_save_ok));
			} else {
				Tools.Toast(getString(R.string.string_save_false));
			}
			} catch (NumberFormatException e) {
				Tools.Toast(getString(R.string.string_input_error));
			}
		}

	}
}
