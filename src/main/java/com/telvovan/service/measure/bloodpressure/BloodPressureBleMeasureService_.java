/*
 * Subclass that registers two broadcast receivers for the life of the service, one forwarding the
 * start-measure action to onActionStart and one forwarding the stop-measure action to
 * onActionStop; intent(context) returns a builder for start intents aimed at this class.
 */
package com.telvovan.service.measure.bloodpressure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class BloodPressureBleMeasureService_ extends BloodPressureBleMeasureService {

	private final IntentFilter intentFilter1_ = new IntentFilter();
	private final BroadcastReceiver onActionStartReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BloodPressureBleMeasureService_.this.onActionStart();
		}

	}
	;
	private final IntentFilter intentFilter2_ = new IntentFilter();
	private final BroadcastReceiver onActionStopReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BloodPressureBleMeasureService_.this.onActionStop();
		}

	}
	;

	/**
	 * Both filters are filled and both receivers registered before super.onCreate, so they are
	 * live for the whole life of the service.
	 */
	private void init_() {
		intentFilter1_.addAction("com.telvovan.bp.ble.start");
		intentFilter2_.addAction("com.telvovan.bp.ble.stopMeasure");
		registerReceiver(onActionStartReceiver_, intentFilter1_);
		registerReceiver(onActionStopReceiver_, intentFilter2_);
	}

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Both receivers are removed before super.onDestroy nulls mControlHandler, so neither
		// start nor stop can run against a null handler afterwards.
		unregisterReceiver(onActionStartReceiver_);
		unregisterReceiver(onActionStopReceiver_);
		super.onDestroy();
	}

	public static BloodPressureBleMeasureService_.IntentBuilder_ intent(Context context) {
		return new BloodPressureBleMeasureService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<BloodPressureBleMeasureService_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, BloodPressureBleMeasureService_.class);
		}

	}

}
