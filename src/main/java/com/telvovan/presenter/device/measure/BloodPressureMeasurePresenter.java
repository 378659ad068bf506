/*
 * Runs one blood-pressure measurement over either the BLE or the classic Bluetooth controller,
 * whichever constructor was used. startMeasure sends the open command after 3 seconds and arms a
 * 3-minute TIME_OUT. Bytes passed to handlerDatas go into a circular buffer that searches them and
 * shares the same Handler. handlerResult takes message 555 as a success and 556 as a failure. A
 * success validates the reading, stores it, uploads it and broadcasts it. A failure resets the
 * session state. Both paths post BP_MEASURE_FINISH.
 */
package com.telvovan.presenter.device.measure;

import android.os.Handler;
import android.os.Message;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.BloodPressureActionUtils;
import com.telvovan.device.support.BloodPressureCircularBuffer;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.support.utils.CalculationUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BloodPressureMeasurePresenter {
	private BluetoothLEController mBleController;
	private Handler mHandler;
	/**
	 * The buffer holds 8 KB (1024 × 8 bytes).
	 */
	private BloodPressureCircularBuffer mCircleBuffer;
	private ClassicBluetoothPresenter mClassicController;

	/**
	 * stopMeasure reads this flag to decide whether to send the close command.
	 */
	private boolean isSuccess;
	private boolean isStarted;
	/**
	 * 测量结束 包括成功以及失败
	 */
	public static final int BP_MEASURE_FINISH = 100;
	public static final int TIME_OUT = 101;
	// 因为血压手环每测量一次, 会传过来多组一样的值. 需要进行去重处理.
	protected String mRemoveDuplicate = "";
	private IDevice mDevice;
	StringBuilder sb = new StringBuilder();

	public BloodPressureMeasurePresenter(BluetoothLEController controller, Handler handler) {
		this.mBleController = controller;
		this.mHandler = handler;
		this.mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
		mCircleBuffer = new BloodPressureCircularBuffer(1024 * 8, mHandler);
	}

	public BloodPressureMeasurePresenter(ClassicBluetoothPresenter controller, Handler handler) {
		this.mClassicController = controller;
		this.mHandler = handler;
		this.mDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
		mCircleBuffer = new BloodPressureCircularBuffer(1024 * 8, mHandler);
	}

	/**
	 * 开始测量动作
	 */
	public void startMeasure() {
		// The delayed action checks isStarted, so a stopMeasure within the 3 seconds cancels the
		// open command. isStarted is set below, before the delay runs out.
		delayDoAction(3000, new Action1<String>() {
			@Override
			public void call(String t) {
				if (!isStarted) {
					return;
				}
				if (mClassicController != null) {
					mClassicController.write(BloodPressureActionUtils.OPEN_CMD);
				} else {
					mBleController.write(BloodPressureActionUtils.OPEN_CMD);
				}
				// 3 × 60 × 1000 = 180000 ms. Any received data removes this timeout, and it is not
				// armed again.
				mHandler.sendEmptyMessageDelayed(TIME_OUT, 3 * 60 * 1000);
			}
		});
		isStarted = true;
	}

	/**
	 * 结束测量.
	 */
	public void stopMeasure() {
		isStarted = false;
		mCircleBuffer.clear();
		mRemoveDuplicate = "";
		mHandler.removeMessages(TIME_OUT);
		// The close command is sent only after a successful reading.
		if (isSuccess) {
			if (mClassicController != null) {
				mClassicController.write(BloodPressureActionUtils.CLOSE_CMD);
			} else if (mBleController != null) {
				mBleController.write(BloodPressureActionUtils.CLOSE_CMD);
			}
		}
		// The finish message is posted 1.5 seconds later.
		mHandler.sendEmptyMessageDelayed(BP_MEASURE_FINISH, 1500);
	}

	/**
	 * 处理原始数据
	 */
	public void handlerDatas(byte[] data) {
		if (isStarted) {
			for (int i = 0; i < data.length; i++) {
				sb.append(data[i]);
			}
			mHandler.removeMessages(TIME_OUT);
			loopingSearch(data);
		}
	}

	private void loopingSearch(byte[] mDatas) {
		mCircleBuffer.insert(mDatas, mDatas.length);
		mCircleBuffer.loopingSearch();
	}

	private void delayDoAction(int timeOut, Action1<String> action1) {
		// The action emits once after timeOut ms. delay() without a scheduler uses RxJava's
		// computation scheduler, so action1 runs there.
		Observable.just("action").subscribeOn(AndroidSchedulers.mainThread()).delay(timeOut, TimeUnit.MILLISECONDS).subscribe(action1);
	}

	/**
	 * 处理结果
	 */
	public void handlerResult(Message msg) {
		switch (msg.what) {
		case 555:
			handlerMeasureSuccess(msg);
			break;
		case 556:
			handlerMeasureFailure();
			break;
		}
	}

	private void handlerMeasureSuccess(Message msg) {
		isSuccess = true;
		mHandler.removeMessages(TIME_OUT);
		byte[] buffer = (byte[]) msg.obj;
		// Bytes 10, 11 and 12 hold systolic, diastolic and heart rate. Masking with 0xff reads
		// them as 0..255, so the byte -86 becomes 170.
		int data1 = (buffer[10] & 0xff);
		int data2 = (buffer[11] & 0xff);
		int data3 = (buffer[12] & 0xff);

		final String temp = "收缩压" + data1 + "  ,舒张压" + data2 + "  ,心率" + data3 + " \r\n";

		// If a second frame gives 120/80/70 again, the identical line is already recorded and the
		// frame is skipped.
		if (!mRemoveDuplicate.contains(temp)) {// 过滤重复的数据
			String mac = BloodPressureDatabaseManager.getBloodPressureDevices().getDeviceAddr();
			// A reading needs a stored device address and a systolic value above the diastolic
			// value.
			if (mac != null && data1 > data2) {
				// Seconds are fixed to 00, so two readings in the same minute share a time. The
				// second one then fails the exists check below.
				long time = Long.parseLong(CalculationUtils.getLongDateBySecond(System.currentTimeMillis(), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN)
						+ "00");
				// 血压数据bean类
				BpData data = new BpData(mac, data1, data2, data3, time, String.valueOf(time).substring(0, 8));
				// Systolic must lie in 70..255 and diastolic in 30..160, or the reading counts as
				// a failure.
				if (data.getSbp() < 70 || data.getSbp() > 255 || data.getDbp() < 30 || data.getDbp() > 160) {
					handlerMeasureFailure();
					return;
				}
				// 血压数据分为两组, 一组是一般在测量页面显示的数据
				// 一组是报告数据
				if (BloodPressureDatabaseManager.exists(time)) {
					handlerMeasureFailure();
					return;
				}
				BloodPressureDatabaseManager.insertData(data);
				BloodPressureHistoryDatabaseManager.insertData(data);

				DeviceDataUploadUtils.uploadOnlineBloodPressureData(mDevice);
				// Code 12 broadcasts the stored reading to the device's observers.
				mDevice.notifyAlls(12, data);

				mCircleBuffer.clear();
				mHandler.sendEmptyMessage(BP_MEASURE_FINISH);
			} else {
				handlerMeasureFailure();
			}
		}
		// This is reached after a success or after the no-address/low-systolic failure, which
		// cleared the list first. The early-return failures skip it.
		mRemoveDuplicate = mRemoveDuplicate + temp;
	}

	private void handlerMeasureFailure() {
		isSuccess = false;
		mHandler.removeMessages(TIME_OUT);
		mRemoveDuplicate = "";
		mCircleBuffer.clear();
		// Pending 556 messages are dropped so a queued failure does not run again after this one.
		mHandler.removeMessages(556);
		mHandler.sendEmptyMessage(BP_MEASURE_FINISH);
		// Code 11 tells the device's observers that the measurement failed.
		mDevice.notifyAlls(11);
	}
}
