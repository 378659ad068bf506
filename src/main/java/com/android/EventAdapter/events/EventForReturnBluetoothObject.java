package com.android.EventAdapter.events;

import android.bluetooth.BluetoothSocket;

/**
 * Hands a connected classic socket to whoever reads from it. Flag 100 means connected.
 */
public class EventForReturnBluetoothObject {

    private final int mFlag;
    private final BluetoothSocket mBluetoothSocket;

    public EventForReturnBluetoothObject(int flag, BluetoothSocket bluetoothSocket) {
        mFlag = flag;
        mBluetoothSocket = bluetoothSocket;
    }

    public int getmFlag() {
        return mFlag;
    }

    public BluetoothSocket getmBluetoothSocket() {
        return mBluetoothSocket;
    }
}
