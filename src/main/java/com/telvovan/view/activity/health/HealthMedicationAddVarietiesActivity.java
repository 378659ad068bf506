/*
 * Form screen for adding a medicine: the user enters a name and picks a type from a bottom popup,
 * and commit validates both before handing them to the presenter. AndroidAnnotations injects the
 * views and the presenter, and initView registers this activity as the presenter's listener, so
 * the upload's outcome arrives in onSuccess or onFailure. A progress dialog is shown during the
 * upload and dismissed by either callback. Success returns the created record to the caller as the
 * "medicine" extra with RESULT_OK; leaving with any input entered asks for confirmation first.
 */
package com.telvovan.view.activity.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.MedicineAddResult;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.health.HealthMedicationAddVarietiesPresenter;
import com.telvovan.presenter.health.IHealthMedicationAddVarietiesListener;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.HealthMedicationTypeSelectPopup;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 添加新药物
 * 
 */
@EActivity(R.layout.layout_add_new_medication)
public class HealthMedicationAddVarietiesActivity extends BaseActivity implements IHealthMedicationAddVarietiesListener
{

    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById(R.id.btn_right)
    Button mBtnRight;
    @ViewById(R.id.tv_medication_name)
    EditText mTvMedicationName; // 药物名称
    @ViewById(R.id.tv_medication_type)
    TextView mTvMedicationType; // 药物种类
    @ViewById(R.id.layout_parent)
    LinearLayout mLayoutParent; // 父容器，用于弹出popup

    /**
     * Injected by AndroidAnnotations; it reports the upload result through the listener set in
     * initView.
     */
    @Bean
    HealthMedicationAddVarietiesPresenter mPresenter;

    private CustomProgressDialog mProgressDialog; // 提交中弹出的dialog

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    /**
     * Runs after the injected views are bound, so the view fields can be used here but not yet in
     * onCreate.
     */
    @AfterViews
    void initView()
    {
        mProgressDialog = new CustomProgressDialog(this, "正在保存");
        mTvTitle.setText("添加新的药物");
        mBtnRight.setText("确定");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Registers this activity to receive the upload's onSuccess and onFailure callbacks.
        mPresenter.setHealthMedicationAddVarietiesListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Routes the system back key through the same unsaved-input check as the title bar back
        // button.
        back();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // After 500 ms the name field takes focus and the soft keyboard is shown for it.
        mTvMedicationName.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                mTvMedicationName.requestFocus();
                ChartRefreshUtils.showInputMethod(mTvMedicationName);
            }
        }, 500);
    }

    /**
     * 确认退出对话框
     */
    @SuppressLint("InflateParams") private void showAlertDialog()
    {
        // Reuses another screen's dialog layout: its et_verification_info view serves as the
        // message text and tv_submit as the confirm button.
        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        tv_title.setText(getString(R.string.string_ara_you_sure_quit_add_varieties));

        layout_dialog.findViewById(R.id.et_verification_info).setVisibility(View.VISIBLE);

        TextView btn_submit = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        btn_submit.setText(R.string.string_determine);

        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);

        btn_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {

                // Confirm discards the input and closes the screen, while cancel only closes the
                // dialog.
                dialog.dismiss();
                finish();
            }
        });

        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    @Click(R.id.btn_back) void back()
    {
        ChartRefreshUtils.hideInputMethod(this);
        String name = mTvMedicationName.getText().toString();
        String type = mTvMedicationType.getText().toString();
        // Leaves at once only when both fields are empty; text in either one asks for
        // confirmation.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(type))
        {
            finish();
        } else
        {
            showAlertDialog();
        }
    }

    private HealthMedicationTypeSelectPopup mHealthMedicationTypeSelectPopup; // 选择药物种类popup

    /**
     * 选择药物种类
     */
    @Click(R.id.tv_medication_type) void chooseType()
    {
        ChartRefreshUtils.hideInputMethod(this);
        // Created on first use and reused after that, always tied to mTvMedicationType, whose text
        // commit reads back as the type.
        if (mHealthMedicationTypeSelectPopup == null)
            mHealthMedicationTypeSelectPopup = new HealthMedicationTypeSelectPopup(this, getResources().getString(R.string.string_add_new_medication_type),
                    mTvMedicationType);
        mHealthMedicationTypeSelectPopup.showAtLocation(mLayoutParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 确认发送请求
     */
    @Click(R.id.btn_commit) void commit()
    {
        ChartRefreshUtils.hideInputMethod(this);
        String name = mTvMedicationName.getText().toString();
        String type = mTvMedicationType.getText().toString();

        // Checks run in order and stop at the first failure with a toast: empty name, empty type,
        // then a name longer than 15 characters, so 16 fails and 15 passes.
        if (TextUtils.isEmpty(name))
        {
            Tools.Toast("药物名称不能为空");
        } else if (TextUtils.isEmpty(type))
        {
            Tools.Toast("药物种类不能为空");
        } else if (name.length() > 15)
        {
            Tools.Toast("药物名称长度请保持在15个字以内");
        } else
        {
            // The upload sends the type's index in Contants.MEDICINE_TYPE rather than its text, so
            // the third entry sends 2; text not in the array gives -1, and then nothing is shown
            // or sent.
            int upload_type = Arrays.asList(Contants.MEDICINE_TYPE).indexOf(type);
            if (upload_type != -1)
            {
                // Shown before the call; onSuccess and onFailure both dismiss it.
                mProgressDialog.show();
                mPresenter.uploadMedication(name, upload_type);
            }
        }
    }

    /**
     * 取消提交中等待框
     */
    private void dismissDialog()
    {
        // loading dialog
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Dismisses a progress dialog that is still showing so it does not outlive the activity's
     * window, then drops the reference.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityManager.getInstance().popActivity();
        dismissDialog();
        if (mProgressDialog != null)
            mProgressDialog = null;
    }

    @Override
    public void onSuccess(MedicineAddResult data)
    {
        dismissDialog();
        // The Intent only carries the result back to the activity that started this one for a
        // result; putExtra accepts MedicineAddResult because it is Serializable or Parcelable.
        Intent intent = new Intent(this, HealthMedicationRecordActivity_.class);
        intent.putExtra("medicine", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailure(int code)
    {
        dismissDialog();
        // The error code goes to Tools.handlerErrorCode, and the screen stays open with its input
        // so the user can submit again.
        Tools.handlerErrorCode(code);
    }
}
