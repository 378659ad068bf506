/*
 * Shows one day's sleep summary and chart. It starts on today, and the arrow buttons step one day
 * back or forward. Each load posts REQUEST_DATA to mHandler, which POSTs the day's 23:59 timestamp
 * held in mDate. The JSON reply becomes a SleepResult and is handed to the UI thread, where
 * handlerResult fills the totals, times and percentage bar and handlerSleepChart draws the
 * segments. clearSleepViews zeroes everything when there is no data, and mCalendar carries the
 * selected day from one step to the next.
 */
package com.telvovan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.bean.SleepResult;
import com.telvovan.bean.SleepResult.Data;
import com.telvovan.data.model.Time;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.RoundProgressBar;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.apache.http.Header;

public class ActivitySleepDetail extends BaseActivity implements OnClickListener{
	/**
	 * Keeps the selected day between clicks; initDay, previousDay and nextDay read its current
	 * fields before setting it again.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private TextView mTvSleepDate;
	private int mDay;
	private int mYear;
	private int mMonth;
	private static final int REQUEST_DATA = 0;
	private long mStartTime;
	private long mEndTime;
	private ColumnChartView mChartAc;
	private ArrayList<Data> mListSleepByDay;
	/**
	 * Set to today's 23:59 in initDay and never moved afterwards, so nextDay treats it as the
	 * latest day the user may reach.
	 */
	private long mLastUpdateTime;
	private final int ONE_DAY = 86400 * 100;
	private String mInfo;
	private String mTitile;
	private TextView mTitle;
	private LinearLayout mLayoutProgress;
	/**
	 * End of the selected day (23:59) in milliseconds; it is both the dateTime request parameter
	 * and the date shown in the title.
	 */
	private long mDate;
	
	/**
	 * Emptied at the start of each handlerResult and then pointed at the result's own list, by
	 * reference, when segments arrive.
	 */
	ArrayList<Data> mDatas = new ArrayList<Data>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.fragment_sleepanalysisi_day);
		
		// initView must run first because handlerTitleDate writes to mTvSleepDate, and initDay
		// must set mDate before the title and the first request read it.
		initView();
		initDay();
		handlerTitleDate();
		// The handler is created with the activity on the main thread, so this first load runs
		// from the main looper after onCreate returns.
		mHandler.sendEmptyMessage(REQUEST_DATA);
    }
	
	private void initView() {
		mTvSleepDate = (TextView) findViewById(R.id.tv_sleep_date);
		findViewById(R.id.btn_to_left).setOnClickListener(this);
		findViewById(R.id.btn_to_right).setOnClickListener(this);
		mChartAc = (ColumnChartView) findViewById(R.id.sleep_chart);
		mLayoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.string_sleep);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initDay() {
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		
		// Pinning hour and minute gives the day's bounds, 00:00 for mStartTime and 23:59 for
		// mDate; seconds and milliseconds keep whatever getInstance returned.
		mCalendar.set(mYear, mMonth, mDay, 0, 0);
		mStartTime = mCalendar.getTimeInMillis();
		
		mCalendar.set(mYear, mMonth, mDay, 23, 59);
		mDate = mLastUpdateTime = mCalendar.getTimeInMillis();
	}

	/**
	 * Only REQUEST_DATA triggers work; any other message is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_DATA:
				requstSleepData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * token and dateTime are sent only when a family is logged in, while platform is always sent.
	 * A 200 reply with a non-empty body is parsed and passed to handlerData. Any other reply, or a
	 * failure, only hides the progress layout and leaves the previous figures on screen.
	 */
	private void requstSleepData() {
		Log.i("cim", "==" + mDate);
		RequestParams maps = new RequestParams();
		if (AppContext.loginFamily != null){
			maps.put("token", AppContext.loginFamily.getFamilyId());
			maps.put("dateTime", mDate + "");
		}
		maps.put("platform", "mobile");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://data.example/wearingbate/sq", maps, new AsyncHttpResponseHandler() {
		
		@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			Log.e("cim", (responseBody != null ? new String(responseBody) : "") + "");
			if (statusCode == 200 && responseBody != null && responseBody.length != 0){
				Gson gson = new Gson();
				SleepResult sr = gson.fromJson(new String(responseBody), SleepResult.class);
				handlerData(sr);
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mLayoutProgress.setVisibility(View.GONE);
					}
				});
			}
		}
		
		@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mLayoutProgress.setVisibility(View.GONE);
				}
			});
		}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext application = (AppContext) getApplication();
		// Mirrors the pushActivity call made in onCreate.
		application.getActivityManager().popActivity(this);
	}
	

	/**
	 * Moves all view work onto the UI thread. The progress layout is hidden whether or not the
	 * result succeeded, and an unsuccessful result's code goes to Tools.handlerErrorCode.
	 */
	private void handlerData(final SleepResult sr) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mLayoutProgress.setVisibility(View.GONE);
				if (sr.isSuccess()){
					handlerResult(sr);
				} else {
					Tools.handlerErrorCode(ActivitySleepDetail.this, sr.getCode(), mesureHandler);
				}
			}
		});
	}
	
	private void handlerResult(SleepResult pSleepResult) {
    	mDatas.clear();
		// A missing data block and an empty segment list both fall back to clearSleepViews.
		if (pSleepResult.getData() == null){
			clearSleepViews();
			
		} else {
			ArrayList<SleepResult.Data> _resultArrayList = pSleepResult.getData().getDatas();
	        int _resultSize = _resultArrayList.size();
	    	// Start and end times come from the first and last segments; their collect values get
	    	// "000" appended as text, which multiplies them by 1000 before formatting.
	    	if (_resultSize > 0) {
	    		mDatas = _resultArrayList;
	            //睡眠总时间
	            long _sleepTImeSum = pSleepResult.getData().getSum();
	            // The "##0" pattern writes the long as a whole number with no grouping separators,
	            // so parseInt can read it back.
	            Time time = CalculationUtils.getTimeBySecond2(Integer.parseInt(new DecimalFormat("##0").format(_sleepTImeSum)));
	            ((TextView) findViewById(R.id.tv_sleep_hour)).setText(time.getHour() + "");
	            ((TextView) findViewById(R.id.tv_sleep_min)).setText(time.getMin() + "");
	            // 到达预计睡眠时间总进度
	            float sleep_progress = (float) _sleepTImeSum / (28800) * 100;
	            ((TextView) findViewById(R.id.tv_sleep_progress)).setText(getString(R.string.string_sleep_hit) + (new DecimalFormat("##0.0").format(sleep_progress)) + "%");
	            // sleep_progress is sum / 28800 * 100: a sum of 21600 shows "75.0%" in the text
	            // above and 75 on the round bar after the int cast. Sums above 28800 go past 100.
	            RoundProgressBar rpb = (RoundProgressBar) findViewById(R.id.rp_sleep_fragment);
	            rpb.setProgress((int) sleep_progress);
	            //获取入睡时间
	            Data _fristData = mDatas.get(0);
	            ((TextView) findViewById(R.id.tv_sleep_start_time)).setText(CalculationUtils.getTimeBySecondToHour(Long.parseLong(_fristData.getCollect() + "000")));
	            //获取睡眠结束时间
	            Data _lastData = mDatas.get(mDatas.size() - 1);
	            ((TextView) findViewById(R.id.tv_sleep_end_time)).setText(CalculationUtils.getTimeBySecondToHour(Long.parseLong(_lastData.getCollect() + "000")));
	            //时间占比开始
	            int _deepSleepInt = 0;
	            int _minorTimeInt = 0;
	            // 清醒时间总时长
	            long _awakeTimeSum = pSleepResult.getData().getAwake() + pSleepResult.getData().getFall_sleep();
	            //睡眠时间总时长
	            long _sleepTIme = pSleepResult.getData().getSum();
	            
	            //深睡总时长
	            long _deepSleep = pSleepResult.getData().getDeep_sleep();
	            //浅睡总时长
	            long _minorTime = pSleepResult.getData().getMinor_sleep();
	            
	            // Deep, light and awake durations are converted the same way; the awake figure is
	            // awake plus fall_sleep.
	            Time _DeepTime = CalculationUtils.getTimeBySecond2(Integer.parseInt(new DecimalFormat("##0").format(_deepSleep)));
	            Time _MinorTime = CalculationUtils.getTimeBySecond2(Integer.parseInt(new DecimalFormat("##0").format(_minorTime)));
	            Time _AwakeTime = CalculationUtils.getTimeBySecond2(Integer.parseInt(new DecimalFormat("##0").format(_awakeTimeSum)));
	            
	            ((TextView) findViewById(R.id.tv_tv_deep_sleep_time)).setText(_DeepTime.getHour()+ getString(R.string.string_hour) + _DeepTime.getMin() + getString(R.string.string_min));
	            ((TextView) findViewById(R.id.tv_minor_sleep_time)).setText(_MinorTime.getHour()+ getString(R.string.string_hour) + _MinorTime.getMin() + getString(R.string.string_min));
	            ((TextView) findViewById(R.id.tv_awake_time)).setText(_AwakeTime.getHour()+ getString(R.string.string_hour) + _AwakeTime.getMin() + getString(R.string.string_min));
	            
	            // Shares are taken against sleep plus awake time. With deep 7200, minor 14400, sum
	            // 28800 and awake 3600: 7200/32400*100 = 22.2, rounded to 22, and 44.4, rounded to
	            // 44. When sum and awake are both 0, each share is 33; when only sum is 0, both
	            // stay 0.
	            if (_sleepTIme != 0){
	            _deepSleepInt = Integer.parseInt(new DecimalFormat("##0").format(((float)_deepSleep / ((float)_sleepTIme + _awakeTimeSum)) * 100));
	            _minorTimeInt = Integer.parseInt(new DecimalFormat("##0").format((((float)_minorTime / (((float)_sleepTIme + _awakeTimeSum)) * 100))));
	            } else if (_awakeTimeSum == 0){
	            	_deepSleepInt = 33;
	            	_minorTimeInt = 33;
	            }
	            ProgressBar pb_sleep = (ProgressBar) findViewById(R.id.pb_sleep);
	            pb_sleep.setProgress(_deepSleepInt);
	            // Secondary progress is cumulative, so the light-sleep band runs from the deep
	            // share up to deep plus light, 22 to 66 in the example above.
	            pb_sleep.setSecondaryProgress(_deepSleepInt + _minorTimeInt);
	            handlerSleepChart(pSleepResult);
	    	} else {
	            Log.i(TAG, "++RESULTSIZE IS ZERO++");
	            clearSleepViews();
	    	}
		}
	}
	
	private String TAG = ActivitySleepDetail.class.getSimpleName();
	
	/**
	 * Resets every figure the success path sets and swaps in an empty chart, so the previous day's
	 * columns disappear.
	 */
	private void clearSleepViews() {
		((TextView) findViewById(R.id.tv_sleep_hour)).setText("0");
		((TextView) findViewById(R.id.tv_sleep_min)).setText("0");
		((TextView) findViewById(R.id.tv_sleep_progress)).setText(getString(R.string.string_sleep_hit) + "0.0%");
		((RoundProgressBar) findViewById(R.id.rp_sleep_fragment)).setProgress(0);
		((TextView) findViewById(R.id.tv_sleep_start_time)).setText("");
		((TextView) findViewById(R.id.tv_sleep_end_time)).setText("");
		String zero = 0 + getString(R.string.string_hour) + 0 + getString(R.string.string_min);
		((TextView) findViewById(R.id.tv_tv_deep_sleep_time)).setText(zero);
		((TextView) findViewById(R.id.tv_minor_sleep_time)).setText(zero);
		((TextView) findViewById(R.id.tv_awake_time)).setText(zero);
		ProgressBar pb_sleep = (ProgressBar) findViewById(R.id.pb_sleep);
		pb_sleep.setProgress(0);
		pb_sleep.setSecondaryProgress(0);
		mChartAc.setColumnChartData(new ColumnChartData(new ArrayList<Column>()));
	}
	
    // 更新图表数据
	private void handlerSleepChart(SleepResult data) {
		// Reads the segment list from the result again; an empty list hides the time row, speed
		// layout, percentage bar and chart.
		mListSleepByDay = data.getData().getDatas();
		if (mListSleepByDay.size() == 0){
			findViewById(R.id.layout_time).setVisibility(View.INVISIBLE);
			findViewById(R.id.layout_speed).setVisibility(View.GONE);
			findViewById(R.id.pb_sleep).setVisibility(View.GONE);
			mChartAc.setVisibility(View.GONE);
			return;
		}
		// Only the time row and the chart are made visible again here.
		findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
		mChartAc.setVisibility(View.VISIBLE);
		Data section ;
		List<Column> columns = new ArrayList<Column>();
		int numSubcolumns = 1;
		// Each segment except the last becomes a column with one subcolumn, so 5 segments give 4
		// columns.
		for (int i = 0; i < mListSleepByDay.size() - 1; ++i) {
			section = mListSleepByDay.get(i);
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				int i1 = ChartUtils.COLOR_BLUE;
				int _hight;
				String stat = section.getStat();
				// The stat string picks the colour and a fixed height: deep_sleep 10, minor_sleep
				// 5, anything else 1. Height therefore shows the sleep stage, not the duration.
				if (stat.equals("deep_sleep")){
					i1 = Color.parseColor("#0A62A0");
					_hight = 10;
				} else if (stat.equals("minor_sleep")){
					i1 = Color.parseColor("#37B0E9");
					_hight = 5;
				} else {
					i1 = Color.parseColor("#86E6FA");
					_hight = 1;
				}
				values.add(new SubcolumnValue(_hight, i1));
			}

			Column column = new Column(values);
			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
		}

		ColumnChartData cd = new ColumnChartData(columns);
		Axis axisX = new Axis();
		// The Y axis draws grid lines without a separation line; the X axis keeps its defaults.
		Axis axisY = new Axis().setHasLines(true);
		axisY.setHasSeparationLine(false);
		cd.setAxisXBottom(axisX);
		cd.setAxisYLeft(axisY);

		mChartAc.setColumnChartData(cd);
		mChartAc.setZoomEnabled(false);
   }
	
	private void handlerTitleDate() {
		String date = CalculationUtils.getDateAndWeek(mDate, true);
		
		mTvSleepDate.setText(date);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_to_left:
		previousDay();
			break;
		case R.id.btn_to_right:
			nextDay();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the day from mCalendar, subtracts one and sets it back; the lenient Calendar turns day
	 * 0 into the last day of the previous month, so 1 March becomes 28 or 29 February. The
	 * progress layout stays visible until the reply arrives.
	 */
	private void previousDay() {
		if (mListSleepByDay != null){
			mListSleepByDay.clear();
		}
		mLayoutProgress.setVisibility(View.VISIBLE);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		
		mDay -= 1;
		mCalendar.set(mYear, mMonth, mDay, 0, 0);
		mStartTime = mCalendar.getTimeInMillis();
		
		
		mCalendar.set(mYear, mMonth, mDay, 23, 59);
		mDate = mEndTime = mCalendar.getTimeInMillis();
		handlerTitleDate();
		mHandler.sendEmptyMessage(REQUEST_DATA);
	}
	private void nextDay() {
		// Both values are 23:59 of a day, so once mDate reaches the day opened in initDay, the
		// button only shows a toast.
		if (mDate >= mLastUpdateTime){
			Tools.Toast("没有更多数据");
		} else {
			if (mListSleepByDay != null){
				mListSleepByDay.clear();
			}
			mLayoutProgress.setVisibility(View.VISIBLE);
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			mYear = mCalendar.get(Calendar.YEAR);
			mMonth = mCalendar.get(Calendar.MONTH);
			
				// Stepping past a month's end rolls over the same way: 31 January plus one becomes
				// 1 February.
				mDay += 1;
				mCalendar.set(mYear, mMonth, mDay, 0, 0);
				mStartTime = mCalendar.getTimeInMillis();
				
			mCalendar.set(mYear, mMonth, mDay, 23, 59);
			mDate = mEndTime = mCalendar.getTimeInMillis();
			handlerTitleDate();
			mHandler.sendEmptyMessage(REQUEST_DATA);
		}
	}
}
