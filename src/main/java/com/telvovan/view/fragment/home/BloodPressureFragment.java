/*
 * Home-screen panel for blood pressure: it binds views found on the home activity, registers
 * itself as observer of the shared blood pressure device from AppContext, starts or stops a
 * measurement from one button, and shows readings and a history chart. A start tap runs
 * handlerMeasureAction, then startMeasureAction, then bpConnectButtonOnClick, which opens a
 * Bluetooth scan, asks to enable Bluetooth, or starts the device and posts a three-minute timeout.
 * The device answers through notifyObserver with code 11 for failure or 12 for a result. The
 * isStarted flag is the shared state that decides whether the button starts or stops and guards
 * against a second start or stop. A manual-entry dialog validates pressures and an optional typed
 * time, then hands a BpData to the device's manualInput and redraws the chart.
 */
package com.telvovan.view.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.BpDbBean;
import com.telvovan.data.model.BpMinData;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.bound.BluetoothScanActivity_;
import com.telvovan.view.activity.detail.BloodPressureDetailActivity_;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.WaterWaveView;

import java.util.Calendar;
import java.util.Date;

public class BloodPressureFragment extends BaseFragmentSubject implements View.OnClickListener, DeviceBehaviorObserver {

	/**
	 * Message code for the measurement timeout; it is posted 180 seconds after a start and removed
	 * on stop, on any device notification and in onDestroy.
	 */
	private static final int DEVICE_TIMEOUT = 4;

	/** 血压对象 **/
	private static BloodPressureFragment INSTANCE = null;

	/**
	 * Request code passed to startActivityForResult when Bluetooth is switched off.
	 */
	public static final int REQUEST_ENABLE_BT = 3; // 血压 请求打开蓝牙

	/**
	 * Null on hardware without Bluetooth, which bpConnectButtonOnClick checks before anything
	 * else.
	 */
	BluetoothAdapter mDefaultAdapter = BluetoothAdapter.getDefaultAdapter();

	private String TAG = "BloodPressureFragment";

	/**
	 * The home activity looked up through ActivityManager; all views are found on it rather than
	 * on the view returned by onCreateView.
	 */
	private Activity mActivity;

	private TextView mTvMeasure; // 开始测量

	private LinearLayout mLayoutStart; // 开始测量点击区域

	private TextView mBPValueLeve; // 血压等级
	private TextView mBPHiValue; // 高压
	private TextView mBPLowValue; // 低压
	private TextView mMesureBpTime; // 血压测量时间
	private TextView mBpPulse;// 脉搏
	private WaterWaveView mWaterWaveView; // 水波
	
	private LinearLayout mAddBPRecordByHand;//手动添加血压记录

	/**
	 * True from a successful start until stop, failure or result; it makes the single start button
	 * act as a start/stop toggle.
	 */
	private boolean isStarted = false;

	private IDevice mDevice;

	private ImageView mIvLoading;

	private RelativeLayout mLayoutContent;
	private ImageView mIvNone;

	/**
	 * A no-argument Handler runs on the Looper of the thread that constructs the fragment; it only
	 * handles the timeout message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case DEVICE_TIMEOUT:
				// 3分钟后停止测量
				// 如果还在测量中则停止测量
				if (mDevice.isMeasuring()) {
					stopMeasureAction();
				}
				break;
			}

		}
	};

	/** 血压对象 **/
	public static BloodPressureFragment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BloodPressureFragment();
		}
		return INSTANCE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_blood_pressure, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The activity is fetched again on each start so the cached view references follow the
		// current home activity instance.
		mActivity = ActivityManager.getInstance().getActivity(ActivityHome_.class);
		initView();
	}

	/** 初始化 通用 **/
	private void initView() {

		mLayoutContent = (RelativeLayout) mActivity.findViewById(R.id.layout_bp_content);
		mIvNone = (ImageView) mActivity.findViewById(R.id.iv_bp_none);

		mLayoutStart = (LinearLayout) mActivity.findViewById(R.id.layout_bp_start_measure);
		mLayoutStart.setOnClickListener(this);

		mTvMeasure = (TextView) mActivity.findViewById(R.id.tv_bp_measure);

		// 血压等级
		mBPValueLeve = (TextView) mActivity.findViewById(R.id.tv_bp_state);
		mMesureBpTime = (TextView) mActivity.findViewById(R.id.idTime);
		mMesureBpTime.setVisibility(View.INVISIBLE);
		// 高压
		mBPHiValue = (TextView) mActivity.findViewById(R.id.id_bp_hi_value);
		// 低压
		mBPLowValue = (TextView) mActivity.findViewById(R.id.id_bp_low_value);
		// 脉搏数
		mBpPulse = (TextView) mActivity.findViewById(R.id.id_bp_pulse_value);
		mWaterWaveView = (WaterWaveView) mActivity.findViewById(R.id.bp_waterRippleView);

		mActivity.findViewById(R.id.layout_home_bp_content).setOnClickListener(this);
		
		mAddBPRecordByHand = (LinearLayout) mActivity.findViewById(R.id.id_add_bp_record_by_hand);
		mAddBPRecordByHand.setOnClickListener(this);
		mIvLoading = (ImageView) mActivity.findViewById(R.id.iv_bp_loading);

		initDevice();
	}

	private void initDevice() {
		// The device is fetched from AppContext on each call and this fragment attached as its
		// observer; initDevice also runs from bpConnectButtonOnClick and refreshMeasureState, so
		// attach can be called repeatedly.
		mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
		mDevice.attach(this);
		// One-shot flag: the latest stored reading is shown once and the flag cleared, so later
		// initDevice calls do not redraw it.
		if (AppContext.showBloodpresure) {
			showStringBloodPresure();
			 AppContext.showBloodpresure = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching and dropping the pending timeout keeps the device and handler from calling
		// into a destroyed fragment.
		mDevice.remove(this);
		mHandler.removeMessages(DEVICE_TIMEOUT);
	}

	/** 显示血压数据 **/
	private void handlerBpChartData() {
		BpDbBean bean = BloodPressureDatabaseManager.getBloodPressureDatas();
		// With zero or one stored record the empty-state image replaces the chart; for example a
		// count of 1 shows mIvNone, while a count of 2 draws the chart.
		if (bean.getCount() < 2) {// 少于2条数据，认为没有意义
			showBpDataNone(true);
		} else {
			showBpDataNone(false);
			ChartRefreshUtils.refreshBpChart(bean.getDatas(), bean.getCount());
		}
	}

	/** 显示字符串血压 **/
	private void showStringBloodPresure() {
		BpDbBean bean = BloodPressureDatabaseManager.getBloodPressureDatas();
		// Takes the last BpData of the last BpMinData group as the reading to show; both lists
		// must be non-empty here.
		BpMinData bpMinData = bean.getDatas().get(bean.getDatas().size() - 1);
		BpData bpData = bpMinData.getDatas().get(bpMinData.getDatas().size() - 1);
		Log.e("tag", "bpData:----- " + bpData.toString());
		// 血压计算
		String _result = calculationBpLevel(bpData.getSbp(), bpData.getDbp());
		mBPValueLeve.setText(_result);
		mBPValueLeve.setVisibility(View.VISIBLE);
		mBPHiValue.setText(String.valueOf(bpData.getSbp()));
		mBPLowValue.setText(String.valueOf(bpData.getDbp()));
		// 时间转换
		long long_time = CalculationUtils.getSecondByDate(String.valueOf(bpData.getTime()),
				CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
		String show_time = CalculationUtils.getStringDateBySecond(long_time,
				CalculationUtils.MINUS_YEAR_MONTH_DAY_HOUR_MIN);
		mMesureBpTime.setText(show_time);
		mMesureBpTime.setVisibility(View.VISIBLE);
		mBpPulse.setText(String.valueOf(bpData.getPulse()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The chart is rebuilt on every resume, so records added while the fragment was hidden
		// appear.
		handlerBpChartData();
	}

	/**
	 * 无数据视图显示
	 * 
	 * @param b
	 */
	private void showBpDataNone(boolean b) {
		if (b) {
			mIvNone.setVisibility(View.VISIBLE);
			mLayoutContent.setVisibility(View.GONE);
		} else {
			mIvNone.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bp_start_measure:
			handlerMeasureAction();
			break;
		case R.id.layout_home_bp_content: // 进入详情
			// 未连接网络
			if (!Tools.isNetworkConnected(mActivity.getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
				return;
			}
			BloodPressureDetailActivity_.intent(mActivity).start();
			break;
		case R.id.id_add_bp_record_by_hand: // 手动添加血压记录
			// Reset on each open so submit takes the default-time branch unless the user taps the
			// time label.
			mOpenEdit = false;
			showHandAddBPRecordDailog();
			break;
		}
	}
	
	
	/**
	 * 手动添加血压记录
	 */
	private boolean mOpenEdit;
	private void showHandAddBPRecordDailog() {		
		LinearLayout layout_dialog = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_manual_add_bp_record, null);
		final TextView _bpTimeDefault = (TextView) layout_dialog.findViewById(R.id.id_measure_time_value_default);
		final LinearLayout _bpTimeInput = (LinearLayout) layout_dialog.findViewById(R.id.layout_mesaure_time);
		final EditText _etHight = (EditText) layout_dialog.findViewById(R.id.et_high);
		final EditText _etLow = (EditText) layout_dialog.findViewById(R.id.et_low);
		_etHight.setSelection(_etHight.getText().length());
		// The current time in the UNDERLINE_YEAR_MONTH_DAY_DAY_MIN pattern; it is shown as the
		// default and reparsed as the record time when the user does not edit it.
		String _time = CalculationUtils.getStringDateBySecond(new Date().getTime(), CalculationUtils.UNDERLINE_YEAR_MONTH_DAY_DAY_MIN);
		_bpTimeDefault.setText(_time);
		
		final EditText _year = (EditText) layout_dialog.findViewById(R.id.et_year);
		final EditText _month = (EditText) layout_dialog.findViewById(R.id.et_month);
		final EditText _day = (EditText) layout_dialog.findViewById(R.id.et_day);
		
		final EditText _hour = (EditText) layout_dialog.findViewById(R.id.et_hour);
		final EditText _min = (EditText) layout_dialog.findViewById(R.id.et_min);
		
		// 手动输入
		_bpTimeDefault.setOnClickListener(v -> {
			
			mOpenEdit = true;
			java.util.Calendar c = java.util.Calendar.getInstance();
			int year = c.get(java.util.Calendar.YEAR);
			// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, matching what a user would
			// type.
			int month = c.get(java.util.Calendar.MONTH) + 1;
			int day = c.get(java.util.Calendar.DAY_OF_MONTH);
			int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
			int minute = c.get(java.util.Calendar.MINUTE);
			
			_year.setText(year+"");
			_month.setText(month+"");
			_day.setText(day+"");
			_hour.setText(hour+"");
			_min.setText(minute+"");
			_bpTimeInput.setVisibility(View.VISIBLE);
			
			// 隐藏 当前时间显示
			Animation animation = AnimationUtils.loadAnimation(mActivity,
					R.anim.home_conning_show);
			// The typed-time fields are shown first and the default label is hidden only when the
			// show animation ends.
			_bpTimeInput.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					_bpTimeDefault.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

		});
		
		TextView _sureButtom = (TextView) layout_dialog.findViewById(R.id.tv_submit);
		// The dialog is built before the submit and cancel listeners because their lambdas dismiss
		// it.
		AlertDialog dialog = DialogUtil.dialogCustom(mActivity, "", layout_dialog, "", "", "",null);
		_sureButtom.setOnClickListener(v -> {
			
			if (mOpenEdit) {
				
				handlerBloodpressureManuaInputResult(dialog,_year,_month,_day,_hour,_min,_etHight,_etLow);
				
			}else{
				
				// Both helpers show their own toast and return 0 for empty or out-of-range text,
				// so 0 means invalid here.
				int _hight = handlerBPHightValue(_etHight);
				int _low = handlerBPLowValue(_etLow);
				if (_hight != 0 && _low != 0) {

					// Accepted range is systolic 70 to 280 and diastolic 30 to 160, with diastolic
					// strictly below systolic; 120/80 passes, 90/95 fails on the order check.
					if (_hight > 280 || _hight < 70 || _low < 30 || _low > 160) {
						showAlert(1);
					}else{
						if (_low >= _hight) {
							showAlert(1);
						}else{
							long _defaultTime = CalculationUtils.getSecondByDate(_time, CalculationUtils.UNDERLINE_YEAR_MONTH_DAY_DAY_MIN);
							// The default time is reparsed and reformatted to
							// YEAR_MONTH_DAY_HOUR_MIN with "59" appended as seconds, giving the
							// numeric key used for storage and the duplicate check.
							String _insertTime = CalculationUtils.getStringDateBySecond(_defaultTime,CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN) + "59";
							// Only one record may exist per key; an existing one is rejected with
							// the time alert and the dialog stays open.
							if (BloodPressureDatabaseManager.exists(Long.parseLong(_insertTime))) {
								showAlert(0);
								return;
							}
							
							// Manual records carry this fixed address string and a pulse of 0; the
							// last argument is the first eight characters of the key.
							BpData data = new BpData("00:EE:00:EE:00:EE", _hight, _low, 0, Long.valueOf(_insertTime), _insertTime.toString().substring(0, 8));
							// The upper systolic bound here is 255, so a systolic of 256 to 280
							// passes the first check but ends here with the data alert.
							if (data.getSbp() >= 70 && data.getSbp() <=255 && data.getDbp() >= 30 && data.getDbp() <=160) {
								// The device is fetched again and cast; the chart is rebuilt from
								// the database right after manualInput.
								BloodPressureDevice _bpdevice = (BloodPressureDevice) AppContext.getInstance().getBloodpressureMeasureDevice();
								if (_bpdevice != null) {
									_bpdevice.manualInput(data);
								}
								//重新绘制初始界面
								handlerBpChartData();
								dialog.dismiss();
							}else{
								showAlert(1);
							}
						}
					}
				} else {
					showAlert(1);
				}	
				
			}	
		});
		
		// 点击取消按钮
		layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
		
		// Zero padding makes the custom layout fill the dialog.
		dialog.setView(layout_dialog, 0, 0, 0, 0);
		dialog.show();
	}
	
	
	/** 手动输入日期 **/
	private void handlerBloodpressureManuaInputResult(AlertDialog pDalog,EditText pYear,EditText pMonth,EditText pDay,
			EditText pHour,EditText pMin,EditText pHight,EditText pLow) {

		String _yearString = pYear.getText().toString();
		String _monthString = pMonth.getText().toString();
		String _dayString = pDay.getText().toString();
		String _hourString = pHour.getText().toString();
		String _minString = pMin.getText().toString();
		
		int _low = handlerBPLowValue(pLow);
		
		int _hight = handlerBPHightValue(pHight);
		
		if (_hight != 0 && _low != 0) {
			if (_hight > 280 || _hight < 70 || _low < 30 || _low > 160) {
				showAlert(1);
			}else{
				if (_low >= _hight) {
					showAlert(1);
				}else{
					// All five time fields are required; any empty one gives the time alert.
					if (TextUtils.isEmpty(_yearString) || TextUtils.isEmpty(_monthString) || TextUtils.isEmpty(_dayString)
							|| TextUtils.isEmpty(_hourString) || TextUtils.isEmpty(_minString)) {
						showAlert(0);
						return;
					}

					// Single digits are padded so each part has a fixed width; month "3" becomes
					// "03" and hour "9" becomes "09", giving a 12-digit prefix plus seconds "59".
					if (_monthString.length() == 1) {
						_monthString = "0" + _monthString;
					}

					if (_dayString.length() == 1) {
						_dayString = "0" + _dayString;
					}

					if (_minString.length() == 1) {
						_minString = "0" + _minString;
					}

					if (_hourString.length() == 1) {
						_hourString = "0" + _hourString;
					}

					String _CustomDay = _yearString + _monthString + _dayString + _hourString + _minString + "59";
					String _now = CalculationUtils.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
					// A negative minute difference is treated as a time in the future and
					// rejected.
					long num = CalculationUtils.getMinuteDiff(_now, _CustomDay);
					if (num < 0) {
						// 不允许未来时间
						showAlert(0);
						return;
					}else{

						// The same parts are rebuilt in a dash and colon form for isDate; failing
						// it gives a toast and keeps the dialog open.
						if (!CalculationUtils.isDate(_yearString + "-" + _monthString + "-" + _dayString + " " + _hourString + ":" + _minString + ":59")) {
							Tools.Toast("请填写正确的时间");
							return;
						}else{
							try {
								// Dashes are stripped from the stored birthday and six zeros
								// appended so it compares digit for digit with the key; if either
								// value does not parse, the exception is caught and the birthday
								// check is skipped.
								String birthday = AppContext.getSharedPreferences().getString("birthday", "").replace("-", "") + "000000";	
								if (Long.parseLong(_CustomDay) < Long.parseLong(birthday)) {
									showAlert(0);
									return;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}

					// Same one-record-per-key rule as the default-time path.
					if (BloodPressureDatabaseManager.exists(Long.parseLong(_CustomDay))) {
						showAlert(0);
						return;
					}
					BpData data = new BpData("00:EE:00:EE:00:EE", _hight, _low, 0, Long.valueOf(_CustomDay), _CustomDay.toString().substring(0, 8));
					if (data.getSbp() >= 70 && data.getSbp() <=255 && data.getDbp() >= 30 && data.getDbp() <=160) {					
						// Unlike the default-time path, the fragment's own mDevice is cast here,
						// so it must be a BloodPressureDevice.
						BloodPressureDevice _bpdevice = (BloodPressureDevice) mDevice;
						_bpdevice.manualInput(data);
						
						handlerBpChartData();
						//重新绘制初始界面
						pDalog.dismiss();
					}else{
						showAlert(1);		
					}
				}
			}
		}else{
			showAlert(1);
		}
		
	}
	
	/** 高压 **/
	private int handlerBPHightValue(EditText pHight) {
		// Returns 0 with an error toast for empty text or a value outside 1 to 499; otherwise the
		// parsed number.
		int _hight = 0;
		String _hightString = pHight.getText().toString();
		if (TextUtils.isEmpty(_hightString)) {
			showAlert(1);
		}else{
			_hight = Integer.valueOf(_hightString);
			if (_hight <= 0 || _hight >=500) {
				showAlert(1);
				_hight = 0;
			}
		}
		return  _hight;
	}
	
	/** 低压 **/
	private int handlerBPLowValue(EditText pLow) {
		// Same contract as handlerBPHightValue: 0 with a toast for empty text or a value outside 1
		// to 499.
		int _value = 0;
		String _lowString = pLow.getText().toString();
		if (TextUtils.isEmpty(_lowString)) {
			showAlert(1);
		}else{
			int _low = Integer.valueOf(_lowString);
			if (_low > 0 && _low < 500) {
				_value = _low;
			}else{
				showAlert(1);
			}
		}
		return _value;
	}
	
	/** 弹出错误提示
	 * _type 0 错误时间提示，1 错误Bp Data*/
	private void showAlert(int pType) {
		// Posted to the UI thread so it can be called from any thread; type 0 shows the time
		// message and any other value the data message.
		mActivity.runOnUiThread(() -> {
			
			String _string = ( pType == 0)?"请填写正确的时间":"请正确添加血压数据";
			
			Toast toast = Toast.makeText(mActivity, _string, Toast.LENGTH_LONG);
			toast.show();
		});
	}

	/** 开始或停止测量 **/
	public void handlerMeasureAction() {
		// initView rebinds views and reattaches the device before the isStarted toggle decides
		// between start and stop.
		if (mDevice != null) {
			initView();
			if (!isStarted) {
				startMeasureAction();
			} else {
				stopMeasureAction();
			}
		}
	}

	/** 停止血压测量 **/
	@SuppressLint("NewApi")
	private void stopBpMesure() {
		// Guarded by isStarted so a second stop does nothing; state 11 is then reported through
		// notifyDeviceState, the same code used after a result or failure.
		if (isStarted) {
			isStarted = false;
			changeBPUI(false);
			mHandler.removeMessages(DEVICE_TIMEOUT);
			IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
			if (device != null) {
				device.prefromStopMeasure();
			}
			notifyDeviceState(2, 11);
		}
	}

	private void bpConnectButtonOnClick() {
		if (mDefaultAdapter == null) {
			Tools.Toast(getString(R.string.string_bt_not_supported));
		} else {
			// have bt,check bt state
			if (!TextUtils.isEmpty(mDevice.address) && mDevice.address.equals("00:EE:00:EE:00:EE")) {

				if (AppContext.getInstance().getBloodpressureMeasureDevice() != null) {
					AppContext.getInstance().getBloodpressureMeasureDevice().prefromStopMeasure();
				}
				if (AppContext.getInstance().getHeadbandMeasureDevice() != null) {
					AppContext.getInstance().getHeadbandMeasureDevice().prefromStopMeasure();
				}
				if (AppContext.getInstance().getBraceletMeasureDevice() != null) {
					AppContext.getInstance().getBraceletMeasureDevice().prefromStopMeasure();
				}

				AppContext.isHomeBloodPressureBound = true;
				BluetoothScanActivity_.intent(mActivity).extra("device_type", 2).start();
			} else {
				// have address
				boolean isOpen = mDefaultAdapter.isEnabled();
				// With Bluetooth off only the system enable request is sent; measurement is not
				// started in this call.
				if (!isOpen) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				} else {
					// bt is on

					// start measure
					if (!isStarted) {
						Log.e("cim", "device:" + mDevice.toString());
						// Order matters: the flag and UI change first, state 12 is reported, the
						// observer is reattached, the device starts, and the timeout is posted for
						// 180 × 1000 = 180000 ms.
						isStarted = true;
						changeBPUI(true);
						notifyDeviceState(2, 12);
						initDevice();
						mDevice.prefromStartMeasure();// 开始测量血压
						mHandler.sendEmptyMessageDelayed(DEVICE_TIMEOUT, 180 * 1000);

					}
				}
			}
		}
	}

	/** 开始测量 **/
	private void startMeasureAction() {
		// The isStarted guard keeps a repeated tap from starting a second measurement.
		if (!isStarted) {
			bpConnectButtonOnClick();
		}
	}

	/** 停止血压测量 **/
	private void stopMeasureAction() {
		if (isStarted) {
			stopBpMesure();
		}
	}

	/** 测量中界面处理 **/
	private void changeBPUI(boolean b) {
		// Runs on the UI thread; both branches end in cleanBpHistroyUI, so the displayed reading
		// is blanked whenever a measurement starts or stops.
		mActivity.runOnUiThread(() -> {
			// 点击后UI处理
			if (!b) {
				mTvMeasure.setText("停止中");
				mWaterWaveView.stopWave();
				handlerMeasureButtonAnim(false);
			} else {
				mBPValueLeve.setText("");
				mTvMeasure.setText("测量中");
				mWaterWaveView.startWave();
				handlerMeasureButtonAnim(true);
			}
			cleanBpHistroyUI();
		});
	}

	/**
	 * Shared by the listeners below: set true when the chain starts and cleared when the rotation
	 * starts, so the second end of anim_hide takes the resting branch.
	 */
	private boolean isStartAnimation = true;

	/**
	 * Animation chain: the hide animation ends and, with the flag still true, the rotating image
	 * and load_anime start; load_anime disables the button and clears the flag; its end runs the
	 * text-out animation, which sets the label, plays text-in and replays the hide; that second
	 * hide end restores the plain image and re-enables the button.
	 */
	private void handlerMeasureButtonAnim(final boolean start) {
		isStartAnimation = true;

		mIvLoading.clearAnimation();
		mTvMeasure.clearAnimation();

		// 旋转动画
		final Animation load_anime = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_start);
		final Animation anim_hide = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_hide);

		mIvLoading.startAnimation(anim_hide);
		anim_hide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (isStartAnimation) {
					mIvLoading.setImageResource(R.drawable.bg_btn_middle_rota);
					mIvLoading.startAnimation(load_anime);
				} else {
					mIvLoading.setImageResource(R.drawable.bg_btn_middle);
					mLayoutStart.setEnabled(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// 文字动画
		final Animation anim_tx_out = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_text_out);
		final Animation anim_tx_in = AnimationUtils.loadAnimation(mActivity, R.anim.home_conning_text_in);
		anim_tx_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The start argument only selects the label shown after the text swap.
				if (start) {
					mTvMeasure.setText("停止");
				} else {
					mTvMeasure.setText("测量");
				}
				mTvMeasure.startAnimation(anim_tx_in);
				mIvLoading.startAnimation(anim_hide);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		load_anime.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 禁用按钮
				mLayoutStart.setEnabled(false);
				isStartAnimation = false;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTvMeasure.startAnimation(anim_tx_out);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * Resets values to string_non and clears level and time, so no stale reading is shown during
	 * or after a measurement.
	 */
	private void cleanBpHistroyUI() {
		// 并且将历史数据清除
		mBPHiValue.setText(R.string.string_non);
		mBPLowValue.setText(R.string.string_non);
		mBPValueLeve.setText("");
		mMesureBpTime.setText("");
		mBpPulse.setText(R.string.string_non);
	}

	/**
	 * 血压等级计算
	 */
	public String calculationBpLevel(int _Ssy, int _Szy) {
		// Traces: 150/85 misses the two top bands, then matches systolic ≥140 with diastolic <90
		// for string_bp_contractility_hi; 145/95 fails that test on diastolic and matches the 90
		// to 99 band for string_bp_low_hi; 125/80 falls through to string_normal.
		String _result = "";
		// Readings below 90 systolic or 60 diastolic are rated too low. Otherwise bands are
		// tested from highest to lowest, e.g. 135/95 is rated by its higher diastolic band.
		if (_Ssy >= 90 && _Szy >= 60) {
			if ((_Ssy >= 180 || _Szy >= 110)) {
				_result = AppContext.getInstance().getString(R.string.string_bp_hi_hi);
			} else if ((160 <= _Ssy && _Ssy < 180)
					|| (100 <= _Szy && _Szy < 110)) {
				_result = AppContext.getInstance().getString(R.string.string_bp_mid_hi);
			} else if ((_Ssy >= 140 && _Szy < 90)) {
				_result = AppContext.getInstance().getString(R.string.string_bp_contractility_hi);
			} else if ((140 <= _Ssy && _Ssy < 160)
					|| (90 <= _Szy && _Szy < 100)) {
				_result = AppContext.getInstance().getString(R.string.string_bp_low_hi);
			} else if ((130 <= _Ssy && _Ssy < 140) || (85 <= _Szy && _Szy < 90)) {
				_result = AppContext.getInstance().getString(R.string.string_bp_too_hi);
			} else {
				_result = AppContext.getInstance().getString(R.string.string_normal);
			}
		} else {
			_result = AppContext.getInstance().getString(R.string.string_bp_too_low);
		}
		return _result;
	}

	@Override
	public void refreshMeasureState(int ac) {

		// The device is re-fetched and the observer reattached before the state is read.
		initDevice();
		Log.e("cim", "refreshMeasureState:" + ac + "-" + mDevice.toString());
		if (mDevice != null) {
			mActivity = ActivityManager.getInstance().getActivity(ActivityHome_.class);

			// Code 0 starts a measurement when the device is idle; any other code stops one that
			// is still running.
			if (ac == 0) {
				initView();
				// callback start measure
				if (!mDevice.isMeasuring()) {
					bpConnectButtonOnClick();
				}
			} else {
				// 如果设备还在测量中则停止测量
				if (mDevice.isMeasuring()) {
					stopBpMesure();
				}
			}
		}
	}

	@Override
	public void notifyObserver(final int ac, final Object... obj) {
		// Any notification cancels the pending timeout, including codes other than 11 and 12.
		mHandler.removeMessages(DEVICE_TIMEOUT);
		mActivity.runOnUiThread(() -> {
			// 测量失败
			if (ac == 11) {
				handlerFailure();
				// 通知主界面更新按钮状态
				notifyDeviceState(2, 11);
			} else if (ac == 12) {
				// For code 12 the first extra argument must be the BpData reading.
				handlerResult((BpData) obj[0]);
			}
		});
	}

	/** 测量失败 **/
	private void handlerFailure() {
		Log.e("tag", "handlerFailure------- ");
		// Failure resets the flag and UI and marks the device idle, so the next tap starts a fresh
		// measurement.
		if (isStarted) {
			isStarted = false;
			changeBPUI(false);
			mDevice.setMeasuring(false);
		}
	}

	public void handlerResult(BpData data) {
		Log.e("tag", "handlerResult_BpData " + data.toString());
		if (data != null) {
			isStarted = false;
			if (mWaterWaveView != null) {
				mWaterWaveView.stopWave();
			}
			// 血压计算
			String _result = calculationBpLevel(data.getSbp(), data.getDbp());
			mBPValueLeve.setText(_result);
			mBPValueLeve.setVisibility(View.VISIBLE);
			mBPHiValue.setText(String.valueOf(data.getSbp()));
			mBPLowValue.setText(String.valueOf(data.getDbp()));
			// 时间转换
			long long_time = CalculationUtils.getSecondByDate(String.valueOf(data.getTime()),
					CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			String show_time = CalculationUtils.getStringDateBySecond(long_time,
					CalculationUtils.MINUS_YEAR_MONTH_DAY_HOUR_MIN);
			mMesureBpTime.setText(show_time);
			mMesureBpTime.setVisibility(View.VISIBLE);
			mBpPulse.setText(String.valueOf(data.getPulse()));

			// The fragment detaches itself after a result; the next start reattaches it through
			// initDevice in bpConnectButtonOnClick.
			IDevice device = AppContext.getInstance().getBloodpressureMeasureDevice();
			if (device != null) {
				device.remove(this);
			}
			// 重新绘制图表
			handlerBpChartData();
			// 通知主界面更新按钮状态
			notifyDeviceState(2, 11);

			// The label, wave and animation are set directly instead of through changeBPUI, whose
			// cleanBpHistroyUI call would wipe the reading just shown.
			mTvMeasure.setText("停止中");
			mWaterWaveView.stopWave();
			handlerMeasureButtonAnim(false);
		}
	}
}
