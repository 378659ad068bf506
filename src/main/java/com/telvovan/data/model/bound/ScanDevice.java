/*
 * Scan list entry: mac and type are fixed at construction, while name, selection and rssi can
 * change as the list is updated; getSignalStrength turns rssi into text for display.
 */
package com.telvovan.data.model.bound;

/**
 * 扫描到的一台蓝牙设备，供扫描列表显示和选择
 */
public class ScanDevice {
    private String mac;
    private String name;
    /** 是否被选中 */
    private boolean choose;
    /** 设备类型 1头带 2血压计 3体温手环 */
    private int type;
    private short rssi;

    public ScanDevice(String mac, String name, boolean choose, int type, short rssi) {
        this.mac = mac;
        this.name = name;
        this.choose = choose;
        this.type = type;
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getType() {
        return type;
    }

    /**
     * There is no getter for rssi; it is read only through getSignalStrength or toString.
     */
    public void setRssi(short rssi) {
        this.rssi = rssi;
    }

    /**
     * 信号强度的文字（rssi，单位 dBm）
     */
    public String getSignalStrength() {
        // String.valueOf keeps the sign, so an rssi of -60 shows as "-60", with no unit appended.
        return String.valueOf(rssi);
    }

    @Override
    public String toString() {
        return "ScanDevice{" + "mac='" + mac + '\'' + ", name='" + name + '\'' + ", choose=" + choose + ", type="
                + type + ", rssi=" + rssi + '}';
    }
}
