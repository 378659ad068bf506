/*
 * Records one sport session chosen on an earlier screen. onCreate reads the sport name and an
 * optional date from the intent extras, wires the buttons, and presets a MET value and type index
 * for each recognised name; the bicycle entry instead shows the strength panel and leaves MET
 * unset. The speed buttons (handlerCheck) and time radio buttons (onCheckedChanged) fill MET,
 * sport_speed and time_type. Pressing the right-hand title button checks that a time and a MET are
 * set, then handlerInsert computes kcal, builds a timestamp, stores a SportRecord and returns
 * RESULT_OK. onDestroy closes the database.
 */
package com.telvovan.view.activity.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.SportRecordDataBaseManager;
import com.telvovan.data.model.SportRecord;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.activity.base.BaseActivity;

public class AddSportDataDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Backfill date from the extras; when it is non-empty it replaces today's date in the stored
     * timestamp, and the current hour and minute are kept.
     */
    private String      mDate;

    /* START 运动速度Button */
    private Button      mRb1;
    private Button      mRb2;
    private Button      mRb3;
    private Button      mRb4;
    private Button      mRb5;
    private Button      mRb6;
    /* END 运动速度Button */
    private float       MET  = -1;

    /* START 运动时间Button */
    private RadioButton mRbTime1;
    private RadioButton mRbTime2;
    private RadioButton mRbTime3;
    /* END 运动时间Button */
    private int         time_type    = -1;

    // 运动类型，0~7
    private int         sport_type   = -1;
    // 运动速度，6个按钮，0~5
    private int         sport_speed  = -1;

    // 只有自行车布局可见
    private RelativeLayout mLayoutStrength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_sport_data_detail);

        // Without extras no listener is attached and every field keeps its default, so nothing on
        // the screen can save.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String type = (String) data.get("type");
            mDate = (String) data.get("date");
            ((TextView) findViewById(R.id.tv_title)).setText(type);

            findViewById(R.id.btn_right).setOnClickListener(this);
            findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_back).setOnClickListener(this);

            mLayoutStrength = (RelativeLayout) findViewById(R.id.layout_strength);

            mRb1 = (Button) findViewById(R.id.rb_1);
            mRb2 = (Button) findViewById(R.id.rb_2);
            mRb3 = (Button) findViewById(R.id.rb_3);
            mRb4 = (Button) findViewById(R.id.rb_4);
            mRb5 = (Button) findViewById(R.id.rb_5);
            mRb6 = (Button) findViewById(R.id.rb_6);

            mRbTime1 = (RadioButton) findViewById(R.id.rb_time1);
            mRbTime2 = (RadioButton) findViewById(R.id.rb_time2);
            mRbTime3 = (RadioButton) findViewById(R.id.rb_time3);

            mRb1.setOnClickListener(this);
            mRb2.setOnClickListener(this);
            mRb3.setOnClickListener(this);
            mRb4.setOnClickListener(this);
            mRb5.setOnClickListener(this);
            mRb6.setOnClickListener(this);

            mRbTime1.setOnCheckedChangeListener(this);
            mRbTime2.setOnCheckedChangeListener(this);
            mRbTime3.setOnCheckedChangeListener(this);

            // A name that matches none of these branches leaves MET and sport_type at -1. Saving
            // is then refused until a speed button sets MET, and sport_type is stored as -1.
            if (type.equals("羽毛球")) {
                MET = 5.5f;
                sport_type = 0;
            } else if (type.equals("登山")) {
                MET = 6.3f;
                sport_type = 1;
            } else if (type.equals("游泳(有些吃力)")) {
                MET = 5.8f;
                sport_type = 2;
            } else if (type.equals("游泳(休闲)")) {
                MET = 4.8f;
                sport_type = 3;
            } else if (type.equals("太极，气功")) {
                MET = 3.0f;
                sport_type = 4;
            } else if (type.equals("篮球")) {
                MET = 8.3f;
                sport_type = 5;
            } else if (type.equals("舞蹈")) {
                MET = 5.0f;
                sport_type = 6;
            } else if (type.equals("自行车")) {
                // MET stays -1 here, so for the bicycle the user must press a speed button before
                // the save check at the right button passes.
                mLayoutStrength.setVisibility(View.VISIBLE);
                sport_type = 7;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                // Time is checked before MET, so when both are missing only the time message
                // appears.
                if (time_type == -1) {
                    Toast.makeText(this, "请选择完成运动的时间", Toast.LENGTH_LONG).show();
                } else if (MET == -1) {
                    Toast.makeText(this, "请选择运动速度", Toast.LENGTH_LONG).show();
                }else {
                    handlerInsert();
                }
                break;
            case R.id.rb_1:
                handlerCheck(1);
                break;
            case R.id.rb_2:
                handlerCheck(2);
                break;
            case R.id.rb_3:
                handlerCheck(3);
                break;
            case R.id.rb_4:
                handlerCheck(4);
                break;
            case R.id.rb_5:
                handlerCheck(5);
                break;
            case R.id.rb_6:
                handlerCheck(6);
                break;
            default:
                break;
        }
    }

    /** 插入数据库 */
    private void handlerInsert() {
        // time_type can only be 0, 1 or 2 here, because onClick blocks -1 and onCheckedChanged
        // sets nothing else. These map to 30, 60 and 120 minutes.
        int min = 0;
        switch (time_type) {
            case 0:
                min = 30;
                break;
            case 1:
                min = 60;
                break;
            case 2:
                min = 120;
                break;
        }

        // 60 is used when no weight has been stored.
        float weight = AppContext.getSharedPreferences().getFloat("weight", 60);

        // kcal = MET × 3.5 × minutes × weight / 200, computed in double and then cast to float.
        // For example, badminton (5.5) for 30 minutes at 60 kg gives 5.5 × 3.5 × 30 × 60 / 200 =
        // 173.25.
        float kcal = (float) (MET * 3.5 * min * weight / 200);
        long time = System.currentTimeMillis();
        // With no backfill date the record is stamped with the current time in milliseconds.
        // Otherwise the date is joined with the current "HH:mm"-style time and parsed back into a
        // timestamp.
        if(!TextUtils.isEmpty(mDate)) {
            // 最终传入的日期是补填日期+当前时分
            time = CalculationUtils.getSecondByDate(mDate + CalculationUtils.getStringDateBySecond(System.currentTimeMillis(), CalculationUtils.COLON_HOUR_MIN), CalculationUtils.CHARACTER_YEAR_MONTH_DAY_HOUR_MIN);
        }

        // sport_speed is still -1 when MET came from the sport preset and no speed button was
        // pressed.
        SportRecord sr = new SportRecord(sport_type, kcal, min, sport_speed, time);
        SportRecordDataBaseManager.insertSportRecord(sr);
        // The intent carries no extras, so the caller only learns RESULT_OK.
        Intent intent = new Intent(this, AddSportDataActivity.class);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /** 速度按钮选中处理 */
    private void handlerCheck(int i) {
        // All six buttons are reset before the pressed one is highlighted, so only one ever looks
        // selected.
        mRb1.setBackgroundResource(R.drawable.select_norml);
        mRb2.setBackgroundResource(R.drawable.select_norml);
        mRb3.setBackgroundResource(R.drawable.select_norml);
        mRb4.setBackgroundResource(R.drawable.select_norml);
        mRb5.setBackgroundResource(R.drawable.select_norml);
        mRb6.setBackgroundResource(R.drawable.select_norml);

        // Button i gives speed index i−1 and overwrites any preset MET. Buttons 1 to 6 give MET
        // 3.5, 5, 7, 9, 12 and 15.
        switch (i) {
            case 1:
                sport_speed = 0;
                mRb1.setBackgroundResource(R.drawable.select_press);
                MET = 3.5f;
                break;
            case 2:
                sport_speed = 1;
                mRb2.setBackgroundResource(R.drawable.select_press);
                MET = 5.0f;
                break;
            case 3:
                sport_speed = 2;
                mRb3.setBackgroundResource(R.drawable.select_press);
                MET = 7.0f;
                break;
            case 4:
                sport_speed = 3;
                mRb4.setBackgroundResource(R.drawable.select_press);
                MET = 9.0f;
                break;
            case 5:
                sport_speed = 4;
                mRb5.setBackgroundResource(R.drawable.select_press);
                MET = 12.0f;
                break;
            case 6:
                sport_speed = 5;
                mRb6.setBackgroundResource(R.drawable.select_press);
                MET = 15.0f;
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking a button also calls back here. Returning on false makes time_type follow only
        // the button that became checked.
        if (!b) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.rb_time1:
                time_type = 0;
                break;
            case R.id.rb_time2:
                time_type = 1;
                break;
            case R.id.rb_time3:
                time_type = 2;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database handle through DBHelper when the screen is destroyed.
        DBHelper.closeDatabase();
    }
}
