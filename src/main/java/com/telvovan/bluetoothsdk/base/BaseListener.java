package com.telvovan.bluetoothsdk.base;

import android.bluetooth.BluetoothDevice;

/**
 * Adapter and discovery callbacks shared by the classic and the BLE listener. They arrive on the
 * main thread, from the system broadcasts.
 */
public interface BaseListener {

    /**
     * BluetoothAdapter.ACTION_STATE_CHANGED: the previous and the new adapter state
     * (BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF).
     */
    void onActionStateChanged(int preState, int state);

    /**
     * BluetoothAdapter.ACTION_DISCOVERY_STARTED or ACTION_DISCOVERY_FINISHED, as the action string.
     */
    void onActionDiscoveryStateChanged(String discoveryState);

    /**
     * BluetoothAdapter.ACTION_SCAN_MODE_CHANGED: the previous and the new scan mode.
     */
    void onActionScanModeChanged(int preScanMode, int scanMode);

    /**
     * The connection state of the controller's link: 0 none, 1 listen (a connect attempt failed,
     * nothing is linked), 2 connecting, 3 connected, 4 disconnected, 6 connected with the
     * characteristics ready (BLE only). May arrive on a Bluetooth thread.
     */
    void onBluetoothServiceStateChanged(int state);

    /**
     * BluetoothDevice.ACTION_FOUND: the device with the name and RSSI the discovery reported.
     */
    void onActionDeviceFound(BluetoothDevice device, String name, short rssi);
}
