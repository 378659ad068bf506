/*
 * Screen for editing the low and high temperature warning thresholds and whether the bell may
 * sound. Stored values are read from shared preferences into the two text views and the check box,
 * and those views then hold the pending values. Tapping a threshold opens PopupTemperatureSelect
 * with both current bounds, and its choice comes back through onPopupTemperatureSelect into the
 * matching text. Saving writes all three values and sends a message to the bracelet looper thread;
 * leaving with back discards the edits.
 */
package com.telvovan.view.activity.bound;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.service.measure.bracelet.TemperatureBraceletActionLooperThread;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.PopupTemperatureSelect.PopupTemperatureSelect;
import com.telvovan.view.widget.PopupTemperatureSelect.TempType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_temp_warning_settings)
public class TempWarningSettingsActivity extends BaseActivity implements PopupTemperatureSelect.OnPopupTemperatureSelectListener {
    @ViewById(R.id.id_Agree_set)
    CheckBox mCbAgree;
    @ViewById(R.id.id_temp_high)
    TextView mHighTempTv;
    @ViewById(R.id.id_temp_low)
    TextView mLowTempTv;

    @Click(R.id.id_temp_warning_set_back)
    void back() {
        finish();
    }

    @Click(R.id.id_temp_warning_set_save)
    void save() {
        saveWarningSets();
    }

    @AfterViews
    void initView() {
        ActivityManager.getInstance().pushActivity(this);
        initDefaultValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    private void initDefaultValue() {
        // Defaults apply when nothing has been saved yet: 37.5 for low, 39 for high, and the bell
        // allowed.
        float mLowTemperatureWarning = AppContext.getSharedPreferences().getFloat("baby_low_temperature_warning", 37.5f); //低温警戒
        float mHighTemperatureWarning = AppContext.getSharedPreferences().getFloat("baby_high_temperature_warning", 39f);//高温警戒

        // String.valueOf gives text such as "37.5", which the Float.parseFloat calls elsewhere
        // read back to the same value.
        mLowTempTv.setText(String.valueOf(mLowTemperatureWarning));
        mHighTempTv.setText(String.valueOf(mHighTemperatureWarning));

        boolean allowBell = AppContext.getSharedPreferences().getBoolean("tb_whether_allow_bell", true);
        mCbAgree.setChecked(allowBell);
    }

    @Click(R.id.id_temp_high)
    void setHighWarningTemp() {
        // Both bounds are passed whichever threshold is being edited. The texts must stay
        // parseable numbers, or parseFloat throws.
        float lowTemp = Float.parseFloat(mLowTempTv.getText().toString());
        float highTemp = Float.parseFloat(mHighTempTv.getText().toString());
        PopupTemperatureSelect popupTemperatureSelect = new PopupTemperatureSelect(this, TempType.High, lowTemp, highTemp);
        popupTemperatureSelect.setPopupTemperatureSelectListener(this);
        popupTemperatureSelect.showAtLocation((View) findViewById(R.id.id_temp_warning_set_layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Click(R.id.id_temp_low)
    void setLowWarningTemp() {

        float lowTemp = Float.parseFloat(mLowTempTv.getText().toString());
        float highTemp = Float.parseFloat(mHighTempTv.getText().toString());
        PopupTemperatureSelect mLowTempPopup = new PopupTemperatureSelect(this, TempType.Low, lowTemp, highTemp);
        mLowTempPopup.setPopupTemperatureSelectListener(this);
        mLowTempPopup.showAtLocation((View) findViewById(R.id.id_temp_warning_set_layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void saveWarningSets() {
        // Values are read from the texts, so the last choice shown on screen is what gets stored.
        float low_temp = Float.parseFloat(mLowTempTv.getText().toString());
        float high_temp = Float.parseFloat(mHighTempTv.getText().toString());
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        editor.putFloat("baby_low_temperature_warning", low_temp);
        editor.putFloat("baby_high_temperature_warning", high_temp);
        editor.putBoolean("tb_whether_allow_bell", mCbAgree.isChecked());
        // commit writes synchronously, so the stored values are in place before message 1 is sent
        // below.
        editor.commit();

        TemperatureBraceletActionLooperThread thread = AppContext.getInstance().getTemperatureBraceletActionLooperThread();
        // Without a running thread the new values are simply stored.
        if (thread != null) {
            thread.sendMessage(1);
        }
        this.finish();
    }

    @Override
    public void onPopupTemperatureSelect(TempType selected, float selectValue) {
        // Any type other than High updates the low text.
        if (selected == TempType.High) {
            mHighTempTv.setText(String.valueOf(selectValue));
        } else {
            mLowTempTv.setText(String.valueOf(selectValue));
        }
    }
}
