/*
 * Starts and stops headband measurement by running a measurement service, the BLE one on API 18
 * and above or the classic one below. Commands reach the service through broadcasts. The measuring
 * flag and the shared preference "headband_measure_stopped" record the state. start() first
 * cancels any stop still queued on mStopHandler, so a stop issued just before cannot end the new
 * session.
 */
package com.telvovan.device.control.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.device.model.IDevice;
import com.telvovan.service.measure.headband.HeadbandBleMeasureService_;
import com.telvovan.service.measure.headband.HeadbandMeasureService_;

public class HeadbandDeviceMeasureManager extends DeviceMeasureManager {
	public boolean measuring =false;
	private Handler mStopHandler;

	public HeadbandDeviceMeasureManager(Context context, IDevice device) {
		super(context, device);
	}

	/**
	 * start service
	 */
	@Override
	public void start() {
		measuring=true;
		// Removes every runnable queued by stop(), including a pending service stop that would
		// otherwise kill the service started below.
		if (mStopHandler != null)
			mStopHandler.removeCallbacksAndMessages(null);
		// commit() writes the preference synchronously, so readers see it before the service
		// starts.
		AppContext.getSharedPreferences().edit().putBoolean("headband_measure_stopped", false).commit();
		if (AppContext.getInstance().getBraceletMeasureDevice() != null)
			AppContext.getInstance().getBraceletMeasureDevice().prefromStopMeasure();
		if(Build.VERSION.SDK_INT>=18) {
			Log.e("cim", "hb ble measure start");
			HeadbandBleMeasureService_.intent(mContext).start();
			// The start broadcast goes out 1000 ms after the service start. Both branches send the
			// same action. This Handler is new on each call, so stop() cannot cancel it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mContext.sendBroadcast(new Intent("com.telvovan.hb.ble.start"));

				}
			}, 1000);
		}else {
			Log.e("cim", "hb classic measure start");
			HeadbandMeasureService_.intent(mContext).start();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mContext.sendBroadcast(new Intent("com.telvovan.hb.ble.start"));

				}
			}, 1000);
		}
	}

	@Override
	public void stop() {
		// A stop while not measuring does nothing, so repeated stop calls queue no extra service
		// stops.
		if (measuring) {
			AppContext.getSharedPreferences().edit().putBoolean("headband_measure_stopped", true).commit();

			measuring=false;
			if (mStopHandler == null)
				mStopHandler = new Handler();
			if (Build.VERSION.SDK_INT >= 18) {
				Log.e("cim", "hb ble measure stopMeasure");
				mContext.sendBroadcast(new Intent("com.telvovan.hb.ble.stopMeasure"));
				// The service is stopped 1000 ms after the stopMeasure broadcast, on the handler
				// that start() clears.
				mStopHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						HeadbandBleMeasureService_.intent(mContext).stop();
					}
				}, 1000);
			} else {
				Log.e("cim", "hb ble classic stopMeasure");
				mContext.sendBroadcast(new Intent("com.telvovan.hb.ble.stopMeasure"));
				mStopHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						HeadbandMeasureService_.intent(mContext).stop();
					}
				}, 1000);
			}

		}
	}

	@Override
	public boolean isMeasuring() {
		return measuring;
	}

	@Override
	public void setMeasure(boolean isMeasuring) {
		// Only overwrites the flag; no service is started or stopped.
		measuring=isMeasuring;
	}
}
