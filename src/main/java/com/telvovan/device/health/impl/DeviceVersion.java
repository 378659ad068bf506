/*
 * Parses a version-reply packet of at least 59 entries into a device id, hardware and market type
 * nibbles, a four-part hex version (as text and as an int) and a release date. A shorter packet
 * gives -1 ids and types, empty strings and version 0. The static helpers turn type codes into
 * names and fall back to the number as text.
 */
package com.telvovan.device.health.impl;

public class DeviceVersion {
    private int _deviceid;
    private int _devicetype;
    private int _markettype;
    private String _releasedate;
    private String _version;
    private int _version_int;

    public DeviceVersion(int[] data) {
        if (data.length < 59) {
            this._deviceid = -1;
            this._devicetype = -1;
            this._markettype = -1;
            this._releasedate = "";
            this._version = "";
            this._version_int = 0;
        } else {
            // Big-endian id from entries 5..8. For example, 0, 0, 1, 2 gives 258. The parts are
            // added, so entries above 255 would overlap.
            this._deviceid = (data[8] + (data[5] << 24) + (data[6] << 16) + (data[7] << 8));
            // Byte 52 holds the hardware type in its high nibble and the market type in its low
            // nibble. For example, 0x21 gives hardware 2 ("CD06F") and market 1.
            this._devicetype = ((data[52] & 0xF0) >>> 4);
            this._markettype = (data[52] & 0xF);
            int i = (data[53] & 0xF0) >>> 4;
            int j = data[53] & 0xF;
            int k = (data[54] & 0xF0) >>> 4;
            int m = data[54] & 0xF;
            // Each nibble becomes one hex digit. Bytes 0x1A and 0x03 give "v1.a.0.3", which the
            // next line uppercases to "v1.A.0.3".
            this._version = ("v" + Integer.toHexString(i) + "." + Integer.toHexString(j) + "." + Integer.toHexString(k) + "." + Integer.toHexString(m));
            this._version = this._version.toUpperCase();
            // The same four digits are parsed as one hex number, so "1a03" gives 6659. The first
            // part is the most significant.
            this._version_int = Integer.parseInt(Integer.toHexString(i) + Integer.toHexString(j) + Integer.toHexString(k) + Integer.toHexString(m), 16);
            String day = ThermalEstimator.toHexByte(data[55]);
            String month = ThermalEstimator.toHexByte(data[56]);
            String yearLow = ThermalEstimator.toHexByte(data[57]);
            String yearHigh = ThermalEstimator.toHexByte(data[58]);
            // The date is joined from the hex text of entries 58, 57, 56 and 55 in the order year
            // high, year low, month, day.
            this._releasedate = (yearHigh + yearLow + "-" + month + "-" + day);
        }
    }

    static String GetHardwareType(int type) {
        return type == 1 ? "CD06" : type == 0 ? "PCB5" : type == 2 ? "CD06F" : "" + type;
    }

    static String GetMarkettypeName(int type) {
        return type == 1 ? "生产" : type == 2 ? "MD" : type == 3 ? "PD" : "" + type;
    }

    int getDeviceid() {
        return this._deviceid;
    }

    public int getDevicetype() {
        return this._devicetype;
    }

    public String getHardwareType() {
        return GetHardwareType(this._devicetype);
    }

    public int getMarkettype() {
        return this._markettype;
    }

    public String getMarkettypeName() {
        return GetMarkettypeName(this._markettype);
    }

    public String getReleasedate() {
        return this._releasedate;
    }

    public String getVersion() {
        return this._version;
    }

    int getVersionInt() {
        return this._version_int;
    }
}
