/*
 * Base for every device: it holds the device's identity, a list of observers, and three managers
 * chosen by type. The four-argument constructor stores the fields and then calls init, which
 * builds the bound, measure and scan managers for HEADBAND, BLOODPRESSURE or TEMPERATUREBRACELET
 * and hands each one this device. The managers report back through notifyAlls, which passes an
 * action code and its arguments to every attached observer. The prefrom* methods forward bound,
 * cancel, unbound, measure and scan requests to those managers, and only log when the manager is
 * null.
 */
package com.telvovan.device.model;

import android.content.Context;
import android.util.Log;

import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.impl.BloodpressureDeviceBoundManager;
import com.telvovan.device.control.impl.BloodpressureDeviceMeasureManager;
import com.telvovan.device.control.impl.BloodpressureDeviceScanManager;
import com.telvovan.device.control.impl.HeadbandDeviceBoundManager;
import com.telvovan.device.control.impl.HeadbandDeviceMeasureManager;
import com.telvovan.device.control.impl.HeadbandDeviceScanManager;
import com.telvovan.device.control.impl.IDeviceBoundManager;
import com.telvovan.device.control.impl.IDeviceMeasureManager;
import com.telvovan.device.control.impl.IDeviceScanManager;
import com.telvovan.device.control.impl.TemperatureBraceletDeviceBoundManager;
import com.telvovan.device.control.impl.TemperatureBraceletDeviceMeasureManager;
import com.telvovan.device.control.impl.TemperatureBraceletDeviceScanManager;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class IDevice {
    private String TAG = "IDevice";
    /**
     * Kept in attach order, with duplicates allowed, so an observer attached twice gets every
     * action twice; remove deletes only the first occurrence.
     */
    public List<DeviceBehaviorObserver> obsList = new ArrayList<>();
    public String address;
    public String name;
    public DeviceType type;
    public IDeviceBoundManager deviceBoundManager;
    public IDeviceMeasureManager deviceMeasureManager;
    public IDeviceScanManager deviceScanManager;
    public Context mContext;

    /**
     * Leaves all managers null, so every prefrom* call only logs and isMeasuring returns false.
     */
    public IDevice() {
    }

    public IDevice(Context context, DeviceType type, String address, String name) {
        this.type = type;
        this.address = address;
        this.mContext = context;
        this.name = name;
        // Runs inside the superclass constructor, so subclass fields such as mBpType still hold no
        // value when the managers are built.
        init(context, type);
    }

    public void attach(DeviceBehaviorObserver observer) {
        obsList.add(observer);
    }

    public void remove(DeviceBehaviorObserver observer) {
        obsList.remove(observer);
    }

    public void removeAll() {
        obsList.clear();
    }

    /**
     * 所有观察者,产生行为
     *
     * @param action
     * @param os     附加参数
     */
    public void notifyAlls(int action, Object... os) {
        // The size is read on every pass, so an observer attached during a notification also
        // receives that action; os is passed on as the same varargs array.
        for (int i = 0; i < obsList.size(); i++) {
            obsList.get(i).notifyObserver(action, os);
        }
    }

    public void init(Context context, DeviceType type) {
        // A type with no case leaves all three managers unchanged, which is null on construction;
        // a null type makes the switch throw NullPointerException.
        switch (type) {
            case HEADBAND:
                deviceBoundManager = new HeadbandDeviceBoundManager(context, this);
                deviceMeasureManager = new HeadbandDeviceMeasureManager(context, this);
                deviceScanManager = new HeadbandDeviceScanManager(context, this);
                break;
            case BLOODPRESSURE:
                deviceBoundManager = new BloodpressureDeviceBoundManager(context, this);
                deviceMeasureManager = new BloodpressureDeviceMeasureManager(context, this);
                deviceScanManager = new BloodpressureDeviceScanManager(context, this);
                break;
            case TEMPERATUREBRACELET:
                deviceBoundManager = new TemperatureBraceletDeviceBoundManager(context,this);
                deviceMeasureManager = new TemperatureBraceletDeviceMeasureManager(context,this);
                deviceScanManager = new TemperatureBraceletDeviceScanManager(context,this);
                break;
        }
    }

    public void prefromBound() {
        if (deviceBoundManager != null) {
            deviceBoundManager.bound();
        } else {
            Log.e("cim", "prefromBound->deviceBoundManager is null");
        }
    }

    public void prefromCancel(){
        if (deviceBoundManager != null) {
            deviceBoundManager.cancel();
        } else {
            Log.e("cim", "prefromCancel->deviceBoundManager is null");
        }
    }

    public void prefromUnBound() {
        if (deviceBoundManager != null) {
            deviceBoundManager.unbound();
        } else {
            Log.e("cim", "prefromUnBound->deviceBoundManager is null");
        }
    }

    public void prefromStartMeasure() {
        if (deviceMeasureManager != null) {
            deviceMeasureManager.start();
        } else {
            Log.e("cim", "prefromStartMeasure devicew measure manager is null");
        }
    }

    public void prefromStopMeasure() {
        if (deviceMeasureManager != null) {
            deviceMeasureManager.stop();
        } else {
            Log.e("cim", "prefromStopMeasure->devicew measure manager is null");
        }
    }

    public void prefromStartScan() {
        if (deviceScanManager != null) {
            deviceScanManager.startScan();
        } else {
            Log.e("cim", "prefromStartScan devicew scan manager is null");
        }
    }

    public void prefromStopScan() {
        if (deviceScanManager != null) {
            deviceScanManager.stopScan();
        } else {
            Log.e("cim", "prefromStopScan->devicew scan manager is null");
        }
    }

    public boolean isMeasuring() {
        if (deviceMeasureManager != null) {
            return deviceMeasureManager.isMeasuring();
        } else {
            Log.e("cim", "isMeasuring->deviceMeasureManager is null");
        }
        return false;
    }

    /**
     * With no measure manager this does nothing at all, unlike the other forwarders, which log.
     */
    public void setMeasuring(boolean isMeasuring) {
        if (deviceMeasureManager != null) {
            deviceMeasureManager.setMeasure(isMeasuring);
        }
    }

    public boolean isBounding() {
        if (deviceMeasureManager != null) {
            return deviceBoundManager.isBounding();
        } else {
            Log.e("cim", "isBounding->deviceBoundManager is null");
        }
        return false;
    }

    @Override
    public String toString() {
        // Produces IDevice{name='…', address='…', type=…}, and shows null for any field that is
        // unset.
        return "IDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", type=" + type +
                '}';
    }
}
