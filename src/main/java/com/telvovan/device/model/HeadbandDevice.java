/*
 * A headband device typed HEADBAND, so IDevice.init creates the headband bound, measure and scan
 * managers during construction; attach defers to IDevice.
 */
package com.telvovan.device.model;

import android.content.Context;

import com.telvovan.data.model.DeviceType;
import com.telvovan.device.control.observer.DeviceBehaviorObserver;

import java.io.Serializable;

public class HeadbandDevice extends IDevice implements Serializable {

    public HeadbandDevice(Context context, String address, String name) {
        super(context, DeviceType.HEADBAND, address, name);
    }

    @Override
    public void attach(DeviceBehaviorObserver observer) {
        super.attach(observer);
    }

}
