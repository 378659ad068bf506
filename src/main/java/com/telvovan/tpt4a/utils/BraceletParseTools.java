package com.telvovan.tpt4a.utils;

/**
 * Helpers for building and parsing the 20-byte bracelet frames: EB 90 01 action, data up to byte
 * 17, and a 16-bit check in bytes 18 and 19.
 */
public class BraceletParseTools {

    /**
     * Bytes before the two check bytes of a frame.
     */
    private static final int CHECKED_LENGTH = 18;

    /**
     * Two uppercase hex digits per byte with no separator, e.g. {0xEB, 0x90} gives "EB90".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb.toString();
        }
        for (byte b : bytes) {
            sb.append(completionHex(Integer.toHexString(b & 0xFF)));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Sum of all bytes of the array, each read unsigned (0..255).
     */
    public static int sumByte(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum;
    }

    /**
     * Sum of the checked part of a received frame, bytes 0 to 17; the check bytes 18 and 19 are left
     * out.
     */
    public static int sumDefault(int[] pk) {
        int sum = 0;
        for (int i = 0; i < CHECKED_LENGTH && i < pk.length; i++) {
            sum += pk[i];
        }
        return sum;
    }

    /**
     * Pads a binary string with leading zeros to 8 digits, e.g. "11" gives "00000011".
     */
    public static String completionBinaryBy8(String binary) {
        return padLeft(binary, 8);
    }

    /**
     * Pads a binary string with leading zeros to 16 digits.
     */
    public static String completionBinaryBy16(String binary) {
        return padLeft(binary, 16);
    }

    /**
     * Pads a hex string to two digits, e.g. "a" gives "0a".
     */
    public static String completionHex(String hex) {
        return padLeft(hex, 2);
    }

    /**
     * The 8 bits of a byte value, index i holding bit i (bit 0 is the lowest), each 0 or 1.
     */
    public static int[] indexBit(int value) {
        int[] bits = new int[8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (value >> i) & 1;
        }
        return bits;
    }

    private static String padLeft(String s, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
