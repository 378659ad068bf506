/*
 * Shows six condition checkboxes, pre-checks them from the HealthInfo passed in as the "health"
 * extra, and sends the choices back to the caller as a new HealthInfo when the screen is left.
 * Views and click bindings come from the subclass, which calls myCreate once the views are bound.
 * The back button, the confirm button and the system back key all go through notifyAndFinish, so
 * every shown exit reports RESULT_OK with the current checkbox states. The activity pushes itself
 * onto ActivityManager when created and pops itself when destroyed.
 */
package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthStrokeDataInfo;
import com.telvovan.device.senior.ActivityManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * 健康信息
 * 患病情况
 */
@EActivity(R.layout.layout_health_info_personal_medical_history)
public class HealthInfoPrevalenceActivity extends Activity {

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.btn_right)
    Button mBtnSave;

    /**
     * Order matters: indices 0 to 5 follow this id order, and handlerDefault, notifyAndFinish and
     * the toggle methods all reach the boxes by these indices.
     */
    @ViewsById({
            R.id.cb_select_high_blood_pressure,
            R.id.cb_select_diabetes_mellitus,
            R.id.cb_select_dyslipidemia,
            R.id.cb_select_coronary_heart_disease,
            R.id.cb_select_apoplexy,
            R.id.cb_select_transient_ischemic_attack
    })
    List<CheckBox> mCbList;

    private HealthInfo mHealthInfo;

    @AfterViews
    void myCreate() {
        ActivityManager.getInstance().pushActivity(this);
        mTvTitle.setText("患病情况");
        mBtnSave.setText("确定");
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, handlerDefault is never called. If the key is absent, mHealthInfo is
            // null and handlerDefault does nothing, so the boxes keep their layout defaults.
            mHealthInfo = (HealthInfo) bundle.get("health");
            handlerDefault();
        }
    }

    private void handlerDefault() {
        if (mHealthInfo != null) {
            mCbList.get(0).setChecked(mHealthInfo.isHbp());
            mCbList.get(1).setChecked(mHealthInfo.isDm());
            mCbList.get(2).setChecked(mHealthInfo.isDsLip());
            mCbList.get(3).setChecked(mHealthInfo.isChd());
            mCbList.get(4).setChecked(mHealthInfo.isStroke());
            HealthStrokeDataInfo strokeDataInfo = mHealthInfo.getStrokeData();
            // Index 5 is read from the nested stroke data. When that object is absent the box is
            // set unchecked rather than left as laid out.
            if (strokeDataInfo != null) {
                mCbList.get(5).setChecked(mHealthInfo.getStrokeData().getTia());
            } else {
                mCbList.get(5).setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    @Click(R.id.btn_back)
    void back() {
        notifyAndFinish();
    }

    @Click(R.id.btn_right)
    void sure() {
        notifyAndFinish();
    }

    private void notifyAndFinish() {
        // A fresh object is sent back with only these six flags set, so no other field of the
        // incoming HealthInfo is returned.
        HealthInfo health = new HealthInfo();
        health.setHbp(mCbList.get(0).isChecked());
        health.setDm(mCbList.get(1).isChecked());
        health.setDsLip(mCbList.get(2).isChecked());
        health.setChd(mCbList.get(3).isChecked());
        health.setStroke(mCbList.get(4).isChecked());
        // The sixth box's state is sent back inside a new stroke-data object, the same nested
        // place handlerDefault reads index 5 from.
        health.setStrokeData(new HealthStrokeDataInfo(mCbList.get(5).isChecked()));
        Intent intent = new Intent(HealthInfoPrevalenceActivity.this, HealthInfoPersonActivity.class);
        intent.putExtra("health", health);
        // Set before finish, so the caller receives RESULT_OK together with the health extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title-bar back button, which also reports
        // the selections instead of cancelling.
        back();
    }

    /**
     * Tapping anywhere on a row flips its checkbox, using the same index as the list order above.
     */
    @Click(R.id.layout_high_blood_pressure)
    public void highBloodPressure() {
        mCbList.get(0).setChecked(!mCbList.get(0).isChecked());
    }

    @Click(R.id.layout_diabetes_mellitus)
    public void diabetesMellitus() {
        mCbList.get(1).setChecked(!mCbList.get(1).isChecked());
    }

    @Click(R.id.layout_dyslipidemia)
    public void dyslipidemia() {
        mCbList.get(2).setChecked(!mCbList.get(2).isChecked());
    }

    @Click(R.id.layout_coronary_heart_disease)
    public void coronaryHeartDisease() {
        mCbList.get(3).setChecked(!mCbList.get(3).isChecked());
    }

    @Click(R.id.layout_apoplexy)
    public void apoplexy() {
        mCbList.get(4).setChecked(!mCbList.get(4).isChecked());
    }

    @Click(R.id.layout_transient_ischemic_attack)
    public void transientIschemicAttack() {
        mCbList.get(5).setChecked(!mCbList.get(5).isChecked());
    }
}
