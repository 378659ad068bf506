/*
 * Shows one day's energy use against a daily calorie target, and lets the user move between days
 * and add or delete sport records. A day is a millisecond range [mStartTime, mEndTime]. initDay
 * sets it to today, and previousDay and nextDay move it one day at a time. Each GET_DATA message
 * starts a worker thread that reads that range's device data. The result comes back as
 * REFRESH_VIEW, and handlerTarget then adds device calories and sport-record calories and rebuilds
 * the progress ring and record tags. Every change of day, every resume and every tag deletion
 * triggers the same load.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.data.model.Contants;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.SportPlan;
import com.telvovan.data.model.SportRecord;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.data.local.SportPlanDatabaseManager;
import com.telvovan.data.local.SportRecordDataBaseManager;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleProgressBar;
import com.telvovan.view.tag.Tag;
import com.telvovan.view.tag.TagListView;
import com.telvovan.view.activity.sport.AddSportDataActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EnergyconsumptionDetailActivity extends Activity implements View.OnClickListener, TagListView.OnTagClickListener, TagListView.OnTagLastClickListener{
	
	private CircleProgressBar mProgress;
	private TextView mTvAcCount, mTvTarget, mTvDate;
	private LinearLayout mLayoutContent, mLayoutProgress;
	private ArrayList<DeviceData> mDatas = new ArrayList<DeviceData>();
	private long mStartTime;
	private long mEndTime;
	private Calendar mCalendar = Calendar.getInstance();
	private int mDay, mYear, mMonth;
	/**
	 * Daily target in kcal; handlerTarget resets it to 1000 whenever the stored plan has no custom
	 * value (0).
	 */
	private double mTarget = 1000;
	private TagListView mTagListView;
	private ArrayList<SportRecord> mRecords = new ArrayList<SportRecord>();
	private LinearLayout mLayoutMainBottom;
	private ArrayList<Tag> mTags = new ArrayList<Tag>();
	private static final int GET_DATA = 0;
	private static final int REFRESH_VIEW = 1;
	/**
	 * Incremented once per GET_DATA, so a REFRESH_VIEW whose arg1 differs comes from an older load
	 * and is dropped.
	 */
	private int mLoadId;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// The range is copied before the thread starts, so a day change during the query
				// cannot mix two ranges in one load.
				final long startTime = mStartTime;
				final long endTime = mEndTime;
				final int loadId = ++mLoadId;
				new Thread( new Runnable() {
					@Override
					public void run() {
						// When the count is 0 the range query is skipped and an empty list is
						// delivered, so mDatas is never null after a refresh.
						int count = DeviceDatabaseManager.getDeiveDataCount(startTime, endTime);
						Log.e("cim", startTime+"-"+endTime);
						ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
						if(0 != count) {
							datas = DeviceDatabaseManager.getRangeTimeDeviceDatas(startTime, endTime);
						}
						// arg1 carries the load id back to the UI thread for the staleness check
						// below.
						mHandler.obtainMessage(REFRESH_VIEW, loadId, 0, datas).sendToTarget();
					}
				}).start();
				break;
			case REFRESH_VIEW:
				// Example: user taps previous day twice quickly, giving loads 1 and 2; load 1's
				// reply arrives with arg1 1 while mLoadId is 2 and is ignored.
				if(msg.arg1 != mLoadId) {
					break;
				}
				mDatas = (ArrayList<DeviceData>) msg.obj;
				handlerTarget();
				break;

			}
		}
	};
	/**
	 * End of the day that was current when the activity opened; nextDay refuses to go past it.
	 */
	private long mLastUpdateTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_energy_consumption_detail);
		mLayoutContent =(LinearLayout)findViewById(R.id.layout_content);
		mLayoutProgress = (LinearLayout)findViewById(R.id.layout_progress);
		mProgress = (CircleProgressBar)findViewById(R.id.rp_sport);
		mTvAcCount = (TextView)findViewById(R.id.tv_setp);
		mTvTarget = (TextView)findViewById(R.id.tv_target);
		mTvDate = (TextView)findViewById(R.id.tv_date);
		
		((TextView)findViewById(R.id.tv_title)).setText("能量消耗");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right).setOnClickListener(this);
		
		findViewById(R.id.btn_to_left).setOnClickListener(this);
		findViewById(R.id.btn_to_right).setOnClickListener(this);
		findViewById(R.id.layout_add_info).setOnClickListener(this);
		
		mLayoutMainBottom = (LinearLayout)findViewById(R.id.layout_main_bottom);
		mTagListView = (TagListView)findViewById(R.id.tagview);
		mTagListView.setOnTagClickListener(this);
		mTagListView.setOnTagLastClickListener(this);
		
		// Only the range is set here; the first load is sent from onResume, which follows
		// onCreate.
		initDay();
	}
	
	private void initDay() {
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		// Milliseconds are cleared here and seconds are set with each day, so the range covers
		// the whole day.
		mCalendar.set(Calendar.MILLISECOND, 0);
		mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);
		mStartTime = mCalendar.getTimeInMillis();
		mCalendar.set(mYear, mMonth, mDay, 23, 59, 59);
		// Adding 999 makes the end 23:59:59.999, so the inclusive range covers every millisecond
		// of the day.
		mLastUpdateTime = mEndTime = mCalendar.getTimeInMillis() + 999;
	}
	
	/**
	 * 获取前一天的数据
	 */
	private void previousDay() {
		mRecords.clear();
		mDatas.clear();
		mLayoutContent.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.VISIBLE);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		// With the Calendar's default lenient handling, day 0 rolls back into the previous month,
		// e.g. 1 March becomes 28 or 29 February.
		mDay -= 1;
		// set(year, month, day, h, m, s) does not touch milliseconds, so these bounds rely on
		// initDay having cleared them to 0.
		mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);
		mStartTime = mCalendar.getTimeInMillis();
		mCalendar.set(mYear, mMonth, mDay, 23, 59, 59);
		mEndTime = mCalendar.getTimeInMillis() + 999;
		mHandler.sendEmptyMessage(GET_DATA);
	}
	
	/**
	 * 获取后一天的数据
	 */
	private void nextDay() {
		// mEndTime reaches mLastUpdateTime on the starting day, so moving forward stops at that
		// day.
		if(mEndTime >= mLastUpdateTime) {
			Tools.Toast("没有更多数据");
		} else {
			mRecords.clear();
			mDatas.clear();
			mLayoutContent.setVisibility(View.GONE);
			mLayoutProgress.setVisibility(View.VISIBLE);
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			mYear = mCalendar.get(Calendar.YEAR);
			mMonth = mCalendar.get(Calendar.MONTH);
			mDay += 1;
			mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);
			mStartTime = mCalendar.getTimeInMillis();
			mCalendar.set(mYear, mMonth, mDay, 23, 59, 59);
			mEndTime = mCalendar.getTimeInMillis() + 999;
			mHandler.sendEmptyMessage(GET_DATA);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes records added in AddSportDataActivity or a changed plan
		// show up on return.
		mHandler.sendEmptyMessage(GET_DATA);
	}
	
	/**
	 * 刷新界面
	 */
	private void handlerTarget() {
		mTags.clear();
		mTvDate.setText(CalculationUtils.getDateAndWeek(mEndTime, false));
		mLayoutContent.setVisibility(View.VISIBLE);
		mLayoutProgress.setVisibility(View.GONE);
		SportPlan plan = SportPlanDatabaseManager.getPlans();
		
		if(plan.getCustom_heat_consumption_of_day() !=0) {
			mTarget = plan.getCustom_heat_consumption_of_day();
		} else {
			mTarget = 1000;
		}
		
		double kcal = 0;
		int pb = 0;
		for(DeviceData deviceData : mDatas) {
			// Each device record's estimate counts three times; estimates 100 and 50 give 450 kcal
			// before sport records are added.
			kcal += deviceData.getCalories_estimation() * 3;
		}
		
		mRecords = SportRecordDataBaseManager.getSportRecords(mStartTime, mEndTime);
		for(SportRecord sportRecord : mRecords) {
			kcal += sportRecord.getKcal();
		}
		
		if(kcal != 0) {
			// Example: 650 kcal against a 1000 target gives "65"; the value is not capped, so 1200
			// kcal gives 120, and "##0" rounds half-even.
			pb = Integer.parseInt(new DecimalFormat("##0").format((kcal/mTarget)*100));
			mProgress.setProgress(pb);
		} else {
			mProgress.setProgress(0);
		}
		
		mTvAcCount.setText(new DecimalFormat("##0").format(kcal));
		mTvTarget.setText(new DecimalFormat("##0").format(mTarget));
		
		if(mRecords.size() != 0) {
			mLayoutMainBottom.setVisibility(View.GONE);
			mTagListView.setVisibility(View.VISIBLE);
			
			for(int i=0; i<mRecords.size(); i++) {
				SportRecord sr = mRecords.get(i);
				int type = sr.getType();
				String str_type = "";
				// A type of -1 leaves the type text empty; other values index Contants.SPORT_TYPE
				// directly.
				if(type != -1) {
					str_type = Contants.SPORT_TYPE[type];
				}
				long duration = sr.getDuration();
				String str_duration = "";
				// Only 30, 60 and 120 get a label; any other duration leaves the tag with the type
				// text alone.
				if(duration == 30) {
					str_duration = "半小时";
				} else if(duration == 60) {
					str_duration = "1小时";
				} else if(duration == 120) {
					str_duration = "2小时";
				}
				
				Tag t = new Tag(sr.getId(), str_type + str_duration);
				mTags.add(t);
			}
			// A "+" tag is appended after all record tags, its id set to the record count.
			Tag t = new Tag(mRecords.size(), "+");
			mTags.add(t);
			mTagListView.setTags(mTags);
		} else {
			mLayoutMainBottom.setVisibility(View.VISIBLE);
			mTagListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_to_left:
			// Changing day, adding a record and opening the plan are all blocked while there is no
			// network connection.
			if(!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
			} else {
				previousDay();
			}
			break;
		case R.id.btn_to_right:
			if(!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
			} else {
				nextDay();
			}
			break;
		case R.id.layout_add_info:
			if(!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
			} else {
				Intent intent = new Intent(EnergyconsumptionDetailActivity.this, AddSportDataActivity.class);
				// The date is passed as the displayed text from getDateAndWeek, not as a
				// timestamp.
				intent.putExtra("date", mTvDate.getText().toString());
				startActivity(intent);
			}
			break;
			
		case R.id.btn_right:
			if(!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
			} else {
				Intent intent = new Intent(this, SportPlanActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void onTagClick(Tag tag) {
		for(int i=0; i<mTags.size(); i++) {
			Tag t = mTags.get(i);
			// Tags are matched by id, and only the first match is removed.
			if(t.getId() == tag.getId()) {
				mTags.remove(i);
				// The record is deleted with the tag's id, which handlerTarget set from the
				// SportRecord id.
				SportRecordDataBaseManager.deleteSportRecord(t.getId());
				break;
			}
		}
		// One tag left means only the "+" tag remains, so the list is emptied and the empty-state
		// layout is shown.
		if(mTags.size() == 1) {
			mTags.clear();
			mLayoutMainBottom.setVisibility(View.VISIBLE);
		}
		mTagListView.setDeleteMode(false);
		mTagListView.setTags(mTags);
		// The reload rebuilds mTags from the database, replacing this local edit.
		mHandler.sendEmptyMessage(GET_DATA);
	}

	@Override
	public void onTagLastClick(Tag tag) {
		Intent intent = new Intent(EnergyconsumptionDetailActivity.this, AddSportDataActivity.class);
		intent.putExtra("date", mTvDate.getText().toString());
		startActivity(intent);
	}
}
