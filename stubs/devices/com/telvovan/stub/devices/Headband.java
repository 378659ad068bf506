// Stand-in for the headband (heart rate, SpO2, respiration and body temperature), a BLE device
// that advertises a "Device-III" name: it answers the app's version query with the version frame of
// its given firmware record (hardware type, market type, version, release date). Sent the start
// command (49 bytes, in pieces), it answers that it has started and then sends a real-time frame
// of its given raw sample every sample interval (3 seconds plus the code in byte 21 of the
// command) while the link is open.
package com.telvovan.stub.devices;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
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
    /** Frame class of the start command and of the started answer. */
    private static final int CLASS_START = 5;
    /** Frame class of real-time frames. */
    private static final int CLASS_REAL_TIME = 2;
    /** Length of the start command. */
    private static final int START_LENGTH = 49;

    private final int mHardwareType;
    private final int mMarketType;
    private final int[] mVersion;
    private final int mYear;
    private final int mMonth;
    private final int mDay;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** The start command while its pieces arrive. */
    private ByteArrayOutputStream mCommand;
    /** Counts starts, so that the frames of an earlier start end. */
    private volatile int mStarts;
    /**
     * The raw sample of the real-time frames (bytes 20 to 39): heart rate, respiration rate,
     * skin and ambient temperature sensor bytes and the battery byte, the rest as the device's
     * own sample frame has them.
     */
    private volatile int[] mSample = sample(78, 11, 0x8C, 0x6A, 0xAF);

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

    /** The raw bytes the headband's sensors give for its next real-time frames. */
    public void setSample(int heartRate, int respirationRate, int skin, int ambient, int battery) {
        mSample = sample(heartRate, respirationRate, skin, ambient, battery);
    }

    private static int[] sample(int heartRate, int respirationRate, int skin, int ambient, int battery) {
        return new int[]{heartRate, 0x63, 0, 0, 0x41, 0x4C, 0, 0, ambient, 0x01, battery, skin,
                respirationRate, 0x01, 0x01, 0x01, 0x52, 0x37, 0x04, 0x64};
    }

    @Override
    protected synchronized List<byte[]> answer(byte[] written) {
        boolean header = written.length > 17 && (written[0] & 0xFF) == 0xEB && (written[1] & 0xFF) == 0x90;
        int frameClass = header ? (written[2] & 0x1F) >>> 1 : -1;
        if (frameClass == CLASS_PARAMETERS && written[17] == CODE_VERSION) {
            return Collections.singletonList(versionFrame());
        }
        if (frameClass == CLASS_START) {
            mCommand = new ByteArrayOutputStream();
        }
        if (mCommand != null) {
            mCommand.write(written, 0, written.length);
            if (mCommand.size() >= START_LENGTH) {
                byte[] command = mCommand.toByteArray();
                mCommand = null;
                int starts = ++mStarts;
                long interval = ((command[21] & 0xFF) + 3) * 1000L;
                mMain.postDelayed(() -> stream(starts, interval), interval);
                return Collections.singletonList(bytes(checksum(header(CLASS_START, 17, 0))));
            }
        }
        return Collections.emptyList();
    }

    /** Sends a real-time frame and the next one an interval later, while the start holds. */
    private void stream(int starts, long interval) {
        if (starts != mStarts || !isLinked()) {
            return;
        }
        int[] frame = header(CLASS_REAL_TIME, 40, 23);
        frame[3] = 0xC1;
        frame[19] = 20;
        System.arraycopy(mSample, 0, frame, 20, 20);
        send(bytes(checksum(frame)));
        mMain.postDelayed(() -> stream(starts, interval), interval);
    }

    /** A frame of the given length: markers, class, the clock and the length of the body. */
    private static int[] header(int frameClass, int length, int body) {
        int[] frame = new int[length];
        frame[0] = 0xEB;
        frame[1] = 0x90;
        frame[2] = frameClass << 1;
        frame[3] = 0x01;
        frame[4] = 0x01;
        frame[6] = 0x0F;
        frame[7] = 0x42;
        frame[8] = 0x42;
        Calendar epoch = Calendar.getInstance();
        epoch.clear();
        epoch.set(2009, Calendar.JANUARY, 1);
        long seconds = (System.currentTimeMillis() - epoch.getTimeInMillis()) / 1000;
        for (int i = 0; i < 4; i++) {
            frame[9 + i] = (int) (seconds >>> (24 - 8 * i)) & 0xFF;
        }
        frame[13] = body;
        return frame;
    }

    /** The sum of all bytes but 15 and 16, in bytes 15 and 16. */
    private static int[] checksum(int[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length; i++) {
            if (i != 15 && i != 16) {
                sum += frame[i];
            }
        }
        frame[15] = (sum >> 8) & 0xFF;
        frame[16] = sum & 0xFF;
        return frame;
    }

    private static byte[] bytes(int[] frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        return bytes;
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
        return bytes(checksum(frame));
    }

    static int bcd(int value) {
        return ((value / 10) << 4) | (value % 10);
    }
}
