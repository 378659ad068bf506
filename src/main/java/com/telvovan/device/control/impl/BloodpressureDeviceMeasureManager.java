/*
 * Starts and stops blood pressure measurement by launching the BLE or classic measurement service
 * according to the device's type. It first asks any bracelet measurement in progress to stop. The
 * service start or stop and a control broadcast are ordered 1000 ms apart on a main-thread style
 * Handler.
 */
package com.telvovan.device.control.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.telvovan.AppContext;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.device.model.IDevice;
import com.telvovan.service.measure.bloodpressure.BloodPressureBleMeasureService_;
import com.telvovan.service.measure.bloodpressure.BloodPressureMeasureService_;

/**
 * @description: 血压计测量管理器
 */

public class BloodpressureDeviceMeasureManager extends DeviceMeasureManager {

    /**
     * Set on start and cleared on stop regardless of whether a service was actually launched;
     * setMeasure lets callers override it.
     */
    private boolean isMeasuring = false;

    public BloodpressureDeviceMeasureManager(Context context, IDevice dev) {
        super(context, dev);
    }

    @Override
    public void start() {
        isMeasuring = true;
        // Any bracelet measurement is told to stop first, so the two devices do not measure at
        // once.
        if (AppContext.getInstance().getBraceletMeasureDevice() != null) {
            AppContext.getInstance().getBraceletMeasureDevice().prefromStopMeasure();
        }
        BloodPressureDevice device = (BloodPressureDevice) mDevice;
        // Only "4.0" and "2.0" start anything; any other type leaves isMeasuring true with no
        // service running. BLE also needs API 18 or higher, and below that nothing starts.
        if (device.mBpType.equals("4.0")) {// ble方式
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                BloodPressureBleMeasureService_.intent(mContext).start();
                Handler handler = new Handler();
                // The start broadcast is delayed 1000 ms after the service start is requested, so
                // it is sent only after startup has been asked for.
                handler.postDelayed(() -> mContext.sendBroadcast(new Intent("com.telvovan.bp.ble.start")), 1000);
            }
        } else if (device.mBpType.equals("2.0")) {// classic方式
            BloodPressureMeasureService_.intent(mContext).start();
            Handler handler = new Handler();
            handler.postDelayed(() -> mContext.sendBroadcast(new Intent("com.telvovan.bp.classic.start")), 1000);
        }
    }

    /**
     * The BLE branch is additionally guarded by the runtime API 18 check, since the annotation
     * alone does not prevent older devices from running it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void stop() {
        isMeasuring = false;
        BloodPressureDevice device = (BloodPressureDevice) mDevice;
        if (device.mBpType.equals("4.0")) {// ble方式
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                // Stop reverses the order: the stop broadcast goes first and the service is
                // stopped 1000 ms later.
                mContext.sendBroadcast(new Intent("com.telvovan.bp.ble.stopMeasure"));
                Handler handler = new Handler();
                handler.postDelayed(() -> BloodPressureBleMeasureService_.intent(mContext).stop(), 1000);
            }
        } else if (device.mBpType.equals("2.0")) {// classic方式
            mContext.sendBroadcast(new Intent("com.telvovan.bp.classic.stopMeasure"));
            Handler handler = new Handler();
            handler.postDelayed(() -> BloodPressureMeasureService_.intent(mContext).stop(), 1000);
        }
    }

    @Override
    public boolean isMeasuring() {
        return isMeasuring;
    }

    @Override
    public void setMeasure(boolean bl) {
        this.isMeasuring = bl;
    }
}
