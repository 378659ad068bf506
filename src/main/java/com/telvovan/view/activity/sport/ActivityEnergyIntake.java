/*
 * Records one day's energy intake. The value is either the basal metabolism passed in by the
 * caller, scaled by 1.0, 1.2 or 1.5, or a number typed into a dialog. onCreate reads the "bm" and
 * "date" extras straight from getExtras(), so the caller must supply that bundle. Every choice in
 * onClick writes a SportRecord of kind 200 for that date through SportRecordDataBaseManager. It
 * then returns the same kilocalorie value under "SELECT_ENERGY_INTAKE_STRING" with result code 900
 * and finishes.
 */
package com.telvovan.view.activity.sport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.local.SportRecordDataBaseManager;
import com.telvovan.data.model.SportRecord;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.view.activity.base.BaseActivity;

public class ActivityEnergyIntake extends BaseActivity implements View.OnClickListener {
    /**
     * Basal metabolism from the "bm" extra; the three preset rows multiply it, e.g. 1500 gives
     * 1500, 1800 or 2250.
     */
    private double mBasalMetabolism;
    private TextView mTitle;
    /**
     * Day the intake record is written for, read from the "date" extra as a long.
     */
    private long mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_energy_intake);
        findViewById(R.id.id_less_layout).setOnClickListener(this);
        findViewById(R.id.id_middle_layout).setOnClickListener(this);
        findViewById(R.id.id_hi_layout).setOnClickListener(this);
        findViewById(R.id.id_hand_layout).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("添加热量摄入");

        mBasalMetabolism = getIntent().getExtras().getDouble("bm");
        mDate = getIntent().getExtras().getLong("date");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.id_less_layout: /* 少 */
                // The first constructor argument 200 is the same in all four branches, and the
                // stored value is identical to the returned one, so the caller can display it
                // without rereading the database.
                SportRecordDataBaseManager.insertOrUpdateIntakeData(new SportRecord(200, mBasalMetabolism * 1.00,
                        0, 0, mDate));
                Intent data = new Intent();
                data.putExtra("SELECT_ENERGY_INTAKE_STRING", mBasalMetabolism * 1.00);
                // Every successful choice reports result code 900 rather than RESULT_OK; the back
                // button only finishes, leaving the default canceled result.
                setResult(900, data);
                finish();
                break;
            case R.id.id_middle_layout: { /* 中等 */
                SportRecordDataBaseManager.insertOrUpdateIntakeData(new SportRecord(200, mBasalMetabolism * 1.2,
                        0, 0, mDate));
                Intent dataMid = new Intent();
                dataMid.putExtra("SELECT_ENERGY_INTAKE_STRING", mBasalMetabolism * 1.2);
                setResult(900, dataMid);
                finish();
                break;
            }
            case R.id.id_hi_layout: { /* 大量 */
                SportRecordDataBaseManager.insertOrUpdateIntakeData(new SportRecord(200, mBasalMetabolism * 1.5,
                        0, 0, mDate));
                final Intent dataHi = new Intent();
                dataHi.putExtra("SELECT_ENERGY_INTAKE_STRING", mBasalMetabolism * 1.5);
                setResult(900, dataHi);
                finish();
                break;
            }
            case R.id.id_hand_layout: { /* 手动录入 */
                // The dialog content is inflated without a parent and is then handed both to
                // DialogUtil.dialogCustom and to setView before show.
                LinearLayout layout_intake = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_intake_input_dialogs, null);//提示框内容
                /* 编辑热量摄入，自定义布局Dialog */
                final AlertDialog _dialog = DialogUtil.dialogCustom(this, "", layout_intake, "", "", "", null);
                final EditText et_info = (EditText) layout_intake.findViewById(R.id.et_verification_info);
                // The keyboard request runs 500 ms later, after _dialog.show() below has put the
                // field on screen, since showSoftInput acts on a view that is already displayed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) et_info.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_info, 0);
                    }
                }, 500);
                /* 确认 */
                layout_intake.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final String et_kcal = et_info.getText().toString();
                        // The keyboard is hidden before the dialog is dismissed, while et_info
                        // still has a window token to hide from.
                        closeKeyboard(et_info);
                        _dialog.dismiss();
                        // Empty input only closes the dialog and stays on this screen. Non-numeric
                        // text is handled the same way.
                        if (!TextUtils.isEmpty(et_kcal)) {
                            double kcal;
                            try {
                                // Any text Double.parseDouble accepts is stored as is, e.g. "1e3"
                                // is saved and returned as 1000.0.
                                kcal = Double.parseDouble(et_kcal);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Same record shape and result code as the preset rows, but with the
                            // typed kilocalories.
                            SportRecordDataBaseManager.insertOrUpdateIntakeData(new SportRecord(200, kcal,
                                    0, 0, mDate));
                            final Intent dataHand = new Intent();
                            dataHand.putExtra("SELECT_ENERGY_INTAKE_STRING", kcal);
                            setResult(900, dataHand);
                            finish();
                        }
                    }
                });

                /* 取消 */
                layout_intake.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Cancel keeps this screen open and sets no result.
                        closeKeyboard(et_info);
                        _dialog.dismiss();
                    }
                });
                _dialog.setView(layout_intake, 0, 0, 0, 0);
                _dialog.show();
                break;
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void closeKeyboard(EditText et) {
        // Hides the soft keyboard for the window holding et; both dialog buttons call it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
