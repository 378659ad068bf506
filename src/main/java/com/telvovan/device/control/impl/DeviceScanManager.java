/*
 * Base class for scan managers that holds the context, target device and optional BLE and classic
 * presenters. It gives subclasses a stop that keeps the presenters and a release that discards
 * them.
 */
package com.telvovan.device.control.impl;

import android.content.Context;

import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;

/**
 * @description: 设备扫描管理器基类
 */
public abstract class DeviceScanManager implements IDeviceScanManager {

    public Context mContext;
    public IDevice mDevice;

    public BleBluetoothPresenter mBlePresenter;
    public ClassicBluetoothPresenter mClassicPresenter;


    public DeviceScanManager(Context context, IDevice dev) {
        this.mContext = context;
        this.mDevice = dev;
    }

    /**
     * 解除注册
     */
    public void release() {
        // Unlike the bind manager's release, exceptions are not caught here, and each reference is
        // nulled only after its own release returns.
        if (mBlePresenter != null) {
            mBlePresenter.release();
            mBlePresenter = null;
        }
        if (mClassicPresenter != null) {
            mClassicPresenter.release();
            mClassicPresenter = null;
        }
    }

    /**
     * 停止搜索
     */
    public void extracStop() {
        // Calls stopScan on each existing presenter without checking whether it is scanning, and
        // keeps both for reuse.
        if (mBlePresenter != null) {
            mBlePresenter.stopScan();
        }
        if (mClassicPresenter != null) {
            mClassicPresenter.stopScan();
        }
    }
}
