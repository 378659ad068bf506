/*
 * Runs a live exercise session for a paired headband: starting it starts DeviceDataService and
 * registers a DeviceDataBroadcastReceiver that calls back onResult, onError and onAlert. The first
 * reading starts a one-second timer that runs through handler message 3, and later readings fill
 * in vitals, battery level and a heart-rate zone judged against limits derived from the user's
 * age. On each tick whose seconds field reads 59, calories are added from the current minute's
 * average heart rate stored in the database. Stopping goes through handler message 1, which resets
 * the views, stops the service and, if readings arrived, opens SportMeasureDetailActivity with the
 * totals. The local flags and the AppContext statics isHomeMeasure and isSportMeasure decide which
 * path each step takes.
 */
package com.telvovan;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.bean.DeviceData;
import com.telvovan.bean.Time;
import com.telvovan.db.DeviceDatabaseManager;
import com.telvovan.param.threshold.model.EnvLeveFactoryManager;
import com.telvovan.param.threshold.model.EnvLevelModel;
import com.telvovan.param.threshold.model.ResModle;
import com.telvovan.param.threshold.model.Spo2Modle;
import com.telvovan.param.threshold.model.TemperatureModle;
import com.telvovan.service.DeviceDataBroadcastReceiver;
import com.telvovan.service.DeviceDataService;
import com.telvovan.service.onDeviceResultListener;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.DialogUtil;
import com.telvovan.view.RoundProgressBar;
import com.telvovan.view.ShowPercentView;

import java.text.DecimalFormat;

/**
 * Acts as the device listener itself, so the receiver created in registerRevice forwards every
 * device callback into this activity.
 */
public class SportMeasureActivity extends BaseActivity implements OnClickListener, onDeviceResultListener {
	private RoundProgressBar mRpbInside;
	private ShowPercentView mSpOut;
	private TextView mTvHour,mTvMin,mTvSec,mTvOxygen,mTvTemp,mTvRespiratory,mTvKaluli,mTvHeartrate,mTvTempState,mTvSpo2State,mTvRaState;
	private Button mBtnStartMeasure,mBackButton;
	private ImageView mIVHelp,mIvDeviceLoading,mIvDeviceFail,mIvDevicePower;
	private Bitmap mBtHigh,mBtLow,mBtMiddle;
	
	private DeviceDataBroadcastReceiver mReceiver;
	private long mStartTime;// 开始测量的时间，用来计算时间
	private double mCaluli;// 累积的卡路里
	
	private int mAge; // 测量用户固有属性
	private int mSex;
	private int mWeight;
	private TextView mTvState;
	
	/**
	 * Becomes true only from the second reading on, because the first one just starts the timer;
	 * it decides whether stopping asks for confirmation and whether a result screen is opened.
	 */
	private boolean hasData = false;
	/**
	 * Set by handlerError and cleared by each reading; while true, the help icon stays visible and
	 * tapping the device area opens HeadbandInfoActivity.
	 */
	private boolean isError = false;//用来判断设备是否发生错误
	/**
	 * While true, handlerMeasureTime reposts itself every second; setting it false ends that loop
	 * on the next tick.
	 */
	private boolean isStarted = false;// 是否已经开始测量
	/**
	 * False means the next non-null reading starts the clock and is not displayed.
	 */
	private boolean isFirstTime = false; // 是否已收到第一条数据
	/**
	 * While true, onKeyDown swallows the hardware back key, so a running session can only be left
	 * through the on-screen controls.
	 */
	private boolean isBtnClicked = false;//是否点击了开始按钮
	
	/**
	 * Upper and lower heart-rate limits from initUserinfo; readings outside them turn the ring red
	 * or yellow.
	 */
	private int mHighHr;
	private int mLowHr;
	
	private NotificationManager mNotificationManager;
	
	/**
	 * Message 0 starts a session, 1 stops and resets it, 2 toggles start and stop, and 3 is one
	 * timer tick; everything runs on the handler's thread, so the views can be touched directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mIvDeviceLoading.setVisibility(View.VISIBLE);
				mTvState.setText(R.string.string_sport_measure_loading);
				startLoadingAnime();
				// Button label while a session is running; case 1 and onResult set the matching
				// pair of labels.
				mBtnStartMeasure.setText("\u505c\u6b62\u8fd0\u52a8");
				AppContext.isSportMeasure = true;
				// The service is started only when no home measurement is marked as running;
				// clearing the flag afterwards lets stopMeasure later shut the service down.
				if(!AppContext.isHomeMeasure){
					startService();
				}
				AppContext.isHomeMeasure = false;
				registerRevice();
				break;
			case 1:
				// The elapsed time and calories are read from the views before the lines below
				// overwrite them with the placeholder text, so this order must be kept.
				String time = mTvHour.getText()+"："+mTvMin.getText()+"："+mTvSec.getText();// 记录总时间
				String kcal = mTvKaluli.getText().toString();// 记录总热量
				
				mIvDeviceLoading.clearAnimation();
				//停止转圈圈
				mIvDeviceFail.setVisibility(View.VISIBLE);
				mIvDeviceLoading.setVisibility(View.GONE);
				mTvHeartrate.setText(R.string.string_non);
				mTvOxygen.setText(R.string.string_non);
				mTvRespiratory.setText(R.string.string_non);
				mTvTemp.setText(R.string.string_non);
				mBtnStartMeasure.setText("\u5f00\u59cb\u8fd0\u52a8");
				mTvHour.setText(R.string.string_non);
				mTvMin.setText(R.string.string_non);
				mTvSec.setText(R.string.string_non);
				mTvKaluli.setText(R.string.string_non);
				mRpbInside.setProgress(0);
				// 停止接收数据
				stopMeasure();
				// Without readings the session ends here and the activity stays open; with
				// readings, the detail screen gets the formatted time, calories and the start and
				// end instants in epoch milliseconds.
				if (hasData) {// 有数据时才记录结果，否则不记录
					Intent intent = new Intent(SportMeasureActivity.this,SportMeasureDetailActivity.class);
					intent.putExtra("time",time);
					intent.putExtra("start_time", mStartTime);
					intent.putExtra("end_time", System.currentTimeMillis());
					intent.putExtra("kcal",kcal);
					startActivity(intent);
					hasData = false;
					finish();
				}
				break;
			case 2:
				handlerMeasureAction();
				break;
			case 3:
				handlerMeasureTime();
				break;
			default:
				break;
			}
		};

		private void startLoadingAnime() {
			// Spins the loading icon about its own centre, one full turn per second, repeating
			// until clearAnimation is called.
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setDuration(1000);
			LinearInterpolator lir = new LinearInterpolator();
			animation.setInterpolator(lir);
			mIvDeviceLoading.startAnimation(animation);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sport_mesure);
		
		mRpbInside = (RoundProgressBar) findViewById(R.id.rp_heartrate_inside);
		// 必须设置总数
		mRpbInside.setMax(360);
		mRpbInside.setPbRotation(-135);
		mRpbInside.setProgress(0);
		
		mSpOut = (ShowPercentView) findViewById(R.id.rp_heartrate_out);
		
		mTvHour = (TextView) findViewById(R.id.tv_time_hour);
		mTvMin =(TextView) findViewById(R.id.tv_time_min);
		mTvSec = (TextView) findViewById(R.id.tv_time_sec);
		
		mTvOxygen = (TextView) findViewById(R.id.id_ox_value);
		mTvTemp = (TextView) findViewById(R.id.id_body_temp_value);
		mTvRespiratory = (TextView) findViewById(R.id.id_respiratory_value);
		mTvKaluli = (TextView) findViewById(R.id.id_kaluli_value);
		mTvHeartrate = (TextView) findViewById(R.id.id_heard_rate_value);
		
		mIVHelp = (ImageView) findViewById(R.id.img_info);
		mIvDeviceLoading = (ImageView) findViewById(R.id.iv_device_loading);
		mIvDeviceFail = (ImageView) findViewById(R.id.iv_device_fail);
		mIvDevicePower = (ImageView) findViewById(R.id.iv_device_power);
		
		mTvTempState = (TextView) findViewById(R.id.tv_temp_state);
		mTvTempState.setVisibility(View.INVISIBLE);
		mTvSpo2State = (TextView) findViewById(R.id.tv_spo2_state);
		mTvSpo2State.setVisibility(View.INVISIBLE);
		mTvRaState = (TextView) findViewById(R.id.tv_ra_state);
		mTvRaState.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.layout_device_state).setOnClickListener(this);
		
		mBtHigh = BitmapFactory.decodeResource(getResources(), R.drawable.icon_battery_high);
		mBtMiddle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_battery_middle);
		mBtLow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_battery_low);
		
		mTvState = (TextView) findViewById(R.id.tv_sport_state);
		
		mBtnStartMeasure = (Button) findViewById(R.id.btn_start_measure);
		mBtnStartMeasure.setOnClickListener(this);
		
		mBackButton = (Button) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		
		findViewById(R.id.layout_info).setOnClickListener(this);
		
		// Must run after mSpOut is found, because it pushes the heart-rate limits into that view.
		initUserinfo();	
	}
	
	/**
	 * The manager is looked up lazily and reused; any failure is only printed, so starting a
	 * session does not depend on it.
	 */
	private void clearNotifacation(){
		try{
			if(mNotificationManager == null){
				String ns = Context.NOTIFICATION_SERVICE;  
				mNotificationManager = (NotificationManager)getSystemService(ns);  
			}
			mNotificationManager.cancelAll();//清除所有的Notification
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isError) {
			mIVHelp.setVisibility(View.GONE);
		}
	}

	private void initUserinfo(){
		SharedPreferences sp = AppContext.getSharedPreferences();
		// 获取用户年龄和性别
		mAge = sp.getInt("age", 18);
		// Sex is 1 only when the stored string equals the escaped default value, and 0 otherwise;
		// getCal uses it as a 0/1 weight to pick a formula.
		mSex = sp.getString("sex", "\u7537").equals("\u7537")?1:0;
		// Weight is stored as a string, so a stored value that is not an integer makes parseInt
		// throw here, during onCreate.
		mWeight = Integer.parseInt(sp.getString("weight", "60"));
		
		// The upper limit is 75% of the estimated maximum from age 45 up and 85% below that, while
		// the lower limit is always 65%; e.g. age 30 gives a maximum of 190, high 161 and low 123
		// after truncation, and age 50 gives 170, high 127 and low 110.
		int heartrate_max = 220-mAge;
		if(mAge >= 45){
			mHighHr = (int) (heartrate_max*0.75);
			mLowHr = (int) (heartrate_max*0.65);
		}else{
			mHighHr = (int) (heartrate_max* 0.85);
			mLowHr = (int) (heartrate_max*0.65);
		}
		
		mSpOut.setPercent(mHighHr, mLowHr);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 按back键时如果在计时状态，则提示是否确定停止计时
			if (hasData) {
				showStopDialog();
			} else { // 如果没在计时状态或则在测量状态，但未获取数据则直接finish
				isStarted = false;
				isBtnClicked = false;
				isFirstTime = false;
				hasData = false;
				// Message 1 is queued and runs after finish has been called, resetting the views
				// and stopping the service on the way out.
				mHandler.sendEmptyMessage(1);
				finish();
			}
			break;
		case R.id.btn_start_measure:
			mIvDeviceFail.setVisibility(View.GONE);
			handlerMeasureAction();
			break;
			
		case R.id.layout_info:
			startActivity(new Intent(SportMeasureActivity.this, SportMeasureInfoActivity.class));
			break;
		case R.id.layout_device_state:
			if(isError){
				startActivity(new Intent(SportMeasureActivity.this, HeadbandInfoActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Exceptions are caught and printed, so calling this again after the receiver has already been
	 * unregistered does no harm beyond a stack trace.
	 */
	private void unregisterRevicever() {
		try{
			if (mReceiver != null) {
				this.unregisterReceiver(mReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void registerRevice() {
		// A new receiver is created on each start; the five actions are the device alert, error,
		// result, started and stopped broadcasts.
		mReceiver = new DeviceDataBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvovan.devicedata.onalert");
		intentFilter.addAction("com.telvovan.devicedata.onerror");
		intentFilter.addAction("com.telvovan.devicedata.onresult");
		intentFilter.addAction("com.telvovan.devicedata.onstarted");
		intentFilter.addAction("com.telvovan.devicedata.onstoped");
		this.registerReceiver(mReceiver, intentFilter);
	}

	int heartrate_count = -1;

	/**
	 * 处理计时
	 */
	private void handlerMeasureTime() {
		if (isStarted) {
			// Despite its name, min holds whole elapsed seconds since mStartTime.
			int min = (int) (((System.currentTimeMillis() - mStartTime) / 1000));
			Time time = CalculationUtils.getTimeBySecond2(min);
			// Calories are added only on a tick whose seconds field reads 59, using the database's
			// average heart rate for the current minute.
			if (Integer.parseInt(time.getSecond()) == 59) {// 每分钟计算一次卡路里
				String now_min = CalculationUtils.getStringDateByMin();
				double avg_hr = DeviceDatabaseManager.getAvgHeartrate(now_min);
				double ac_cal = getCal(avg_hr);// 卡路里

				Log.e("cim", "time:" + now_min + "---hr:" + avg_hr + "---ac_cal:" + ac_cal);

				// 过滤非法值
				if (!Double.isNaN(ac_cal) && (ac_cal > 0)) {
					mCaluli += ac_cal;
				}
				mTvKaluli.setText(new DecimalFormat("##0").format(mCaluli));
			}
			mTvHour.setText(time.getHour() + "");
			mTvMin.setText(time.getMin() + "");
			mTvSec.setText(time.getSecond() + "");

			// The tick reposts itself, so the clock keeps running until isStarted is false or
			// onDestroy removes the pending message 3.
			mHandler.sendEmptyMessageDelayed(3, 1000);
		}
	}
	
	/**
	 * mSex weights the two formulas as 1 and 0, so only one of them counts; e.g. a male at heart
	 * rate 120, weight 60 and age 30 gives (-55.0969+75.708+11.928+6.051)/4.2, about 9.19 per
	 * minute.
	 */
	private double getCal(double hr){
		//男：卡路里＝(-55.0969＋0.6309×心率＋0.1988×体重＋0.2017×年龄)／4.2
		//女：卡路里＝(-20.4022＋0.4472×心率－0.1263×体重＋0.074×年龄)／4.2
		double cal = ((mSex *(-55.0969 + 0.6309*hr + 0.1988*mWeight + 0.2017*mAge) + 
				(1 - mSex) *(-20.4022 + 0.4472*hr - 0.1263*mWeight + 0.074*mAge))/4.2 );
		return cal;
	}

	/**
	 * 手动运动
	 */
	public void startService() {
		// Does nothing when no device is bound, so the session shows the loading state without any
		// data arriving.
		if(AppContext.bindingdevice != null){
			Intent intent = new Intent(this,DeviceDataService.class);
			intent.putExtra("device", AppContext.bindingdevice.getDeviceAddr());
			intent.putExtra("from", 100);
			startService(intent);
		}
	}

	/**
	 * 处理《开始运动》和《停止运动》
	 */
	private void handlerMeasureAction() {
		if (!isStarted) {
			// If a home measurement is running, the user must confirm first; on OK, notifications
			// are cleared and "com.telvovan.stop.home" is broadcast before the session starts.
			if(!AppContext.isHomeMeasure){
				isStarted = true;
				isBtnClicked = true;
				mHandler.sendEmptyMessage(0);
			}else{
				LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
				final AlertDialog dialog = DialogUtil.dialogCustom(this,"", layout_dialog, "", "", "", null);
				TextView tv_hint = (TextView) layout_dialog.findViewById(R.id.et_info);
				tv_hint.setText(R.string.string_begin_sport_measure_hit);
				TextView tvOk = (TextView) layout_dialog.findViewById(R.id.tv_stop);
				tvOk.setText(android.R.string.ok);
				tvOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						clearNotifacation();
						Intent msgIntent = new Intent("com.telvovan.stop.home");
						sendBroadcast(msgIntent);
						isStarted = true;
						isBtnClicked = true;
						mHandler.sendEmptyMessage(0);
					}
				});
				layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setView(layout_dialog, 0, 0, 0, 0);
				dialog.show();
			}
		} else {
			// A running session with readings asks for confirmation; one without readings stops at
			// once through message 1.
			if (hasData) {
				showStopDialog();
			} else {
				isStarted = false;
				isBtnClicked = false;
				isFirstTime = false;
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	// 显示结束运动的提示对话框
	private void showStopDialog() {
		LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
		final AlertDialog dialog = DialogUtil.dialogCustom(this,"", layout_dialog, "", "", "", null);
		layout_dialog.findViewById(R.id.tv_stop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flags before sending message 1 stops the timer loop and makes the
				// next reading start a fresh clock.
				isStarted = false;
				isBtnClicked = false;
				isFirstTime = false;
				mBackButton.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});
		layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(layout_dialog, 0, 0, 0, 0);
		dialog.show();
	}
	
	private void stopMeasure(){
		// The service is stopped only for a session this screen started; the receiver is
		// unregistered in every case.
		if(!AppContext.isHomeMeasure && AppContext.isSportMeasure){
			AppContext.isSportMeasure = false;
			AppContext.isHomeAutoRefresh = true;
			stopService();
		}
		unregisterRevicever();
	}
	
	public void stopService() {
		AppContext.isSportMeasure = false;
		stopService(new Intent(this,DeviceDataService.class));
		unregisterRevicever();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0) && isBtnClicked) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(final DeviceData data) {
		// The views are changed only on the UI thread, because the caller's thread is not
		// guaranteed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				isError = false;
				mBtnStartMeasure.setText("\u505c\u6b62\u8fd0\u52a8");
				mIVHelp.setVisibility(View.GONE);

				if (data != null) {
					if (!isFirstTime) {// 第一次收到数据，开始计时
						// Backdating the start by one second makes the first tick, called right
						// below, show at least one elapsed second.
						mStartTime = System.currentTimeMillis() - 1*1000;
						isFirstTime = true;
						// 发消息计时
						handlerMeasureTime();
					} else {
						hasData = true;
						int spo2 = data.getSpo2();// 血氧
						int respiration = data.getRespiration_rate();// 呼吸
						float temp = data.getBody_temperature();// 体温
						int heartRate = data.getHeart_rate();// 心率
						int power = data.getBattery();
						
						mTvHeartrate.setText(heartRate + "");
						
						//根据数值判断出当前的状态
						EnvLevelModel model = EnvLeveFactoryManager.getFactory(TemperatureModle.class, temp);
						// A model content of "0" means there is no state label, so the label is
						// hidden; otherwise its text and colour come from the model.
						if(!model.mContent.equals("0")){
							mTvTempState.setTextColor(model.mColor);
							mTvTempState.setText(model.mContent);
							mTvTempState.setVisibility(View.VISIBLE);
						}else{
							mTvTempState.setVisibility(View.INVISIBLE);
						}
						// Temperature shows the model's result value, while SpO2 and respiration
						// show the raw reading.
						mTvTemp.setText(model.mResultValue + "");
						
						model = EnvLeveFactoryManager.getFactory(Spo2Modle.class, spo2);
						if(!model.mContent.equals("0")){
							mTvSpo2State.setTextColor(model.mColor);
							mTvSpo2State.setText(model.mContent);
							mTvSpo2State.setVisibility(View.VISIBLE);
						}else{
							mTvSpo2State.setVisibility(View.INVISIBLE);
						}
						mTvOxygen.setText(spo2 + "");
						
						model = EnvLeveFactoryManager.getFactory(ResModle.class, respiration);
						if(!model.mContent.equals("0")){
							mTvRaState.setTextColor(model.mColor);
							mTvRaState.setText(model.mContent);
							mTvRaState.setVisibility(View.VISIBLE);
						}else{
							mTvRaState.setVisibility(View.INVISIBLE);
						}
						mTvRespiratory.setText(respiration + "");

						mIvDeviceLoading.clearAnimation();
						
						mIvDeviceFail.setVisibility(View.GONE);
						mIvDeviceLoading.setVisibility(View.GONE);
						
						// Battery above 60 shows high and below 20 shows low; exactly 60 or 20
						// falls into middle.
						if(power > 60){
							mIvDevicePower.setImageBitmap(mBtHigh);
						}else if(power < 20){
							mIvDevicePower.setImageBitmap(mBtLow);
						}else{
							mIvDevicePower.setImageBitmap(mBtMiddle);
						}
						
						mRpbInside.setProgress(heartRate);
						
						// The ring colour and status text show the zone: below mLowHr is low,
						// above mHighHr is high, and equal to either limit counts as the middle
						// zone.
						if (heartRate < mLowHr) {
							mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_yellow));
							mTvState.setText(R.string.string_sport_measure_low);
						} else if (heartRate > mHighHr) {
							mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_red));
							mTvState.setText(R.string.string_sport_measure_high);
						} else {
							mRpbInside.setCricleProgressColor(getResources().getColor(R.color.sport_color_green));
							mTvState.setText(R.string.string_sport_measure_middle);
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isStarted and removing pending ticks stops the timer from touching views after
		// destruction; the bitmaps are recycled last because the timer never reads them.
		isStarted = false;
		mHandler.removeMessages(3);
		stopMeasure();
		if(mBtMiddle != null){
			mBtMiddle.recycle();
			mBtMiddle = null;
		}
		if(mBtHigh != null){
			mBtHigh.recycle();
			mBtHigh = null;
		}
		if(mBtLow != null){
			mBtLow.recycle();
			mBtLow = null;
		}
	}

	@Override
	public void onError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handlerError();
			}
		});
	}
	
	/**
	 * Shows the failure state but leaves the timer and session flags unchanged, so a later reading
	 * clears isError and resumes the display.
	 */
	private void handlerError(){
		isError = true;
		mIVHelp.setVisibility(View.VISIBLE);
		mTvHeartrate.setText(R.string.string_non);
		mTvOxygen.setText(R.string.string_non);
		mIvDeviceFail.setVisibility(View.VISIBLE);
		mTvRespiratory.setText(R.string.string_non);
		mTvTemp.setText(R.string.string_non);
		mRpbInside.setProgress(0);
		mTvState.setText(R.string.string_sport_measure_error);
	}

	@Override
	public void onStarted() {
		
	}

	@Override
	public void onStoped() {
		
	}

	@Override
	public void onAlert(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Alert types 2, 3 and 12 all lead to the same failure display; any other type is
				// ignored.
				switch (type) {
				case 2:
					mIvDeviceFail.setVisibility(View.VISIBLE);
					handlerError();
					break;
				case 3:
					mIvDeviceFail.setVisibility(View.VISIBLE);
					handlerError();
					break;
				case 12:
					mIvDeviceFail.setVisibility(View.VISIBLE);
					handlerError();
					break;
				}	
			}
		});
	}
}
