/*
 * Lets the user mark which of five family-history conditions apply and saves them through the
 * health presenter. initView reads an optional HealthInfo from the "health" extra, and
 * handlerDefault copies its family flags into the checkboxes. Each row click toggles one box. save
 * packs the five box states into a new HealthFamilyInfo on the held HealthInfo, uploads it behind
 * a progress dialog, and the presenter answers through onSuccess or onFailure. Every method relies
 * on the list index order: 0 hbp, 1 dm, 2 dsLip, 3 acs, 4 stroke.
 */
package com.telvovan.view.activity.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.HealthFamilyInfo;
import com.telvovan.data.model.HealthInfo;
import com.telvovan.data.model.HealthInfoResult;
import com.telvovan.presenter.health.HealthInformationPresenter;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CustomProgressDialog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity(R.layout.layout_health_info_family_medical_history_detail)
public class HealthInfoFamilyMedicalActivity extends BaseActivity implements HealthInformationPresenter.IHealthInfomationListener {

    @ViewById(R.id.btn_right)
    Button mBtnSave;

    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Starts as an empty HealthInfo and is replaced by the passed one when present, so save always
     * has an object to attach the family section to; the whole object, with whatever other
     * sections it carried, is what gets uploaded.
     */
    private HealthInfo mHealthInfo;

    @Bean
    HealthInformationPresenter mPresenter;
    private CustomProgressDialog mProgressDialog;

    /**
     * The order of these ids fixes the list indices that handlerDefault, the row toggles and save
     * all use.
     */
    @ViewsById({R.id.cb_family_history_select_high_blood_pressure, R.id.cb_family_history_select_diabetes_mellitus,
            R.id.cb_family_history_select_hyperlipidemia, R.id.cb_family_history_select_myocardial_infarction,
            R.id.cb_family_history_select_brain_death})
    ArrayList<CheckBox> mCbList;

    @AfterViews
    void initView() {
        // Created once here and reused for every save; dismissDialog closes it from either
        // presenter callback.
        mProgressDialog = new CustomProgressDialog(this, "正在保存");
        mTvTitle.setText("家族病史");
        mBtnSave.setText("确定");
        mBtnSave.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBtnSave.setVisibility(View.VISIBLE);

        // Default set before reading extras so a missing or null "health" extra still leaves a
        // usable object.
        mHealthInfo = new HealthInfo();
        mPresenter.setHealthInfomationListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            HealthInfo health = (HealthInfo) bundle.get("health");
            if (health != null) {
                mHealthInfo = health;
            }
            // Runs only when extras exist; with no extras the boxes keep their layout state.
            handlerDefault();
        }
    }

    private void handlerDefault() {
        if (mHealthInfo != null) {
            HealthFamilyInfo info = mHealthInfo.getFamily();
            // A passed HealthInfo may have no family section, in which case the boxes are left as
            // they are.
            if (info != null) {
                mCbList.get(0).setChecked(info.isHbp());
                mCbList.get(1).setChecked(info.isDm());
                mCbList.get(2).setChecked(info.isDsLip());
                mCbList.get(3).setChecked(info.isAcs());
                mCbList.get(4).setChecked(info.isStroke());
            }
        }
    }

    @Click(R.id.layout_high_blood_pressure)
    public void highBloodPressure() {
        mCbList.get(0).setChecked(!mCbList.get(0).isChecked());
    }

    @Click(R.id.layout_diabetes_mellitus)
    public void diabetesMellitus() {
        mCbList.get(1).setChecked(!mCbList.get(1).isChecked());
    }

    @Click(R.id.layout_hyperlipidemia)
    public void hyperlipidemia() {
        mCbList.get(2).setChecked(!mCbList.get(2).isChecked());
    }

    @Click(R.id.layout_myocardial_infarction)
    public void myocardialInfarction() {
        mCbList.get(3).setChecked(!mCbList.get(3).isChecked());
    }

    @Click(R.id.layout_brain_death)
    public void brainDeath() {
        mCbList.get(4).setChecked(!mCbList.get(4).isChecked());
    }

    /**
     * If any box is checked, a confirmation dialog is shown before discarding; with none checked
     * the screen finishes at once without setting a result.
     */
    @Click(R.id.btn_back)
    void back() {
        if (!judgeInfoNull()) {
            showAlertDialog();
        } else {
            finish();
        }
    }

    /**
     * Routes the system back key through the same discard check as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    // True when no item is checked
    private boolean judgeInfoNull() {
        for (int i = 0; i < mCbList.size(); i++) {
            if (mCbList.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses another screen's dialog layout, showing its verification text view as the message;
     * confirm dismisses and finishes, cancel only dismisses and keeps the edits.
     */
    @SuppressLint("InflateParams")
    private void showAlertDialog() {
        final LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        tv_title.setText(getString(R.string.string_ara_you_sure_discarded_edit));
        layout_dialog.findViewById(R.id.et_verification_info).setVisibility(View.VISIBLE);
        TextView btn_submit = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        btn_submit.setText(R.string.string_determine);
        // Listeners are attached after the dialog exists because the confirm handler has to
        // dismiss it.
        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);
        btn_submit.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * A fresh HealthFamilyInfo replaces any earlier family section, so every flag is written from
     * the current boxes, false ones included. The upload passes 1 as its second argument, and the
     * progress dialog stays up until a callback dismisses it.
     */
    @Click(R.id.btn_right)
    void save() {
        HealthFamilyInfo info = new HealthFamilyInfo();
        info.setHbp(mCbList.get(0).isChecked());
        info.setDm(mCbList.get(1).isChecked());
        info.setDsLip(mCbList.get(2).isChecked());
        info.setAcs(mCbList.get(3).isChecked());
        info.setStroke(mCbList.get(4).isChecked());

        mHealthInfo.setFamily(info);

        mProgressDialog.show();
        mPresenter.uploadHealthInfo(mHealthInfo, 1);
    }

    /**
     * Checks isShowing so either callback can call it whatever state the dialog is in.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the updated HealthInfo under "health" with result code 103, then closes the screen.
     */
    @Override
    public void onSuccess(HealthInfoResult result) {
        Tools.Toast("保存成功");
        dismissDialog();
        Intent intent = new Intent(this, HealthInfoPersonActivity.class);
        intent.putExtra("health", mHealthInfo);
        setResult(103, intent);
        finish();
    }

    /**
     * On failure the screen stays open with the boxes unchanged, and the code is passed to Tools
     * for reporting.
     */
    @Override
    public void onFailure(int code) {
        dismissDialog();
        Tools.handlerErrorCode(code);
    }
}
