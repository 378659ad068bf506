package com.welrilia;

import com.telvovan.device.health.impl.ThermalEstimator;

import java.io.File;

/**
 * Hex, time-stamp and file helpers of the SDK. The same helpers stand in the main version's
 * ThermalEstimator, so these hand on to it.
 */
public class Tool {

    /**
     * Two uppercase hex digits of the value's low byte, e.g. 5 gives "05" and -1 gives "FF".
     */
    public static String IntToHex(int value) {
        return ThermalEstimator.toHexByte(value);
    }

    /**
     * The time stamp the orders carry: seconds since 2009-01-01 00:00:00, local time.
     */
    public static long getCheckTime() {
        return ThermalEstimator.secondsSince2009();
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] getBytesFromFile(File file) {
        return ThermalEstimator.readFile(file);
    }
}
