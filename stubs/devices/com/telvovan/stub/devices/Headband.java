// Stand-in for the headband (heart rate, SpO2, respiration and body temperature), a BLE device
// that advertises a "Device-III" name: it answers the app's version query with the version frame of
// its given firmware record (hardware type, market type, version, release date).
package com.telvovan.stub.devices;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Headband extends StandInDevice {

    private static final UUID[] GATT = {
            UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};

    /** Frame class of parameter and version frames (bits 1 to 4 of byte 2). */
    private static final int CLASS_PARAMETERS = 10;
    /** Code of the version query and of its answer (byte 17). */
    private static final int CODE_VERSION = 8;

    private final int mHardwareType;
    private final int mMarketType;
    private final int[] mVersion;
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    /**
     * version holds four hexadecimal digits ("1.0.2.5"); the release date is year, month and day.
     */
    public Headband(String name, String address, int hardwareType, int marketType, String version,
                    int year, int month, int day) {
        super(name, address, GATT);
        mHardwareType = hardwareType;
        mMarketType = marketType;
        String[] digits = version.split("\\.");
        mVersion = new int[4];
        for (int i = 0; i < 4; i++) {
            mVersion[i] = Integer.parseInt(digits[i], 16);
        }
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    protected List<byte[]> answer(byte[] written) {
        if (written.length > 17 && (written[0] & 0xFF) == 0xEB && (written[1] & 0xFF) == 0x90
                && ((written[2] & 0x1F) >>> 1) == CLASS_PARAMETERS && written[17] == CODE_VERSION) {
            return Collections.singletonList(versionFrame());
        }
        return Collections.emptyList();
    }

    /** Header of 17 bytes (length of the body in byte 13, sum in bytes 15 and 16), body of 42. */
    private byte[] versionFrame() {
        int[] frame = new int[59];
        frame[0] = 0xEB;
        frame[1] = 0x90;
        frame[2] = CLASS_PARAMETERS << 1;
        frame[3] = 0x41;
        frame[4] = 0x01;
        frame[13] = 42;
        frame[17] = CODE_VERSION;
        frame[52] = (mHardwareType << 4) | mMarketType;
        frame[53] = (mVersion[0] << 4) | mVersion[1];
        frame[54] = (mVersion[2] << 4) | mVersion[3];
        frame[55] = bcd(mDay);
        frame[56] = bcd(mMonth);
        frame[57] = bcd(mYear % 100);
        frame[58] = bcd(mYear / 100);
        int sum = 0;
        for (int i = 0; i < frame.length; i++) {
            if (i != 15 && i != 16) {
                sum += frame[i];
            }
        }
        frame[15] = (sum >> 8) & 0xFF;
        frame[16] = sum & 0xFF;
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        return bytes;
    }

    static int bcd(int value) {
        return ((value / 10) << 4) | (value % 10);
    }
}
