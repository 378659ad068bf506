package com.telvovan.host;

import com.telvovan.AppContext;
import com.telvovan.bluetoothsdk.BluetoothController;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.stub.devices.Radio;
import com.telvovan.stub.devices.StandInDevice;

import org.junit.rules.ExternalResource;

/**
 * The device stand-ins of a test ({@code @Rule public final Devices devices = new Devices();}):
 * the phone's radio starts switched on, and at the end of the test the stand-ins go out of range.
 * The Bluetooth controllers let their links go (FreshProcess forgets them before the next test).
 */
public class Devices extends ExternalResource {

    @Override
    protected void before() {
        AppContext.isHomeBloodPressureBound = false;
        Radio.switchedOn();
    }

    /** The stand-in is switched on near the phone. */
    public <D extends StandInDevice> D switchOn(D device) {
        device.switchOn();
        return device;
    }

    @Override
    protected void after() {
        Radio.clear();
        BluetoothLEController.getInstance().disconnect();
        BluetoothLEController.getInstance().release();
        BluetoothController.getInstance().disconnect();
        BluetoothController.getInstance().release();
    }
}
