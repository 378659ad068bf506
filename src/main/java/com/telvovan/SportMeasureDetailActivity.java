/*
 * Shows the summary of one exercise session from the Intent extras: the time text, the calories
 * and their ice-cream equivalent. When the database holds device readings between start_time and
 * end_time, it also averages their heart rate, rates it against an age-based target zone and hands
 * the readings to SportChartRefreshUtils for the charts. onCreate must bind the three result views
 * before handlerState writes to them. When there are no readings, only the time, calorie and
 * ice-cream texts are filled in.
 */
package com.telvovan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.bean.DeviceData;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.view.SportChartRefreshUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 计步信息总览详细信息页面
 * @ClassName: SportMeasureDetailActivity
 */
public class SportMeasureDetailActivity extends Activity {
	
	/**
	 * Result icon, title and body, set by handlerState from the zone the average heart rate falls
	 * into.
	 */
	private ImageView mIvResult;
	private TextView mTvResultTitle;
	private TextView mTvResultContent;
	/**
	 * 用户年龄
	 */
	private int mAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sport_list);

		((TextView) findViewById(R.id.tv_title)).setText("我的运动记录");
		mTvResultContent = (TextView) findViewById(R.id.tv_result_content);
		mTvResultTitle = (TextView) findViewById(R.id.tv_result_title);
		mIvResult = (ImageView) findViewById(R.id.iv_result);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 退出当前界面
			}
		});
		// 获取Intent传进来的Bundle形式的数据
		Bundle bundle = getIntent().getExtras();
		// 判断Bundle是否为空
		if (bundle != null) {
			String time = bundle.getString("time");// 时间
			String kcal = bundle.getString("kcal");// 卡路里
			// A value equal to the "none" string resource becomes "0", so the parse below and the
			// "Kcal" label get a number.
			if (kcal.equals(getString(R.string.string_non))) {
				kcal = "0";
			}
			long start_time = bundle.getLong("start_time");
			long end_time = bundle.getLong("end_time");
			// 通过时间查询出此时间段的数据
			ArrayList<DeviceData> datas = DeviceDatabaseManager.getRangeTimeAllDeviceDatas(start_time, end_time);
			// One ice cream counts as 127 kcal, so 254 kcal gives 2.0 and shows "≈2.0个冰激凌".
			float kcal_ice_cream = Float.parseFloat(kcal) / 127;
			((TextView)findViewById(R.id.tv_ice_cream)).setText("≈"+new DecimalFormat("##0.0").format(kcal_ice_cream)+"个冰激凌");
			// 当查询出来的数据不为0之后做相应的处理
			if(datas.size() != 0){
				// 计算平均心率
				int heartrate_avg = 0;
				// Integer sum then integer division truncates, so readings of 70, 71 and 73 give
				// 214 / 3 = 71.
				for(int i = 0 ;i < datas.size();i++){
					heartrate_avg = heartrate_avg + datas.get(i).getHeart_rate();
				}
				heartrate_avg = heartrate_avg / datas.size();
				handlerState(heartrate_avg);
				// 取消控件屏蔽
				findViewById(R.id.layout_heartrate).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_spo2).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_temp).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_respiratory).setVisibility(View.VISIBLE);
				
				findViewById(R.id.tv_heartrate_none).setVisibility(View.GONE);
				findViewById(R.id.tv_spo2_none).setVisibility(View.GONE);
				findViewById(R.id.tv_temp_none).setVisibility(View.GONE);
				findViewById(R.id.tv_respiratory_none).setVisibility(View.GONE);
				// 数据重载自动刷新
				SportChartRefreshUtils.handlerMainData(this, datas);
			}
			((TextView) findViewById(R.id.tv_time)).setText(time);
			((TextView) findViewById(R.id.tv_kcal)).setText(kcal + "Kcal");
		}
	}

	/**
	 * 处理状态
	 * @param heartrate_avg
	 */
	private void handlerState(int heartrate_avg) {
		// Age falls back to 18 when none is stored, and the maximum heart rate is estimated as 220
		// minus age.
		mAge = AppContext.getSharedPreferences().getInt("age", 18);
		int heartrate_max = 220 - mAge;
		int hr_max;
		int hr_min;
		int str_title_id;
		int str_content_id;
		// The lower bound is 65% of the maximum for all ages, while the upper bound drops from 85%
		// to 75% at 45 and over. At age 30 the maximum is 190 and the bounds are 123 and 161,
		// after casts truncate 123.5 and 161.5. An average of 123 or less gives result 2, 161 or
		// more gives result 3, both with the crying icon. Anything between gives result 1 with the
		// smiling icon.
		if (mAge >= 45) {
			hr_max = (int) (heartrate_max * 0.75);
			hr_min = (int) (heartrate_max * 0.65);
			if (heartrate_avg <= hr_min) {
				str_title_id = R.string.sport_report_title_2;
				str_content_id = R.string.sport_report_content_2;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
			} else if (heartrate_avg >= hr_max) {
				str_title_id = R.string.sport_report_title_3;
				str_content_id = R.string.sport_report_content_3;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
			} else {
				str_title_id = R.string.sport_report_title_1;
				str_content_id = R.string.sport_report_content_1;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_smile);
			}
		} else {
			hr_max = (int) (heartrate_max * 0.85);
			hr_min = (int) (heartrate_max * 0.65);
			if (heartrate_avg <= hr_min) {
				str_title_id = R.string.sport_report_title_2;
				str_content_id = R.string.sport_report_content_2;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
			} else if (heartrate_avg >= hr_max) {
				str_title_id = R.string.sport_report_title_3;
				str_content_id = R.string.sport_report_content_3;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_cry);
			} else {
				str_title_id = R.string.sport_report_title_1;
				str_content_id = R.string.sport_report_content_1;
				mIvResult.setImageResource(R.drawable.icon_sport_measure_result_smile);
			}
		}
		// Every branch above assigns both string ids, so they are always set here.
		mTvResultTitle.setText(getString(str_title_id));
		mTvResultContent.setText(getString(str_content_id));
		
	}
}
