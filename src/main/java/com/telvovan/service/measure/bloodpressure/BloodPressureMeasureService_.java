/*
 * Ties two broadcast actions to the parent service's onActionStart and onActionStop handlers for
 * as long as the service lives. onCreate registers both receivers before the parent's own onCreate
 * runs, and onDestroy unregisters them before the parent's teardown, so each receiver is
 * registered once per service instance. The static intent method returns a builder whose intents
 * target this subclass rather than the parent.
 */
package com.telvovan.service.measure.bloodpressure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class BloodPressureMeasureService_ extends BloodPressureMeasureService {
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onActionStartReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionStart();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onActionStopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionStop();
        }
    };

    public static BloodPressureMeasureService_.IntentBuilder_ intent(Context context) {
        return new BloodPressureMeasureService_.IntentBuilder_(context);
    }

    /**
     * Each filter must hold its action before registerReceiver is called; the receivers are
     * registered on this service's own context and stay active until onDestroy unregisters them.
     */
    private void init_() {
        intentFilter1_.addAction("com.telvovan.bp.classic.start");
        intentFilter2_.addAction("com.telvovan.bp.classic.stopMeasure");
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
        unregisterReceiver(onActionStartReceiver_);
        unregisterReceiver(onActionStopReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<BloodPressureMeasureService_.IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, BloodPressureMeasureService_.class);
        }
    }
}
