/*
 * Base class for measure managers that holds the context and device used by subclasses.
 */
package com.telvovan.device.control.impl;

import android.content.Context;

import com.telvovan.device.model.IDevice;

/**
 * @description: 设备测量管理器基类
 */

public abstract class DeviceMeasureManager implements IDeviceMeasureManager {

    public Context mContext;
    public IDevice mDevice;

    public DeviceMeasureManager(Context context, IDevice dev) {
        this.mContext = context;
        this.mDevice = dev;
    }

}
