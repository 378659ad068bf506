// Stand-in for the blood-pressure meter. The BLE model advertises an "SZLSD" name and offers its
// GATT service; the classic (dual-mode) model advertises "HHW-UART-S10" and takes an RFCOMM
// connection. Binding needs no frames from it. Asked to measure (FE 81 .. 01 0F), it sends the
// result frame of its given reading: 24 bytes from FF to FE, systolic, diastolic and pulse in
// bytes 10 to 12; or, when the measurement fails, its error frame: FE 83, the error code, 00 00 03.
package com.telvovan.stub.devices;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BloodPressureMeter extends StandInDevice {

    private static final UUID[] GATT = {
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")};

    private static final int START = 0x81;
    private static final int ERROR = 0x83;

    /** Systolic, diastolic and pulse; null until a reading is given. */
    private volatile int[] mReading;
    /** The error code of a failing measurement, or -1. */
    private volatile int mError = -1;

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

    /** What the meter measures when the app starts a measurement. */
    public void setReading(int systolic, int diastolic, int pulse) {
        mReading = new int[]{systolic, diastolic, pulse};
        mError = -1;
    }

    /** The next measurements fail with this error code (the cuff is not worn, for instance). */
    public void setError(int code) {
        mError = code;
    }

    @Override
    protected List<byte[]> answer(byte[] written) {
        int[] reading = mReading;
        int error = mError;
        boolean start = written.length >= 2 && (written[0] & 0xFF) == 0xFE && (written[1] & 0xFF) == START;
        if (start && error >= 0) {
            return Collections.singletonList(new byte[]{(byte) 0xFE, (byte) ERROR, (byte) error, 0, 0, 0x03});
        }
        if (start && reading != null) {
            byte[] result = new byte[24];
            result[0] = (byte) 0xFF;
            result[10] = (byte) reading[0];
            result[11] = (byte) reading[1];
            result[12] = (byte) reading[2];
            result[23] = (byte) 0xFE;
            return Collections.singletonList(result);
        }
        return Collections.emptyList();
    }
}
