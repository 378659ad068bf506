// Stand-in for the phone's Bluetooth radio, which a test host lacks: Robolectric's adapter shadow
// keeps the adapter state but sends none of the adapter broadcasts. This one sends them as the
// system does (ACTION_STATE_CHANGED when the radio is switched, ACTION_DISCOVERY_STARTED,
// ACTION_FOUND for each stand-in device in range and ACTION_DISCOVERY_FINISHED for a discovery).
// Registered in robolectric.properties.
package com.telvovan.stub.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(BluetoothAdapter.class)
public class Radio extends ShadowBluetoothAdapter {

    /** How long a discovery runs when nobody cancels it, as on a phone. */
    private static final long DISCOVERY_MILLIS = 12000;

    private static final List<StandInDevice> sInRange = new CopyOnWriteArrayList<>();

    /** Counts discoveries, so that the end of an old one is not reported for a newer one. */
    private int mDiscovery;

    /** The stand-in comes into range: discoveries find it and the app can connect to it. */
    static void add(StandInDevice device) {
        sInRange.add(device);
    }

    /** The stand-in is no longer in range. */
    static void remove(StandInDevice device) {
        sInRange.remove(device);
    }

    /** No stand-in is in range any more. */
    public static void clear() {
        for (StandInDevice device : sInRange) {
            device.leave();
        }
        sInRange.clear();
    }

    /** The radio was on before the app started; no broadcast. */
    public static void switchedOn() {
        Radio radio = of();
        radio.setState(BluetoothAdapter.STATE_ON);
    }

    static Radio of() {
        return (Radio) org.robolectric.shadow.api.Shadow.extract(BluetoothAdapter.getDefaultAdapter());
    }

    @Implementation
    @Override
    protected boolean enable() {
        if (isEnabled()) {
            return true;
        }
        super.enable();
        stateChanged(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_ON);
        stateChanged(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON);
        return true;
    }

    @Implementation
    @Override
    protected boolean disable() {
        if (!isEnabled()) {
            return true;
        }
        cancelDiscovery();
        super.disable();
        stateChanged(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF);
        stateChanged(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF);
        return true;
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled()) {
            return false;
        }
        super.startDiscovery();
        int discovery = ++mDiscovery;
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        Handler main = new Handler(Looper.getMainLooper());
        for (StandInDevice device : sInRange) {
            main.post(() -> {
                if (discovery == mDiscovery && isDiscovering()) {
                    found(device);
                }
            });
        }
        main.postDelayed(() -> {
            if (discovery == mDiscovery && isDiscovering()) {
                Radio.super.cancelDiscovery();
                send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        }, DISCOVERY_MILLIS);
        return true;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean discovering = isDiscovering();
        super.cancelDiscovery();
        mDiscovery++;
        if (discovering) {
            send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        return true;
    }

    private void found(StandInDevice device) {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device.device());
        found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
        found.putExtra(BluetoothDevice.EXTRA_RSSI, device.getRssi());
        send(found);
    }

    private void stateChanged(int previous, int state) {
        Intent changed = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        changed.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous);
        changed.putExtra(BluetoothAdapter.EXTRA_STATE, state);
        send(changed);
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
