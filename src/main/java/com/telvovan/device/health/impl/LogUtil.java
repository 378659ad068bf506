package com.telvovan.device.health.impl;

/**
 * Console output of the packet parser, in the "[tag] text" form ThermalEstimator uses.
 */
final class LogUtil {

    private LogUtil() {
    }

    static void log(String tag, String message) {
        ThermalEstimator.logMessage(tag, message);
    }

    /**
     * Two uppercase hex digits, e.g. 235 gives "EB".
     */
    static String formatByte(int b) {
        return ThermalEstimator.toHexByte(b);
    }

    /**
     * The whole packet as hex bytes, each preceded by a space.
     */
    static void logData(String tag, int[] data) {
        ThermalEstimator.logInts(tag, data);
    }
}
