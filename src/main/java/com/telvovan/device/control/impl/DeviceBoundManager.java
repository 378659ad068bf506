/*
 * Base class for bind managers that holds the context, the target device and optional BLE and
 * classic presenters. Subclasses create the presenters, and these helpers stop, disconnect and
 * release whichever ones exist.
 */
package com.telvovan.device.control.impl;

import android.content.Context;

import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;

/**
 * @description: 设备绑定管理器基类
 */
public abstract class DeviceBoundManager implements IDeviceBoundManager {

    public Context mContext;
    public IDevice mDevice;

    /**
     * Either presenter may be null; every helper checks before use, and release() sets both back
     * to null.
     */
    public BleBluetoothPresenter mBlePresenter;
    public ClassicBluetoothPresenter mClassicPresenter;

    public DeviceBoundManager(Context context, IDevice dev) {
        this.mContext = context;
        this.mDevice = dev;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // A scan is stopped only if the presenter reports it is scanning.
        if (mBlePresenter != null && mBlePresenter.isScanning()) {
            mBlePresenter.stopScan();
        }
        if (mClassicPresenter != null && mClassicPresenter.isScanning()) {
            mClassicPresenter.stopScan();
        }
    }

    /**
     * 解注册，恢复默认状态
     */
    public void release() {
        // Errors from either presenter's release are printed and swallowed; if the BLE release
        // throws, the classic release is skipped.
        try {
            if (mBlePresenter != null)
                mBlePresenter.release();

            if (mClassicPresenter != null)
                mClassicPresenter.release();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The presenters are nulled even when release failed, so later calls start from fresh
        // instances.
        mClassicPresenter = null;
        mBlePresenter = null;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Callers should disconnect before release(), because release clears the references this
        // uses.
        if (mBlePresenter != null)
            mBlePresenter.disconnect();
        if (mClassicPresenter != null)
            mClassicPresenter.disconnect();
    }
}
