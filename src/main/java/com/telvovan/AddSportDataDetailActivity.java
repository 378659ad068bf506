/*
 * Records one exercise session. The sport name passed in the intent picks a fixed MET value and
 * sport code. For the cycling entry it instead reveals a speed selector, whose buttons set the
 * MET. Radio buttons choose a duration, and the right-hand button checks that both duration and
 * MET are set before computing calories and inserting a SportRecord. MET, time_type, sport_type
 * and sport_speed are the shared state filled by these callbacks and read by handlerInsert.
 */
package com.telvovan;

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

import com.telvovan.bean.SportRecord;
import com.telvovan.db.SportRecordDataBaseManager;
import com.telvovan.utils.CalculationUtils;

public class AddSportDataDetailActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * -1 means no intensity chosen yet, and confirming is blocked while it stays so; a speed tap
	 * overwrites any value preset from the sport name.
	 */
	private float MET = -1.0f;
	/**
	 * 0, 1 or 2, mapped to 30, 60 or 120 minutes in handlerInsert; -1 until a duration radio is
	 * checked.
	 */
	private int time_type = -1;
	/**
	 * Code saved in the record; stays -1 when the sport name matches none of the branches in
	 * onCreate.
	 */
	private int sport_type = -1;
	/**
	 * 0 to 5 from the speed buttons, otherwise -1; stored as is in the record.
	 */
	private int sport_speed = -1;
	private RadioButton mRbTime1;
	private RadioButton mRbTime2;
	private RadioButton mRbTime3;
	private Button mRb1;
	private Button mRb2;
	private Button mRb3;
	private Button mRb4;
	private Button mRb5;
	private Button mRb6;
	private RelativeLayout mLayoutStrength;
	private String mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_sport_data_detail);
		// The type extra must be present, since it is dereferenced in the comparisons below.
		String type = (String) this.getIntent().getExtras().get("type");
		mDate = (String) this.getIntent().getExtras().get("date");

		findViewById(R.id.btn_right).setOnClickListener(this);
		((View) findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mLayoutStrength = (RelativeLayout) findViewById(R.id.layout_strength);
		((TextView) findViewById(R.id.tv_title)).setText(type);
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
		// Only the cycling branch shows the speed layout and leaves MET at -1, so the user must
		// pick a speed before saving; an unmatched name also leaves MET at -1.
		if (type.equals("羽毛球")) {
			MET = 5.5f;
			sport_type = 0;
		}else if (type.equals("登山")){
			MET = 6.3f;
			sport_type = 1;
		}else if (type.equals("游泳(有些吃力)")){
			MET = 5.8f;
			sport_type = 2;
		}else if (type.equals("游泳(休闲)")){
			MET = 4.8f;
			sport_type = 3;
		}else if (type.equals("太极，气功")){
			MET = 3.0f;
			sport_type = 4;
		}else if (type.equals("篮球")){
			MET = 8.3f;
			sport_type = 5;
		}else if (type.equals("舞蹈")){
			MET = 5.0f;
			sport_type = 6;
		}else if (type.equals("自行车")){
			mLayoutStrength.setVisibility(View.VISIBLE);
			sport_type = 7;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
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
		case R.id.btn_right:
			// Duration is checked before MET, so when both are missing only the duration prompt
			// appears.
			if (time_type == -1) {
				Toast.makeText(this, "请选择完成运动的时间", Toast.LENGTH_LONG).show();
				break;
			}
			if (MET == -1){
				Toast.makeText(this, "请选择运动速度", Toast.LENGTH_LONG).show();
				break;
			}
			handlerInsert();
			break;

		default:
			break;
		}
	}

	private void handlerInsert() {
		int min = 0;
		// The default case leaves 0 minutes, but onClick rejects time_type -1, so only 0 to 2
		// reach here.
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
		default:
			break;
		}
		
		// Weight is stored as a string with default "175"; a non-numeric value makes parseInt
		// throw.
		int weight = Integer.parseInt(AppContext.getSharedPreferences()
				.getString("weight", "175"));
		// 千卡（Kcal）＝代谢当量（METs）×3.5×分钟×体重 ／ 200
		float calories = (float) ((MET * 3.5 * min * weight) / 200.0);
		long time = System.currentTimeMillis();
		// When a date was passed in, the current time-of-day is appended so the record falls on
		// that day; otherwise the current moment is used.
		if (!TextUtils.isEmpty(mDate)) {
			time = CalculationUtils.getDateByString2(mDate
					+ CalculationUtils.getTimeBySecondToHour(System
							.currentTimeMillis()));
		}
		SportRecord sr = new SportRecord(sport_type, calories, min,
				sport_speed, time);
		SportRecordDataBaseManager.insertSportRecord(sr);
		// Reports RESULT_OK to the caller before closing.
		Intent intent = new Intent(this, AddSportDataActivity.class);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Resets all six buttons to the normal background, then highlights one; button n sets
	 * sport_speed n-1 and a MET rising from 3.5 to 15.
	 */
	private void handlerCheck(int speed) {
		mRb1.setBackgroundResource(R.drawable.select_norml);
		mRb2.setBackgroundResource(R.drawable.select_norml);
		mRb3.setBackgroundResource(R.drawable.select_norml);
		mRb4.setBackgroundResource(R.drawable.select_norml);
		mRb5.setBackgroundResource(R.drawable.select_norml);
		mRb6.setBackgroundResource(R.drawable.select_norml);
		switch (speed) {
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
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 只记录被选中的时间选项
		if (!isChecked) {
			return;
		}
		// Unchecking events return above, so only the newly selected duration updates time_type.
		switch (buttonView.getId()) {
		case R.id.rb_time1:
			time_type = 0;
			break;
		case R.id.rb_time2:
			time_type = 1;
			break;
		case R.id.rb_time3:
			time_type = 2;
			break;
		default:
			break;
		}

	}

}
