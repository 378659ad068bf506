/*
 * Shows and edits a baby profile (name, sex, date of birth), prefilled from shared preferences in
 * init. The name is edited in NameInputActivity and returned through onActivityResult. Sex and
 * date are picked in bottom popups whose listener callbacks write the chosen text into the views.
 * save reads those views back, validates them and posts them to the server on the io scheduler. On
 * a result code of 1 it stores the profile locally, notifies the bracelet device and finishes;
 * otherwise it reports the error. onCreate and onDestroy push and pop the activity on
 * ActivityManager as a matched pair.
 */
package com.telvovan.view.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.BabyInfo;
import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.request.BabyInfoRequest;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.PopupBirthdaySelect;
import com.telvovan.view.widget.PopupHeightOrSexSelect;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EActivity(R.layout.layout_input_baby_info)
public class BabyInfoInputActivity extends BaseActivity implements PopupBirthdaySelect.OnBirthdayPopupListener, PopupHeightOrSexSelect.OnHeightOrSexPopupListener {
    /**
     * These TextViews are the only store of the values being edited; save reads the text back
     * rather than keeping separate fields.
     */
    @ViewById(R.id.id_baby_name)
    TextView mBabyName;
    @ViewById(R.id.et_sex)
    TextView mBabySex;
    @ViewById(R.id.et_date)
    TextView mBabyDateOfBirth;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    private PopupBirthdaySelect mBirthdayPopup;
    private PopupHeightOrSexSelect mSexPopup;
    private CustomProgressDialog progressDialog;
    /**
     * Passed to startForResult in inputName and checked again in onActivityResult to recognise the
     * name editor's reply.
     */
    private static final int CHANGE_NAME_REQUEST_CODE = 0x04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    @AfterViews
    void init() {
        mTvTitle.setText("宝宝资料");
        progressDialog = new CustomProgressDialog(this, "正在保存");
        SharedPreferences sharedPreferences = AppContext.getSharedPreferences();
        String name = sharedPreferences.getString("baby_name", "");
        // -1 marks a sex never saved and leaves the view untouched; stored 0 shows the first label
        // and any other value the second.
        int sex = sharedPreferences.getInt("baby_sex", -1);
        String date_of_birth = sharedPreferences.getString("baby_date_of_birth", "");
        if (!TextUtils.isEmpty(name)) {
            mBabyName.setText(name);
        }
        if (sex != -1) {
            mBabySex.setText(sex == 0 ? "男" : "女");
        }
        if (!TextUtils.isEmpty(date_of_birth)) {
            mBabyDateOfBirth.setText(date_of_birth);
        }
    }

    @Click(R.id.iv_back)
    void back() {
        finish();
    }

    @Click(R.id.layout_day)
    void selectDay() {
        // The keyboard is hidden first, and the 200 ms delay gives it time to close before the
        // popup is anchored at the bottom of layout_parent.
        ChartRefreshUtils.hideInputMethod(this);
        mBabyName.postDelayed(() -> {
            // The popup is built once and reused, so its initial selection comes from the date
            // text shown when it is first opened.
            if (mBirthdayPopup == null) {
                String currentSelect = mBabyDateOfBirth.getText().toString();
                mBirthdayPopup = new PopupBirthdaySelect(BabyInfoInputActivity.this, currentSelect);
                mBirthdayPopup.setOnBirthdayPopupListener(BabyInfoInputActivity.this);
            }
            mBirthdayPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }, 200);
    }

    @Click(R.id.layout_sex)
    void selectSex() {
        ChartRefreshUtils.hideInputMethod(this);
        mBabyName.postDelayed(() -> {
            String babySex = mBabySex.getText().toString();
            if (mSexPopup == null) {
                mSexPopup = new PopupHeightOrSexSelect(BabyInfoInputActivity.this, getResources().getString(R.string.string_sex), babySex);
                mSexPopup.setOnHeightOrSexPopupListener(BabyInfoInputActivity.this);
            }
            mSexPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }, 200);
    }

    @Click(R.id.layout_name)
    void inputName() {
        // The current name is trimmed and sent under the "NAME" extra, the same key
        // onActivityResult reads the edited name back from.
        NameInputActivity_.intent(this).extra("NAME", mBabyName.getText().toString().trim()).startForResult(CHANGE_NAME_REQUEST_CODE);
    }

    @Click(R.id.tv_save)
    void save() {
        ChartRefreshUtils.hideInputMethod(this);
        String name = mBabyName.getText().toString().trim();
        int sex;
        // This reverses the mapping in init: the first label gives 0, and any other text gives 1.
        if (mBabySex.getText().toString().equals("男")) {
            sex = 0;
        } else {
            sex = 1;
        }
        String date_of_birth = mBabyDateOfBirth.getText().toString();
        // The checks run in order and return before the progress dialog is shown, so a failed
        // check needs no dismiss.
        if (TextUtils.isEmpty(name)) {
            Tools.Toast(getString(R.string.string_name_can_not_null));
            return;
        } else if (mBabyName.length() < 2) {
            Tools.Toast(getString(R.string.string_name_rule));
            return;
        }
        if (TextUtils.isEmpty(date_of_birth)) {
            Tools.Toast(getString(R.string.string_date_of_birth_can_not_null));
            return;
        }
        progressDialog.show();
        mBabyName.postDelayed(() -> {
            // The server gets the date without dashes; the local copy keeps them
            String birthday = date_of_birth.replace("-", "");
            BabyInfo babyInfo = new BabyInfo(name, birthday, sex, 37.5f, 39.0f, 7);
            BabyInfoRequest babyInfoRequest = new BabyInfoRequest(AppContext.getSharedPreferences().getString("token", ""), babyInfo);
            ApiUtils.getKintonInstance().saveChildInfo(babyInfoRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    baseResult -> {
                        // The dashed form is put back before storing, so init can later show the
                        // saved date unchanged.
                        babyInfo.birthday = date_of_birth;
                        handlerSaveResult(baseResult, babyInfo);
                    },
                    throwable -> {
                        dismissDialog();
                        Tools.Toast("保存失败,请重试");
                    });
        }, 200);
    }

    private void handlerSaveResult(BaseResult baseResult, BabyInfo babyInfo) {
        // Only code 1 counts as success; every other code dismisses the dialog and goes to
        // Tools.handlerErrorCode.
        if (baseResult.code == 1) {
            SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
            editor.putString("baby_name", babyInfo.name);
            editor.putInt("baby_sex", babyInfo.sex);
            editor.putString("baby_date_of_birth", babyInfo.birthday);
            editor.putFloat("baby_low_temperature_warning", 37.5f);
            editor.putFloat("baby_high_temperature_warning", 39.0f);
            // commit writes synchronously, so the new values are stored before finish closes the
            // screen.
            editor.commit();
            // 保存宝宝资料成功
            Tools.Toast("保存成功");
            dismissDialog();
            // The bracelet device is notified only after the preferences are stored, so anything
            // it triggers reads the new values.
            AppContext.getInstance().getBraceletMeasureDevice().notifyAlls(17);
            finish();
        } else {
            dismissDialog();
            Tools.handlerErrorCode(baseResult.code);
        }
    }

    private void dismissDialog() {
        // The dialog is dismissed only if it exists and is showing, so both the success and the
        // failure paths can call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any reply with data carrying a non-null "NAME" replaces the
        // shown name.
        if (requestCode == CHANGE_NAME_REQUEST_CODE && data != null) {
            String name = data.getStringExtra("NAME");
            if (name != null) {
                mBabyName.setText(name);
            }
        }
    }

    @Override
    public void onDateSelected(String[] formatDate) {
        // For example, {"2020", "01", "05"} becomes "2020-01-05", the dashed form that save strips
        // before sending.
        String join = TextUtils.join("-", formatDate);
        mBabyDateOfBirth.setText(join);
    }

    @Override
    public void onDateSelected(String height, int sex_height) {
        mBabySex.setText(height);
    }
}
