package com.telvovan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvovan.data.model.DeviceData;

/**
 * Forwards the five device data broadcasts to one listener, and other actions are ignored. Which
 * actions arrive depends on the filter used when registering.
 */
public class DeviceDataBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Broadcast message after start the data collection successfully
	 */
	public static final String DEVICE_DATA_ACTION_STARTED = "com.telvovan.devicedata.onstarted";
	/**
	 * Broadcast message when an error occurs
	 */
	public static final String DEVICE_DATA_ACTION_ERROR = "com.telvovan.devicedata.onerror";
	/**
	 * Broadcast messages when the data acquisition completes
	 */
	public static final String DEVICE_DATA_ACTION_STOPED = "com.telvovan.devicedata.onstoped";
	/**
	 * Broadcast message carrying collected device data
	 */
	public static final String DEVICE_DATA_ACTION_RESULT = "com.telvovan.devicedata.onresult";
	/**
	 * Broadcast message when the alarm is in collecting data
	 */
	public static final String DEVICE_DATA_ACTION_ALERT = "com.telvovan.devicedata.onalert";
	/**
	 * Extra key for the device data
	 */
	public static final String DEVICE_DATA_EXTRA = "com.telvovan.devicedata.data";
	/**
	 * Extra key for the device alert
	 */
	public static final String DEVICE_ALERT_EXTRA = "com.telvovan.devicedata.data.alert";

	private onDeviceResultListener mListener;

	/**
	 * The listener must not be null; each handled action calls it without a check.
	 */
	public DeviceDataBroadcastReceiver(onDeviceResultListener lis) {
		mListener = lis;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(DEVICE_DATA_ACTION_STARTED)) {
			mListener.onStarted();
		} else if (action.equals(DEVICE_DATA_ACTION_ALERT)) {
			// A missing alert extra is passed as 0.
			mListener.onAlert(intent.getIntExtra(DEVICE_ALERT_EXTRA, 0));
		} else if (action.equals(DEVICE_DATA_ACTION_ERROR)) {
			Log.e("cim", "DeviceDataBroadcastReceiver onError()");
			mListener.onError();
		} else if (action.equals(DEVICE_DATA_ACTION_STOPED)) {
			mListener.onStoped();
		} else if (action.equals(DEVICE_DATA_ACTION_RESULT)) {
			// Passes null when the intent carries no data extra.
			mListener.onResult((DeviceData) intent
					.getSerializableExtra(DEVICE_DATA_EXTRA));
		}
	}
}
