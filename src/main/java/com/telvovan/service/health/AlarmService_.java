/*
 * Subclass that sets the presenter and, for the life of the service, registers a receiver that
 * forwards each medication broadcast to startMedicationAlarm; intent(context) builds start intents
 * for this class.
 */
package com.telvovan.service.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvovan.presenter.health.HealthRecordPresenter_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AlarmService_ extends AlarmService {

	private final IntentFilter intentFilter1_ = new IntentFilter();
	private final BroadcastReceiver startMedicationAlarmReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AlarmService_.this.startMedicationAlarm();
		}

	}
	;

	/**
	 * Runs before super.onCreate so mPresenter is set and the receiver registered before the first
	 * poll or broadcast can use them.
	 */
	private void init_() {
		mPresenter = HealthRecordPresenter_.getInstance_(this);
		intentFilter1_.addAction("com.telvovan.health.medication");
		registerReceiver(startMedicationAlarmReceiver_, intentFilter1_);
	}

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches the service while it tears
		// down.
		unregisterReceiver(startMedicationAlarmReceiver_);
		super.onDestroy();
	}

	public static AlarmService_.IntentBuilder_ intent(Context context) {
		return new AlarmService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<AlarmService_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, AlarmService_.class);
		}

	}

}
