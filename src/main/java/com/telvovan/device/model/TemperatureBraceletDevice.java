/*
 * A temperature bracelet device typed TEMPERATUREBRACELET, so IDevice.init creates the bracelet
 * bound, measure and scan managers during construction; attach simply defers to IDevice.
 */
package com.telvovan.device.model;

import android.content.Context;

import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;

import java.io.Serializable;

public class TemperatureBraceletDevice extends IDevice implements Serializable {
    public TemperatureBraceletDevice(Context context, String address, String name) {
        super(context, DeviceType.TEMPERATUREBRACELET, address, name);
    }


    @Override
    public void attach(DeviceBehaviorObserver observer) {
        super.attach(observer);
    }
}
