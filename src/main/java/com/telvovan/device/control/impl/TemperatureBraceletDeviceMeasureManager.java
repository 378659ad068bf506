/*
 * Controls a temperature bracelet measurement session by starting and stopping a background
 * measure service, signalling it through app-wide broadcasts, and scheduling automatic restarts.
 * start() cancels any pending reconnect tick and pending service stop, starts the service, and one
 * second later broadcasts a start action. stop() broadcasts a stop-measure action, stops the
 * service a second later, and queues a reconnect tick 15 seconds out. Each tick either restarts
 * measuring or re-queues itself while AppContext still holds a bracelet measure device.
 * isMeasuring and isRetrying keep starts, stops and reconnect chains from doubling up, and
 * everything runs only on API 18 or higher.
 */
package com.telvovan.device.control.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvovan.AppContext;
import com.telvovan.device.model.IDevice;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.service.measure.bracelet.TemperatureBraceletMeasureService_;

public class TemperatureBraceletDeviceMeasureManager extends DeviceMeasureManager {
    /**
     * True from a start() that took effect until the next stop(); setMeasure can also change it,
     * which makes start() skip or stop() act.
     */
    private boolean isMeasuring = false;
    /**
     * True while an AUTO_RECONNECTION chain is pending, so repeated stop() calls queue only one
     * chain; start() clears it.
     */
    private boolean isRetrying = false;//重连

    private final static int AUTO_RECONNECTION = 0; //自动重连
    /**
     * Milliseconds: 15 * 1000 = 15000, so reconnect checks are 15 seconds apart.
     */
    private final static int AUTO_RECONNECTION_INTERVAL = 15 * 1000; //重连时间
    /**
     * Every message is treated as a reconnect tick; when AppContext no longer holds a bracelet
     * measure device nothing is re-queued, which ends the chain.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppContext.getInstance().getBraceletMeasureDevice() != null) {
                AutoReconnection();
            }
        }
    };


    /**
     * Stops the measure service. Posted on mHandler by stop() so start() can cancel it.
     */
    private final Runnable mStopServiceRunnable = new Runnable() {
        @Override
        public void run() {
            TemperatureBraceletMeasureService_.intent(mContext).stop();
        }
    };

    public TemperatureBraceletDeviceMeasureManager(Context context, IDevice device) {
        super(context, device);
    }

    @Override
    public void start() {
        // API 18 is the level where Bluetooth LE support begins, so older phones never start or
        // stop anything here.
        if (Build.VERSION.SDK_INT >= 18) {

            if (isMeasuring == false) {
                Log.e("cim", "TemperatureBraceletDeviceMeasureManager start");
                // Clearing a pending reconnect tick and a pending delayed service stop keeps a
                // restart within a second of stop() from being undone by that stop.
                mHandler.removeMessages(AUTO_RECONNECTION);
                mHandler.removeCallbacks(mStopServiceRunnable);
                TemperatureBraceletMeasureService_.intent(mContext).start();
                // The start broadcast goes out 1000 ms after the service start, so the service has
                // had time to come up first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.sendBroadcast(new Intent("com.telvovan.tb.ble.start"));
                    }
                }, 1000);
                // Set at once, not after the delayed broadcast, so a second start() within that
                // second is ignored.
                isMeasuring = true;
                isRetrying = false;
            }
        }
    }

    @Override
    public void stop() {
        if (Build.VERSION.SDK_INT >= 18) {
            if (isMeasuring == true) {
                Log.e("tag", "TemperatureBraceletDeviceMeasureManager设备停止测量 ");
                Log.e("cim", "TemperatureBraceletDeviceMeasureManager stopMeasure");
                mContext.sendBroadcast(new Intent("com.telvovan.tb.ble.stopMeasure"));
                // The service stop waits one second after the stop-measure broadcast; the runnable
                // is kept so start() can cancel it.
                mHandler.postDelayed(mStopServiceRunnable, 1000);
                isMeasuring = false;
            }

            // Runs even when no measurement was active, so stop() on an idle manager still starts
            // one reconnect chain.
            if (isRetrying == false) {
                mHandler.sendEmptyMessageDelayed(AUTO_RECONNECTION, AUTO_RECONNECTION_INTERVAL);
                isRetrying = true;
            }
        }
    }

    /**
     * 自动重连
     */
    private void AutoReconnection() {
        Log.e("cim", "AutoReconnection:" + !Tools4Bound.haveDeviceMeasuring() + "-" + AppContext.isGotoHomeActivity);
        // Example: stop() at 0 s gives checks at 15 s, 30 s and so on, until no device is
        // measuring and the home-activity flag is set; start() then clears isRetrying.
        if (Tools4Bound.haveDeviceMeasuring() == false && AppContext.isGotoHomeActivity == true) {
            mHandler.removeMessages(AUTO_RECONNECTION);
            start();
        } else {
            mHandler.sendEmptyMessageDelayed(AUTO_RECONNECTION, AUTO_RECONNECTION_INTERVAL);
        }
    }

    @Override
    public boolean isMeasuring() {
        return isMeasuring;
    }

    /**
     * Only overwrites the flag; nothing is broadcast or scheduled.
     */
    @Override
    public void setMeasure(boolean measure) {
        isMeasuring = measure;
    }
}
