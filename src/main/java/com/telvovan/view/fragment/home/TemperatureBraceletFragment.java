/*
 * Shows live readings from a temperature bracelet on the home screen and lets the user record
 * manual fever interventions. One second after the activity is created it registers as an observer
 * on the bracelet device and starts measuring. Device notifications are handled on the UI thread,
 * and only while the device reports it is measuring. Each reading shows the core temperature, a
 * fever-level message and a battery state, and re-arms a 150-second no-data timeout. Manual
 * interventions are checked in a dialog, stored locally, shown as the latest intervention and
 * uploaded.
 */
package com.telvovan.view.fragment.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.TemperatureBraceletInterventionDatabaseManager;
import com.telvovan.data.model.request.InterventionData;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.tpt4a.bean.TemperatureData;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.detail.HeadbandOrTemperatureBraceletDetailActivity_;
import com.telvovan.view.activity.detail.InterventionDetailActivity_;
import com.telvovan.view.activity.user.BabyInfoInputActivity_;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.WaterWaveView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TemperatureBraceletFragment extends BaseFragmentSubject implements
		View.OnClickListener, DeviceBehaviorObserver {

	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static TemperatureBraceletFragment INSTANCE = null;
	
	/**
	 * Message code for the no-data timeout; data arrival removes it and re-posts it.
	 */
	private static final int DEVICE_TIMEOUT = 0X00004;

	private ActivityHome_ mActivity;

	private TextView mTvName;
	private TextView mTvLastIntervention;
	private TextView mTvState;
	private TextView mTvTemp;
	private WaterWaveView mWvTb;
	private RelativeLayout mLayoutInfo;
	private LinearLayout mLayoutInfoNone;
	private ProgressBar mPbFlash;

	/**
	 * 设备连接超时
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Fires only if no reading cancelled it in time, and resets the status only while the
			// device is still measuring.
			case DEVICE_TIMEOUT:
				if (AppContext.getInstance().getBraceletMeasureDevice()
						.isMeasuring()) {
					notifyDeviceState(3, 18);
				}
				break;

			default:
				break;
			}
		}
	};

	public static TemperatureBraceletFragment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TemperatureBraceletFragment();
		}
		return INSTANCE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_temperature_bracelet,
				container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Attaching and starting are delayed 1000 ms and skipped entirely when no bracelet device
		// is available.
		new Handler().postDelayed(() -> {
			IDevice _device = AppContext.getInstance().getBraceletMeasureDevice();
			if (_device != null) {
				_device.attach(TemperatureBraceletFragment.this);
				_device.prefromStartMeasure();
			}
		}, 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The wave animation runs only between onResume and onPause.
		mWvTb.startWave();
		refreshBabyName();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWvTb.stopWave();
	}

	/**
	 * Looks views up through the home activity's window, which contains this fragment's inflated
	 * layout once the activity is created, so this must run from onActivityCreated or later.
	 */
	private void initView() {
		mActivity = (ActivityHome_) ActivityManager.getInstance().getActivity(
				ActivityHome_.class);

		mActivity.findViewById(R.id.layout_chart).setOnClickListener(this);
		mActivity.findViewById(R.id.layout_info_top).setOnClickListener(this);
		mActivity.findViewById(R.id.layout_physical_intervention)
				.setOnClickListener(this);
		mActivity.findViewById(R.id.layout_drug_intervention)
				.setOnClickListener(this);

		mTvName = (TextView) mActivity.findViewById(R.id.tv_baby_name);
		mTvTemp = (TextView) mActivity.findViewById(R.id.tv_tb_temp);
		mTvState = (TextView) mActivity.findViewById(R.id.tv_state);
		mPbFlash = (ProgressBar) mActivity.findViewById(R.id.pb_flash);
		mTvLastIntervention = (TextView) mActivity
				.findViewById(R.id.tv_last_data);
		mTvLastIntervention.setOnClickListener(this);

		mLayoutInfo = (RelativeLayout) mActivity.findViewById(R.id.layout_info);
		mLayoutInfoNone = (LinearLayout) mActivity
				.findViewById(R.id.layout_info_none);
		mWvTb = (WaterWaveView) mActivity.findViewById(R.id.tb_waterRippleView);

		// Starts with the same status code used by the timeout and by observer code 21.
		notifyDeviceState(3, 18);

		// 填充最近一次干预
		handlerLastIntervention(TemperatureBraceletInterventionDatabaseManager
				.getLastData());

		/*
		 * 填充图表
		 */
		ChartRefreshUtils.refreshTempBraceletChart();
	}

	/**
	 * Runs on every resume and on observer code 17, so a name entered elsewhere appears without
	 * recreating the fragment.
	 */
	private void refreshBabyName() {
		String name = AppContext.getSharedPreferences().getString("baby_name",
				"");
		if (!TextUtils.isEmpty(name)) {
			// A non-empty name is passed to the helper with the limit 9 and the info layout is
			// shown; otherwise only the placeholder layout is visible.
			mTvName.setText(Tools.getCharSequenceByChineseAndEnglish(name, 9));
			mLayoutInfo.setVisibility(View.VISIBLE);
			mLayoutInfoNone.setVisibility(View.GONE);
		} else {
			mLayoutInfo.setVisibility(View.GONE);
			mLayoutInfoNone.setVisibility(View.VISIBLE);
		}
	}

	private void handlerLastIntervention(InterventionData data) {
		if (data != null) {
			// The time is a digit string: characters 0-3 year, 4-5 month, 6-7 day, 8-9 hour and
			// 10-11 minute; any seconds digits are not shown. It needs at least 12 digits or
			// substring throws.
			String time = data.time + "";
			String fotmat_time = time.substring(0, 4) + "/"
					+ time.substring(4, 6) + "/" + time.substring(6, 8) + "/"
					+ time.substring(8, 10) + ":" + time.substring(10, 12);
			// Type 1 is labelled physical treatment; any other type is labelled drug treatment.
			mTvLastIntervention.setText("上次干预: "
					+ (data.type == 1 ? "物理治疗 " : "药物治疗 ") + fotmat_time);
		} else {
			mTvLastIntervention.setText("点击进入干预列表");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_info_top:
			// Network is required for the baby info, intervention list and chart screens, but not
			// for adding an intervention.
			if (!Tools.isNetworkConnected(mActivity)) {
				Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
			} else {
				// Started for a result from the parent activity with request code 0.
				BabyInfoInputActivity_.intent(getActivity().getParent())
						.startForResult(0);
			}
			break;
		case R.id.layout_physical_intervention:
			showManualAddInterventionDialog(1);
			break;
		case R.id.layout_drug_intervention:
			showManualAddInterventionDialog(2);
			break;
		case R.id.tv_last_data:
			if (!Tools.isNetworkConnected(mActivity)) {
				Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
			} else {
				InterventionDetailActivity_.intent(mActivity).start();
			}
			break;
		case R.id.layout_chart:
			if (!Tools.isNetworkConnected(mActivity)) {
				Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
			} else {
				HeadbandOrTemperatureBraceletDetailActivity_.intent(this).extra("tag", 5)
						.start();
			}
			break;
		}
	}

	/**
	 * The dialog fields are prefilled with the current local time. Calendar months are zero-based,
	 * hence the +1.
	 */
	private void showManualAddInterventionDialog(final int type) {
		LinearLayout layout_dialog = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(
						R.layout.layout_manual_add_intervention, null);
		EditText et_year = (EditText) layout_dialog.findViewById(R.id.et_year);
		EditText et_month = (EditText) layout_dialog
				.findViewById(R.id.et_month);
		EditText et_day = (EditText) layout_dialog.findViewById(R.id.et_day);
		EditText et_hour = (EditText) layout_dialog.findViewById(R.id.et_hour);
		EditText et_min = (EditText) layout_dialog.findViewById(R.id.et_min);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		et_year.setText(year + "");
		et_month.setText(month + "");
		et_day.setText(day + "");
		et_hour.setText(hour + "");
		et_min.setText(minute + "");

		// Puts the cursor at the end of the year field.
		et_year.setSelection(et_year.getText().length());

		final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "",
				layout_dialog, "", "", "", null);
		// Only the submit path can dismiss on success, so invalid input leaves the dialog open for
		// correction.
		layout_dialog.findViewById(R.id.tv_submit).setOnClickListener(
				v -> handlerInterventionManuaInputResult(dialog, et_year,
						et_month, et_day, et_hour, et_min, type));
		layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				v -> dialog.dismiss());
		dialog.setView(layout_dialog, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Checks in order: no empty field, not in the future, a real calendar date, and not before the
	 * stored birthday. Any failure shows the same toast. On success it builds a yyyyMMddHHmm00
	 * value, saves it and closes the dialog.
	 */
	private void handlerInterventionManuaInputResult(AlertDialog pDalog,
			EditText pYear, EditText pMonth, EditText pDay, EditText pHour,
			EditText pMin, int type) {
		String year_str = pYear.getText().toString();
		String month_str = pMonth.getText().toString();
		String day_str = pDay.getText().toString();
		String hour_str = pHour.getText().toString();
		String min_str = pMin.getText().toString();
		if (TextUtils.isEmpty(year_str) || TextUtils.isEmpty(month_str)
				|| TextUtils.isEmpty(day_str) || TextUtils.isEmpty(hour_str)
				|| TextUtils.isEmpty(min_str)) {
			Tools.Toast("请填写正确的时间");
		} else {
			// Single digits are left-padded so the string has fixed positions: month 3, day 7,
			// hour 9, minute 5 become 03, 07, 09, 05. The year is never padded, and longer inputs
			// are kept as typed.
			if (month_str.length() == 1) {
				month_str = "0" + month_str;
			}
			if (day_str.length() == 1) {
				day_str = "0" + day_str;
			}
			if (min_str.length() == 1) {
				min_str = "0" + min_str;
			}
			if (hour_str.length() == 1) {
				hour_str = "0" + hour_str;
			}
			String time = year_str + month_str + day_str + hour_str + min_str
					+ "00";
			String now = CalculationUtils
					.getCurrentDate(CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			// A negative minute difference between now and the entered time rejects it as a future
			// time.
			if (CalculationUtils.getMinuteDiff(now, time) < 0) {
				Tools.Toast("请填写正确的时间");
			} else if (!CalculationUtils.isDate(year_str + "-" + month_str
					+ "-" + day_str + " " + hour_str + ":" + min_str + ":00")) {
				Tools.Toast("请填写正确的时间");
			} else {
				try {
					// The birthday has its dashes removed and midnight appended so it compares
					// digit for digit with the 14-digit time.
					String birthday = AppContext.getSharedPreferences()
							.getString("birthday", "").replace("-", "")
							+ "000000";
					if (Long.parseLong(time) < Long.parseLong(birthday)) {
						Tools.Toast("请填写正确的时间");
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				InterventionData data = new InterventionData(
						Long.parseLong(time), type);
				// The label is updated directly from the new entry instead of re-reading the
				// database.
				handlerLastIntervention(data);
				TemperatureBraceletInterventionDatabaseManager.insertData(data);
				pDalog.dismiss();
				DeviceDataUploadUtils.uploadOnlineTbInterventionData(mActivity);
			}
		}
	}

	@Override
	public void notifyObserver(int ac, Object... obj) {
		if (AppContext.getInstance().getBraceletMeasureDevice()
				.isMeasuring()) {
			mActivity.runOnUiThread(() -> {
				if (ac == 14) {
					handlerResult((TemperatureData) obj[0]);
				} else if (ac == 15) {
					handlerFlashStateText();
				} else if (ac == 17) {
					refreshBabyName();
				} else if (ac == 21) {
					notifyDeviceState(3, 18);
				}
			});
		}
	}

	@Override
	public void refreshMeasureState(int ac) {}

	private void handlerFlashStateText() {
		mTvState.setText("正在同步数据，请稍候。");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a pending timeout so it cannot fire after the fragment is destroyed.
		mHandler.removeMessages(DEVICE_TIMEOUT);
	}

	/**
	 * Cancels the pending timeout first, so each reading restarts the no-data window.
	 */
	private void handlerResult(TemperatureData temperatureData) {
		// 每次获取到数据重置设备超时
		mHandler.removeMessages(DEVICE_TIMEOUT);

		// Shows one decimal place, for example 37.46 becomes 37.5.
		mTvTemp.setText(new DecimalFormat("##0.0")
				.format(temperatureData.coreTemperature));
		if (mPbFlash.getProgress() > 0) {
			mPbFlash.setProgress(0);
		}
		// Red is the default colour, and only the normal band switches to yellow.
		mTvTemp.setTextColor(mActivity.getResources().getColor(
				R.color.red2_text));
		// Half-open bands: below 35.5 is low, [35.5, 37.5) is normal, [37.5, 38) is low fever,
		// [38, 39) is moderate fever and 39 or above is high fever. For example, 37.8 falls into
		// low fever.
		if (temperatureData.coreTemperature < 35.5) {
			mTvState.setText("低于正常体温，请注意。");
		} else if (temperatureData.coreTemperature < 37.5
				&& temperatureData.coreTemperature >= 35.5) {
			mTvState.setText("体温正常。");
			mTvTemp.setTextColor(mActivity.getResources().getColor(
					R.color.yellow_text2));
		} else if (temperatureData.coreTemperature < 38.0
				&& temperatureData.coreTemperature >= 37.5) {
			mTvState.setText("低度发热，请及时进行物理降温。");
		} else if (temperatureData.coreTemperature < 39.0
				&& temperatureData.coreTemperature >= 38.0) {
			mTvState.setText("中度发热，请及时服用退热药物。");
		} else if (temperatureData.coreTemperature >= 39.0) {
			mTvState.setText("高热，请及时服用退热药物或就医治疗。");
		}

		// Battery maps to status codes: 100 gives 13, 75-99 gives 14, 50-74 gives 15, 25-49 gives
		// 16 and 0-24 gives 17. For example, 60 gives 15. Values outside 0-100 leave the status
		// unchanged.
		int power = temperatureData.bat;
		if (power == 100) {
			notifyDeviceState(3, 13);
		} else if (power >= 75 && power < 100) {
			notifyDeviceState(3, 14);
		} else if (power >= 50 && power < 75) {
			notifyDeviceState(3, 15);
		} else if (power >= 25 && power < 50) {
			notifyDeviceState(3, 16);
		} else if (power >= 0 && power < 25) {
			notifyDeviceState(3, 17);
		}
		ChartRefreshUtils.refreshTempBraceletChart();
		// The timeout of 2.5 minutes (150000 ms) is re-armed only for readings whose flash flag is
		// false.
		if (!temperatureData.flash) {
			mHandler.sendEmptyMessageDelayed(DEVICE_TIMEOUT, 2 * 60 * 1000 + 30 * 1000);
		}
	}
}
