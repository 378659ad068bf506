/*
 * Turns the parent service's @Receiver methods into runtime broadcast receivers and offers an
 * intent builder for starting the service. onCreate runs init_, which adds each action to its
 * filter, calls the parent's init and registers both receivers before the parent's onCreate.
 * onDestroy unregisters both receivers before the parent's teardown runs.
 */
package com.telvovan.service.measure.headband;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class HeadbandBleMeasureService_
    extends HeadbandBleMeasureService
{

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onActionStartReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HeadbandBleMeasureService_.this.onActionStart();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onActionStopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HeadbandBleMeasureService_.this.onActionStop();
        }

    };

    /**
     * The builder targets this subclass, so the service must be started through this class for the
     * receivers and init to run.
     */
    public static HeadbandBleMeasureService_.IntentBuilder_ intent(Context context) {
        return new HeadbandBleMeasureService_.IntentBuilder_(context);
    }

    private void init_() {
        intentFilter1_.addAction(HB_START_MEASURE);
        intentFilter2_.addAction(HB_STOP_MEASURE);
        init();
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
        // Unregistering first stops start or stop broadcasts from reaching the parent while its
        // teardown nulls the handler and presenter.
        unregisterReceiver(onActionStartReceiver_);
        unregisterReceiver(onActionStopReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<HeadbandBleMeasureService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, HeadbandBleMeasureService_.class);
        }

    }

}
