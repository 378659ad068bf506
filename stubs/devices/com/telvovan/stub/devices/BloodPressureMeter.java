// Stand-in for the blood-pressure meter. The BLE model advertises an "SZLSD" name and offers its
// GATT service; the classic (dual-mode) model advertises "HHW-UART-S10" and takes an RFCOMM
// connection. Binding needs no frames from it; what it sends while measuring is sent with send().
package com.telvovan.stub.devices;

import java.util.UUID;

public class BloodPressureMeter extends StandInDevice {

    private static final UUID[] GATT = {
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")};

    /** The BLE model. */
    public static BloodPressureMeter ble(String name, String address) {
        return new BloodPressureMeter(name, address, GATT);
    }

    /** The classic model. */
    public static BloodPressureMeter classic(String name, String address) {
        return new BloodPressureMeter(name, address, null);
    }

    private BloodPressureMeter(String name, String address, UUID[] gatt) {
        super(name, address, gatt);
    }
}
