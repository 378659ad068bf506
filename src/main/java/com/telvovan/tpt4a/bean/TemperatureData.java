/*
 * Carries one decoded temperature reading as public mutable fields, built by
 * PackageDataParse.parseTemperatureData; toString leaves out flash.
 */
package com.telvovan.tpt4a.bean;

public class TemperatureData {

    /**
     * Each of the three temperatures is a whole part plus hundredths, and each part is read as the
     * decimal digits of a byte's hex text.
     */
    public float coreTemperature;
    public float objectiveTemperature;
    public float ambientTemperature;
    /**
     * Plain byte values from 0 to 255, taken from bytes 16 and 17.
     */
    public int infraredSensorHigh;
    public int infraredSensorLow;
    /**
     * Year, month, day, hour, minute and second joined as digits, with every field after the year
     * padded to two digits.
     */
    public long time;
    public boolean flash;
    public int bat; // 电量

    public TemperatureData(float coreTemperature, float objectiveTemperature,
                           float ambientTemperature, int infraredSensorHigh,
                           int infraredSensorLow, long time, int bat, boolean flash) {
        this.coreTemperature = coreTemperature;
        this.objectiveTemperature = objectiveTemperature;
        this.ambientTemperature = ambientTemperature;
        this.infraredSensorHigh = infraredSensorHigh;
        this.infraredSensorLow = infraredSensorLow;
        this.time = time;
        this.bat = bat;
        this.flash = flash;
    }

    @Override
    public String toString() {
        return "TemperatureData{" +
                "coreTemperature=" + coreTemperature +
                ", objectiveTemperature=" + objectiveTemperature +
                ", ambientTemperature=" + ambientTemperature +
                ", infraredSensorHigh=" + infraredSensorHigh +
                ", infraredSensorLow=" + infraredSensorLow +
                ", time=" + time +
                ", bat=" + bat +
                '}';
    }
}
