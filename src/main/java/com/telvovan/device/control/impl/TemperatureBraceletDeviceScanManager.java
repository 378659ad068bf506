/*
 * Runs Bluetooth LE discovery for a temperature bracelet and passes each found device to the
 * owning device's observers, restarting discovery on its own until stopScan. startScan lazily
 * creates one BleBluetoothPresenter that reports back to this class, then starts it with 3; below
 * API 18 it reports DEVICE_SCAN_FINISH instead. When discovery finishes and the scan was neither
 * cancelled nor already retrying, retryScan stops and rescans. isRetrying clears once discovery
 * reports it has started again. The remaining listener callbacks do nothing.
 */
package com.telvovan.device.control.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import com.telvovan.device.control.observer.DeviceBehaviorContants;
import com.telvovan.device.model.IDevice;
import com.telvovan.presenter.device.bluetooth.BleBluetoothPresenter;
import com.telvovan.presenter.device.bound.IBluetoothOperationResultListener;

public class TemperatureBraceletDeviceScanManager extends DeviceScanManager implements IBluetoothOperationResultListener {
    /**
     * Private and never reset in this class, so once stopScan runs this instance no longer
     * retries, even if startScan is called again.
     */
    private boolean isCanceled = false;
    private boolean isRetrying = false;

    public TemperatureBraceletDeviceScanManager(Context context, IDevice device) {
        super(context, device);
    }

    @Override
    public void startScan() {
        if (Build.VERSION.SDK_INT >= 18) {  //如果手机安卓版本支持蓝牙4.0
            initBle();
            mBlePresenter.startScan(3);
        } else {
            mDevice.notifyAlls(DeviceBehaviorContants.DEVICE_SCAN_FINISH);
        }
    }

    private void initBle() {
        // The presenter is built once and reused by every retry, so the listener is registered
        // only once.
        if (mBlePresenter == null) {
            mBlePresenter = new BleBluetoothPresenter();
            mBlePresenter.setBluetoothOperationResultListener(this);
        }
    }

    @Override
    public void stopScan() {
        // Set before stopping, so the discovery-finished event caused by the stop does not trigger
        // a retry.
        isCanceled = true;
        extracStop();
        release();
    }

    @Override
    public void onBluetoothServiceStateChanged(int state) {

    }

    @Override
    public void onActionDeviceFound(BluetoothDevice device, String deviceName,  short rssi) {
        // Observers receive device, deviceName and rssi, in that order, as the extra arguments of
        // DEVICE_SCAN_RESULT.
        mDevice.notifyAlls(DeviceBehaviorContants.DEVICE_SCAN_RESULT, device, deviceName, rssi);
    }

    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {
        // Only a finish that was not caused by a cancel or an ongoing retry restarts the scan; a
        // started event ends the retry window.
        if (discoveryState.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !isCanceled && !isRetrying) {
            retryScan();
        } else if (discoveryState.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            isRetrying = false;
        }
    }

    private void retryScan() {
        // Set before extracStop, so a finished event raised by that stop is ignored instead of
        // starting a second retry.
        isRetrying = true;
        this.extracStop();
        startScan();
    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDisallowedOpenBluetooth4Ble() {
    }

    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] value) {
    }
}
