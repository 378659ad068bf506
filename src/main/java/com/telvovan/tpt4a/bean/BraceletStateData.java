/*
 * Carries one decoded bracelet state reply as public mutable fields, filled by
 * PackageDataParse.parseBraceletStateData; toString lists every field.
 */
package com.telvovan.tpt4a.bean;

public class BraceletStateData {

    public boolean wear; // 是否戴上
    /**
     * True when entry 1 of indexBit for byte 4 is 0.
     */
    public boolean centigrade; // 是否为摄氏度
    /**
     * Byte 5, read as the decimal digits of its hex text.
     */
    public int bat; // 电量
    public float warningTemperature1; // 一级报警温度
    public float warningTemperature2; // 二级报警温度
    /**
     * Plain value of byte 10, from 0 to 255.
     */
    public int ms; // 测温时间
    /**
     * Upper-case hex text of bytes 11 to 16, joined in order.
     */
    public String mac;
    public int version;

    public BraceletStateData(boolean wear, boolean centigrade, int bat,
                             float warningTemperature1, float warningTemperature2, int ms, String mac, int version) {
        this.wear = wear;
        this.centigrade = centigrade;
        this.bat = bat;
        this.warningTemperature1 = warningTemperature1;
        this.warningTemperature2 = warningTemperature2;
        this.ms = ms;
        this.mac = mac;
        this.version = version;
    }

    @Override
    public String toString() {
        return "BraceletStateData{" +
                "wear=" + wear +
                ", centigrade=" + centigrade +
                ", bat=" + bat +
                ", warningTemperature1=" + warningTemperature1 +
                ", warningTemperature2=" + warningTemperature2 +
                ", ms=" + ms +
                ", mac='" + mac + '\'' +
                ", version=" + version +
                '}';
    }
}
