/*
 * Decodes a version packet into device id, hardware type, market type, version text, numeric
 * version and release date. The constructor reads fixed positions 5 to 8 and 52 to 58, so it needs
 * at least 59 values; shorter packets set every field to -1, an empty string or 0. The static
 * helpers turn the type codes into display names for the name getters.
 */
package com.welrilia;

/**
 * 设备版本信息
 */
public class DeviceVersion {
    //region 版本信息公共属性

    private int _deviceid;
    private int _devicetype;
    private int _markettype;

    /**
     * 取设备ID
     * @return
     */
    int getDeviceid() {
        return _deviceid;
    }

    /**
     * 取硬件类型
     */
    public int getDevicetype() {
        return _devicetype;
    }

    /**
     * 取市场类型
     * @return
     */
    public int getMarkettype() {
        return _markettype;
    }
    private String _version;
    private int _version_int;

    /**
     * 取版本号
     * @return
     */
    public String getVersion() {
        return _version;
    }

    /**
     * 取整形版本号
     * @return
     */
    public int getVersionInt() {
        return _version_int;
    }
    private String _releasedate;

    /**
     * 取发布时间
     * @return
     */
    public String getReleasedate() {
        return _releasedate;
    }

    //endregion
    public DeviceVersion(int[] datapacket) {
        if (datapacket.length >= 59) {
            int iSubData;

            // Bytes 5 to 8 are joined big-endian, e.g. 0x00,0x01,0x02,0x03 gives 0x00010203 =
            // 66051; a byte 5 of 0x80 or more makes the id negative.
            iSubData = (datapacket[5] << 24);
            iSubData += (datapacket[6] << 16);
            iSubData += (datapacket[7] << 8);
            iSubData += datapacket[8];
            _deviceid = iSubData;

            // The high nibble of byte 52 is the hardware type and the low nibble the market type,
            // e.g. 0x12 gives type 1 (CD06) and market 2 (MD).
            iSubData = ((datapacket[52] & 0xF0) >>> 4);
            _devicetype = iSubData;

            iSubData = (datapacket[52] & 0x0F);
            _markettype = iSubData;

            // Each nibble of bytes 53 and 54 becomes one version digit, e.g. 0x12, 0x34 give
            // digits 1, 2, 3, 4.
            int v1 = ((datapacket[53] & 0xF0) >>> 4);
            int v2 = datapacket[53] & 0x0F;
            int v3 = ((datapacket[54] & 0xF0) >>> 4);
            int v4 = datapacket[54] & 0x0F;
            _version = "v" + Integer.toHexString(v1) + "." + Integer.toHexString(v2) + "."
                    + Integer.toHexString(v3) + "." + Integer.toHexString(v4);
            _version = _version.toUpperCase();
            // Joining the four hex digits and parsing base 16 equals (v1<<12)|(v2<<8)|(v3<<4)|v4,
            // e.g. 0x1234 = 4660, so versions compare numerically.
            _version_int = Integer.parseInt(Integer.toHexString(v1) + Integer.toHexString(v2)
                    + Integer.toHexString(v3) + Integer.toHexString(v4), 16);

            // Bytes 55 to 58 are each formatted by Tool.IntToHex and placed in reverse order, 58
            // and 57 first, then 56 and 55 with dashes between.
            String dt1 = Tool.IntToHex(datapacket[55]);
            String dt2 = Tool.IntToHex(datapacket[56]);
            String dt3 = Tool.IntToHex(datapacket[57]);
            String dt4 = Tool.IntToHex(datapacket[58]);
            _releasedate = dt4 + dt3 + "-" + dt2 + "-" + dt1;
        } else {
            // Sentinel values for a packet under 59 values; the name getters then return "-1".
            this._deviceid = -1;
            this._devicetype = -1;
            this._markettype = -1;
            this._releasedate = "";
            this._version = "";
            this._version_int = 0;
        }
    }

    /**
     * 取硬件类型名称
     * @return
     */
    public String getHardwareType() {
        return GetHardwareType(this._devicetype);
    }

    /**
     * 取市场类型名称
     * @return
     */
    public String getMarkettypeName() {
        return GetMarkettypeName(this._markettype);
    }

    /**
     * Code 0 maps to PCB5, 1 to CD06, and any other code is shown as its decimal number.
     */
    static String GetHardwareType(int device_type)
    {
        String sType = "";
        if (device_type == 0) {
            sType = "PCB5";
        } else if (device_type == 1) {
            sType = "CD06";
        } else {
            sType = device_type + "";
        }
        return sType;
    }

    /**
     * Codes 1 to 3 have names; 0 and any other value are shown as the decimal number.
     */
    static String GetMarkettypeName(int markettype) {
        String strType = "";
        if (markettype == 0x01) {
            strType = "生产";
        } else if (markettype == 0x2) {
            strType = "MD";
        } else if (markettype == 0x3) {
            strType = "PD";
        } else {
            strType = markettype + "";
        }
        return strType;
    }
}
