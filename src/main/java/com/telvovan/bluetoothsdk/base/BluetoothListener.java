package com.telvovan.bluetoothsdk.base;

import android.bluetooth.BluetoothDevice;

/**
 * Listener of the classic (RFCOMM) controller.
 */
public interface BluetoothListener extends BaseListener {

    /**
     * Bytes read from the connected device, on the controller's reading thread.
     */
    void onReadData(BluetoothDevice device, byte[] data);
}
