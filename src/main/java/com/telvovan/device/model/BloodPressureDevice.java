/*
 * A blood pressure monitor typed BLOODPRESSURE, so IDevice.init gives it the blood pressure bound,
 * measure and scan managers while it is being constructed. mBpType records whether the monitor
 * uses the BLE ("4.0") or the classic ("2.0") connection.
 */
package com.telvovan.device.model;

import android.content.Context;

import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.service.upload.DeviceDataUploadUtils;

import java.io.Serializable;

public class BloodPressureDevice extends IDevice implements Serializable{
    public static final String BLE_TYPE = "4.0";
    public static final String CLASSIC_TYPE = "2.0";
    /**
     * The constructor always overwrites this default with the given type, without checking it.
     */
    public String mBpType = BLE_TYPE;

    public BloodPressureDevice(Context context, String address, String name, String type) {
        super(context, DeviceType.BLOODPRESSURE, address, name);
        mBpType = type;
    }

    @Override
    public void attach(DeviceBehaviorObserver observer) {
        super.attach(observer);
    }

    /**
     * The reading is written to both local tables before the online upload for this device starts.
     */
    public void manualInput(BpData data) {
        BloodPressureDatabaseManager.insertData(data);
        BloodPressureHistoryDatabaseManager.insertData(data);
        DeviceDataUploadUtils.uploadOnlineBloodPressureData(this);
    }
}
