package com.android.EventAdapter.events;

import android.bluetooth.BluetoothDevice;

/**
 * A device a discovery found, with its name. The BLE discovery service produces one with both
 * null.
 */
public class DiscoveredDevicesEvent {

    private final BluetoothDevice mDevice;
    private final String mName;

    public DiscoveredDevicesEvent(BluetoothDevice device, String name) {
        mDevice = device;
        mName = name;
    }

    @Override
    public String toString() {
        return "DiscoveredDevicesEvent{" + "mDevice=" + mDevice + ", mName=" + mName + '}';
    }
}
