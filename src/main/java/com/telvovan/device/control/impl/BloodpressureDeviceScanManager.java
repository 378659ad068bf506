/*
 * Scans for blood pressure monitors with BLE when API 18+ and the "bp_scan_ble" preference
 * (default true) allow it, otherwise with classic Bluetooth. Each found device is forwarded to the
 * device's listeners. When discovery finishes, the scan restarts by itself until stopScan() is
 * called. isRetrying prevents overlapping restarts between a finish event and the next start
 * event.
 */
package com.telvovan.device.control.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import com.telvovan.AppContext;
import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bluetooth.ClassicBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;

/**
 * @description: 血压计扫描管理器
 */
public class BloodpressureDeviceScanManager extends DeviceScanManager implements IBluetoothOperationResultListener {

    /**
     * Set by stopScan() and never reset, so once stopped this instance no longer restarts scans
     * when discovery ends.
     */
    private boolean isCanceled = false;
    /**
     * True from a restart until the next ACTION_DISCOVERY_STARTED, so extra finish events in
     * between do not trigger another restart.
     */
    private boolean isRetrying = false;


    public BloodpressureDeviceScanManager(Context context, IDevice dev) {
        super(context, dev);
    }

    private void initClassic() {
        if (mClassicPresenter == null) {
            mClassicPresenter = new ClassicBluetoothPresenter();
            mClassicPresenter.setBluetoothOperationResultListener(this);
        }
    }

    private void initBle() {
        if (mBlePresenter == null) {
            mBlePresenter = new BleBluetoothPresenter();
            mBlePresenter.setBluetoothOperationResultListener(this);
        }
    }

    @Override
    public void startScan() {
        // The preference is read on every start, including automatic restarts, so a change takes
        // effect on the next cycle.
        boolean choose_ble = AppContext.getSharedPreferences().getBoolean("bp_scan_ble", true);
        if (Build.VERSION.SDK_INT >= 18 && choose_ble) {
            initBle();
            mBlePresenter.startScan(2);
        } else {
            initClassic();
            mClassicPresenter.startScan(2);
        }
    }

    @Override
    public void stopScan() {
        // Set before stopping so the discovery-finished event caused by this stop does not trigger
        // a restart.
        isCanceled = true;
        extracStop();
        release();
    }


    @Override
    public void onBluetoothServiceStateChanged(int state) {

    }

    @Override
    public void onActionDeviceFound(BluetoothDevice bluetoothDevice, String name, short rssi) {
        // Code 18 carries the device, name and signal strength; no filtering is done here.
        mDevice.notifyAlls(18, bluetoothDevice, name, rssi);
    }

    @Override
    public void onActionDiscoveryStateChanged(String action) {
        // Finish events restart the scan only while it is not cancelled and no restart is already
        // pending.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isCanceled && !isRetrying) {
            retryScan();

        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            isRetrying = false;
        }
    }

    /**
     * 扫描结束后重新开始扫描
     */
    private void retryScan() {
        // extracStop keeps the presenters, so startScan reuses them rather than creating new ones.
        isRetrying = true;
        extracStop();
        startScan();
    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onReadData(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {

    }
}
