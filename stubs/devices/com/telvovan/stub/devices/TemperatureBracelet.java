// Stand-in for the children's temperature bracelet, a BLE device that advertises a
// "CIM thermometer" name. It speaks the bracelet's 20-byte frames (EB 90 01, the code in byte 3, a
// body in bytes 4 to 17, the sum plus one in bytes 18 and 19): it acknowledges the clock, parameter
// and screen settings (keeping the warning temperatures it is sent), reports its state (wear,
// battery, warning temperatures, interval, address, version), reports an empty flash store, and
// answers a read of the temperature with its given reading, which it also sends when it measures.
package com.telvovan.stub.devices;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TemperatureBracelet extends StandInDevice {

    private static final UUID[] GATT = {
            UUID.fromString("00007480-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00007481-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00007480-0000-1000-8000-00805f9b34fb")};

    // Codes the app sends in byte 3.
    private static final int SET_CLOCK = 0x00;
    private static final int SET_PARAMETERS = 0x01;
    private static final int FLASH = 0x02;
    private static final int READ_STATE = 0x03;
    private static final int READ_ONCE = 0x04;
    private static final int SET_SCREEN = 0x05;
    // Codes the bracelet answers with in byte 3.
    private static final int TEMPERATURE = 0x00;
    private static final int STATE = 0x02;
    private static final int REPLY = 0x03;
    private static final int FLASH_COUNT = 0x04;

    private final int mBattery;
    private final int mVersion;
    /** Warning temperatures in hundredths of a degree, as last set. */
    private volatile int mWarning1 = 3750;
    private volatile int mWarning2 = 3900;
    private volatile int mIntervalSeconds = 6;
    /** The reading in hundredths of a degree: core, object and ambient temperature. */
    private volatile int[] mReading = {3650, 3600, 2500};

    /** battery in percent (a multiple of 10), version a number of two digits. */
    public TemperatureBracelet(String name, String address, int battery, int version) {
        super(name, address, GATT);
        mBattery = battery;
        mVersion = version;
    }

    /** The temperatures the bracelet reads now, in degrees Celsius. */
    public void setReading(float core, float object, float ambient) {
        mReading = new int[]{Math.round(core * 100), Math.round(object * 100), Math.round(ambient * 100)};
    }

    /** The bracelet takes the temperature now and sends it, as it does every interval. */
    public void measure() {
        for (byte[] frame : frame(TEMPERATURE, temperature())) {
            send(frame);
        }
    }

    /** The warning temperatures the bracelet holds, in degrees Celsius. */
    public float[] getWarningTemperatures() {
        return new float[]{mWarning1 / 100f, mWarning2 / 100f};
    }

    @Override
    protected List<byte[]> answer(byte[] written) {
        if (written.length != 20 || (written[0] & 0xFF) != 0xEB || (written[1] & 0xFF) != 0x90 || written[2] != 0x01) {
            return Collections.emptyList();
        }
        switch (written[3]) {
            case SET_CLOCK:
            case SET_SCREEN:
                return reply();
            case SET_PARAMETERS:
                mWarning1 = fromBcd(written[4]) * 100 + fromBcd(written[5]);
                mWarning2 = fromBcd(written[6]) * 100 + fromBcd(written[7]);
                mIntervalSeconds = written[8] & 0xFF;
                return reply();
            case FLASH:
                // Nothing stored: a read reports no readings, an erase is done at once.
                return written[4] == 1 ? frame(FLASH_COUNT, new int[4]) : reply();
            case READ_STATE:
                return frame(STATE, state());
            case READ_ONCE:
                return frame(TEMPERATURE, temperature());
            default:
                return Collections.emptyList();
        }
    }

    private int[] state() {
        int[] body = new int[14];
        body[0] = 0x01; // worn, degrees Celsius
        body[1] = Headband.bcd(mBattery);
        body[2] = Headband.bcd(mWarning1 / 100);
        body[3] = Headband.bcd(mWarning1 % 100);
        body[4] = Headband.bcd(mWarning2 / 100);
        body[5] = Headband.bcd(mWarning2 % 100);
        body[6] = mIntervalSeconds;
        String[] address = getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            body[7 + i] = Integer.parseInt(address[i], 16);
        }
        body[13] = Headband.bcd(mVersion);
        return body;
    }

    private int[] temperature() {
        Calendar now = Calendar.getInstance();
        int[] reading = mReading;
        int[] body = new int[14];
        body[0] = Headband.bcd(now.get(Calendar.YEAR) % 100);
        body[1] = ((mBattery / 10) << 4) | (now.get(Calendar.MONTH) + 1);
        body[2] = Headband.bcd(now.get(Calendar.DAY_OF_MONTH));
        body[3] = Headband.bcd(now.get(Calendar.HOUR_OF_DAY));
        body[4] = Headband.bcd(now.get(Calendar.MINUTE));
        body[5] = Headband.bcd(now.get(Calendar.SECOND));
        for (int i = 0; i < 3; i++) {
            body[6 + 2 * i] = Headband.bcd(reading[i] / 100);
            body[7 + 2 * i] = Headband.bcd(reading[i] % 100);
        }
        return body;
    }

    /** The acknowledgement: 0 in byte 4 for done. */
    private static List<byte[]> reply() {
        return frame(REPLY, new int[14]);
    }

    private static List<byte[]> frame(int code, int[] body) {
        int[] frame = new int[20];
        frame[0] = 0xEB;
        frame[1] = 0x90;
        frame[2] = 0x01;
        frame[3] = code;
        System.arraycopy(body, 0, frame, 4, body.length);
        int sum = 1;
        for (int i = 0; i < 18; i++) {
            sum += frame[i];
        }
        frame[18] = (sum >> 8) & 0xFF;
        frame[19] = sum & 0xFF;
        byte[] bytes = new byte[20];
        for (int i = 0; i < 20; i++) {
            bytes[i] = (byte) frame[i];
        }
        return Collections.singletonList(bytes);
    }

    private static int fromBcd(byte value) {
        return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
    }
}
