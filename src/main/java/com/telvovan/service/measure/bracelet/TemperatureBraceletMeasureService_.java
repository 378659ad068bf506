/*
 * Subclass that attaches the broadcast receivers to TemperatureBraceletMeasureService. onCreate
 * registers one receiver for TB_START_MEASURE and one for TB_STOP_MEASURE before the parent's
 * onCreate, and onDestroy unregisters both before the parent's teardown. Each receiver calls
 * straight through to onActionStart or onActionStop, so a start broadcast restarts the bluetooth
 * link and a stop broadcast stops the service. intent() returns a builder aimed at this subclass,
 * which must be the class started for the receivers to exist.
 */
package com.telvovan.service.measure.bracelet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TemperatureBraceletMeasureService_ extends TemperatureBraceletMeasureService {

    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();
    private final BroadcastReceiver onActionStartReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onActionStart();
        }

    };
    private final android.content.IntentFilter intentFilter2_ = new android.content.IntentFilter();
    private final BroadcastReceiver onActionStopReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onActionStop();
        }

    };

    public static TemperatureBraceletMeasureService_.IntentBuilder_ intent(Context context) {
        return new TemperatureBraceletMeasureService_.IntentBuilder_(context);
    }

    /**
     * Each filter holds one action, so each receiver reacts only to its own broadcast.
     */
    private void init_() {
        intentFilter1_.addAction(TemperatureBraceletMeasureService.TB_START_MEASURE);
        intentFilter2_.addAction(TemperatureBraceletMeasureService.TB_STOP_MEASURE);
        this.registerReceiver(this.onActionStartReceiver_, intentFilter1_);
        this.registerReceiver(this.onActionStopReceiver_, intentFilter2_);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps a late start broadcast from reconnecting
        // while the parent releases bluetooth.
        this.unregisterReceiver(this.onActionStartReceiver_);
        this.unregisterReceiver(this.onActionStopReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TemperatureBraceletMeasureService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, TemperatureBraceletMeasureService_.class);
        }

    }

}
