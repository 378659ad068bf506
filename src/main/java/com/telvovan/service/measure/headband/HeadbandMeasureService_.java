/*
 * Wires HeadbandMeasureService to broadcasts. onCreate fills the two intent filters, runs init()
 * and then registers one receiver per action, forwarding each broadcast to onActionStart or
 * onActionStop. onDestroy unregisters both receivers before the parent's teardown nulls the
 * handler and releases the presenter. The static intent(Context) builder targets this subclass, so
 * starting it this way gets the receiver registration.
 */
package com.telvovan.service.measure.headband;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class HeadbandMeasureService_
  extends HeadbandMeasureService
{

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  private final IntentFilter startActionFilter_ = new IntentFilter();
  private final BroadcastReceiver startActionReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      onActionStart();
    }

  }
  ;
  private final IntentFilter stopActionFilter_ = new IntentFilter();
  private final BroadcastReceiver stopActionReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      onActionStop();
    }

  }
  ;

  private void init_() {
    startActionFilter_.addAction("com.telvovan.hb.ble.start");
    stopActionFilter_.addAction("com.telvovan.hb.ble.stopMeasure");
    // init() runs before registration, so device and tool listeners exist before a start broadcast
    // can be delivered.
    init();
    registerReceiver(startActionReceiver_, startActionFilter_);
    registerReceiver(stopActionReceiver_, stopActionFilter_);
  }

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(startActionReceiver_);
    unregisterReceiver(stopActionReceiver_);
    super.onDestroy();
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      // Points the intent at this subclass rather than the parent, so its onCreate registers the
      // receivers.
      super(context, HeadbandMeasureService_.class);
    }

  }

}
