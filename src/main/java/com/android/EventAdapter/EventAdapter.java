/*
 * Singleton that starts and stops the Bluetooth services through explicit intents and holds the
 * device a scan matched. The scanning methods start a discovery service with the target address in
 * the "mac" extra. When that service sees the address, it stores the device here and calls the
 * matching connect method, which starts a GATT service. Each stop method builds an intent for the
 * same service class, so it stops whichever instance is running.
 */
package com.android.EventAdapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.android.EventAdapter.service.discovery.device.DeviceDiscoveryServiceForBLE;
import com.android.EventAdapter.service.discovery.device.DeviceDiscoveryServiceForBT;
import com.android.EventAdapter.service.gatt.GattServiceForBLE;
import com.android.EventAdapter.service.gatt.GattServiceForBT;

public class EventAdapter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static EventAdapter ourInstance = new EventAdapter();

    /**
     * Set by the discovery services just before they call a connect method.
     */
    private BluetoothDevice bluetoothDevice;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public static EventAdapter getInstance() {
        return ourInstance;
    }

    /**
     * The intent carries no extras; the discovery services store the device with
     * setBluetoothDevice before calling this.
     */
    public void connectDevice(Context context, BluetoothDevice device){
        Intent intent = new Intent(context, GattServiceForBT.class);
        context.startService(intent);
    }

    public void closeConnection(Context context){
        Intent intent = new Intent(context, GattServiceForBT.class);
        context.stopService(intent);
    }

    public void connectBLEDevice(Context context, BluetoothDevice device){
        Intent intent = new Intent(context, GattServiceForBLE.class);
        context.startService(intent);
    }

    public void closeBLEConnection(Context context){
        Intent intent = new Intent(context, GattServiceForBLE.class);
        context.stopService(intent);
    }

    public void startScanningForBT(Context context, String mac){
        Intent intent = new Intent(context, DeviceDiscoveryServiceForBT.class);
        // The discovery services read this key in onStartCommand; a null mac leaves their previous
        // target in place.
        intent.putExtra("mac", mac);
        context.startService(intent);
    }

    public void stopScanningForBT(Context context){
        Intent intent = new Intent(context, DeviceDiscoveryServiceForBT.class);
        context.stopService(intent);
    }

    public void startScanningForBLE(Context context, String mac){
        Intent intent = new Intent(context, DeviceDiscoveryServiceForBLE.class);
        intent.putExtra("mac", mac);
        context.startService(intent);
    }

    public void stopScanningForBLE(Context context){
        Intent intent = new Intent(context, DeviceDiscoveryServiceForBLE.class);
        context.stopService(intent);
    }

}
