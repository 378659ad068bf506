/*
 * Loads one kind of measuring device, chosen by a numeric type code, into two observable fields
 * for data binding, pairing the stored device record with the live hardware device.
 * loadDeviceInfoDetailsCommand must run before unBound, which acts only on the hardware device
 * that call stored.
 */
package com.telvovan.viewmodel.bound;

import android.databinding.ObservableField;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;
import com.telvovan.device.model.IDevice;
import com.telvovan.viewmodel.ViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceInfoViewModel extends ViewModel {
    public ObservableField<Device> deviceObs = new ObservableField<>();

    /**
     * Private, so layouts see only the stored record; unBound reads this field.
     */
    private ObservableField<IDevice> hardwareDeviceObs = new ObservableField<>();

    public void showDeviceDetails(Device device, IDevice hardwareDevice) {
        deviceObs.set(device);
        hardwareDeviceObs.set(hardwareDevice);
    }

    /**
     * Type 1 picks the headband, 2 the blood pressure device, 3 the temperature bracelet; any
     * other code leaves both fields set to null.
     */
    public void loadDeviceInfoDetailsCommand(DeviceBehaviorObserver context, int type) {
        IDevice hardwareDevice = null;
        Device device = null;
        //区分设备类型
        switch (type) {
            case 1:
                hardwareDevice = AppContext.getInstance().getHeadbandMeasureDevice();
                device = HeadbandDeviceDatabaseManager.getHeadbandDevices();
                break;
            case 2:
                hardwareDevice = AppContext.getInstance().getBloodpressureMeasureDevice();
                device = BloodPressureDatabaseManager.getBloodPressureDevices();
                break;
            case 3:
                hardwareDevice = AppContext.getInstance().getBraceletMeasureDevice();
                device = TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices();
                break;
        }
        // The observer is attached only when a hardware device is present, so a missing device
        // causes no call on null.
        if (hardwareDevice != null) {
            hardwareDevice.attach(context);
        }
        showDeviceDetails(device, hardwareDevice);
    }

    //解绑设备时
    public void unBound(){
        // Scheduled on the main thread; if no hardware device was loaded, the filter drops the
        // null and nothing is called.
        Observable.just(hardwareDeviceObs.get())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(s -> s != null)
                .subscribe(s -> s.prefromUnBound());
    }
}
