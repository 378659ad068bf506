package com.telvovan.bluetoothsdk.base;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Listener of the BLE controller. The characteristic callbacks arrive on the GATT callback thread,
 * with the value in characteristic.getValue().
 */
public interface BluetoothLEListener extends BaseListener {

    /**
     * A characteristic read finished successfully.
     */
    void onReadData(BluetoothGattCharacteristic characteristic);

    /**
     * A write to the write characteristic finished.
     */
    void onWriteData(BluetoothGattCharacteristic characteristic);

    /**
     * The device notified a new value of the notify characteristic.
     */
    void onDataChanged(BluetoothGattCharacteristic characteristic);
}
