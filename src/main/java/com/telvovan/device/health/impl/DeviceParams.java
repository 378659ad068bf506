/*
 * Decodes one frame of ints into twenty named readings and hides each reading whose
 * MonitorSdk.POWER flag is off. The constructor reads only elements 20 to 39 and maps them in
 * order to the fields. Five of them are scaled or offset, and the rest are copied. Every field
 * starts at -999 (-999.0 for floats) and keeps it when the array is shorter than 40. Each getter
 * also returns -999 when its flag is off, so a short frame and a disabled reading look the same to
 * callers.
 */
package com.telvovan.device.health.impl;

/**
 * 设备参数封装
 */
public final class DeviceParams {
    private int alarmLevel;
    private int arterialPressure;
    private int bloodPumpCount;
    private int bloodVolume;
    private float conductivity;
    private int dialysateTemp;
    private int fanSpeed;
    private int flowRate;
    private float heparinRate;
    private int modeCode;
    private float pressure;
    private int pumpSpeed;
    private int sessionMinutes;
    private int sodiumLevel;
    private int statusCode;
    private float temperature;
    private int transmembranePressure;
    private int ultrafiltrate;
    private int venousPressure;
    private int weight;

    /**
     * A null array throws NullPointerException at the length check. Elements 0 to 19 and anything
     * past 39 are ignored.
     */
    public DeviceParams(int[] params) {
        this.modeCode = -999;
        this.statusCode = -999;
        this.temperature = -999.0F;
        this.pressure = -999.0F;
        this.fanSpeed = -999;
        this.alarmLevel = -999;
        this.flowRate = -999;
        this.pumpSpeed = -999;
        this.heparinRate = -999.0F;
        this.bloodVolume = -999;
        this.ultrafiltrate = -999;
        this.conductivity = -999.0F;
        this.dialysateTemp = -999;
        this.sessionMinutes = -999;
        this.venousPressure = -999;
        this.arterialPressure = -999;
        this.transmembranePressure = -999;
        this.bloodPumpCount = -999;
        this.sodiumLevel = -999;
        this.weight = -999;
        if (params.length >= 40) {
            int[] subParams = new int[20];
            for (int i = 0; i < 20; i++) {
                subParams[i] = params[i + 20];
            }
            this.modeCode = subParams[0];
            this.statusCode = subParams[1];
            // Float division: raw 130 gives (130 + 470) / 16 = 37.5.
            this.temperature = (subParams[2] + 470) / 16.0F;
            // Raw 174 gives (174 - 100) / 2 = 37.0.
            this.pressure = (subParams[3] - 100) / 2.0F;
            this.fanSpeed = subParams[4];
            this.alarmLevel = subParams[5];
            this.flowRate = subParams[6];
            this.pumpSpeed = subParams[7];
            // Not scaled; the int just widens to float, as it does for conductivity below.
            this.heparinRate = subParams[8];
            this.bloodVolume = subParams[9];
            // Integer arithmetic truncating toward zero: raw 240 gives 96 * 100 / 96 = 100, raw
            // 145 gives 100 / 96 = 1, and raw 100 gives -4400 / 96 = -45.
            this.ultrafiltrate = ((subParams[10] - 144) * 100) / 96;
            this.conductivity = subParams[11];
            this.dialysateTemp = subParams[12];
            this.sessionMinutes = subParams[13];
            this.venousPressure = subParams[14];
            this.arterialPressure = subParams[15];
            this.transmembranePressure = subParams[16];
            this.bloodPumpCount = subParams[17];
            this.sodiumLevel = subParams[18];
            this.weight = subParams[19];
        }
    }

    /**
     * Each getter checks its flag on every call, so the same object can return a value at one time
     * and -999 at another if the flag changes.
     */
    public final int getAlarmLevel() {
        return MonitorSdk.POWER.isAlarmLevelEnabled() ? this.alarmLevel : -999;
    }

    public final int getArterialPressure() {
        return MonitorSdk.POWER.isArterialPressureEnabled() ? this.arterialPressure : -999;
    }

    public final int getBloodPumpCount() {
        return MonitorSdk.POWER.isBloodPumpCountEnabled() ? this.bloodPumpCount : -999;
    }

    public final int getBloodVolume() {
        return MonitorSdk.POWER.isBloodVolumeEnabled() ? this.bloodVolume : -999;
    }

    public final float getConductivity() {
        return MonitorSdk.POWER.isConductivityEnabled() ? this.conductivity : -999.0f;
    }

    public final int getDialysateTemp() {
        return MonitorSdk.POWER.isDialysateTempEnabled() ? this.dialysateTemp : -999;
    }

    public final int getFanSpeed() {
        return MonitorSdk.POWER.isFanSpeedEnabled() ? this.fanSpeed : -999;
    }

    public final int getFlowRate() {
        return MonitorSdk.POWER.isFlowRateEnabled() ? this.flowRate : -999;
    }

    public final float getHeparinRate() {
        return MonitorSdk.POWER.isHeparinRateEnabled() ? this.heparinRate : -999.0f;
    }

    public final int getModeCode() {
        return MonitorSdk.POWER.isModeCodeEnabled() ? this.modeCode : -999;
    }

    public final float getPressure() {
        return MonitorSdk.POWER.isPressureEnabled() ? this.pressure : -999.0f;
    }

    public final int getPumpSpeed() {
        return MonitorSdk.POWER.isPumpSpeedEnabled() ? this.pumpSpeed : -999;
    }

    public final int getSessionMinutes() {
        return MonitorSdk.POWER.isSessionMinutesEnabled() ? this.sessionMinutes : -999;
    }

    public final int getSodiumLevel() {
        return MonitorSdk.POWER.isSodiumLevelEnabled() ? this.sodiumLevel : -999;
    }

    public final int getStatusCode() {
        return MonitorSdk.POWER.isStatusCodeEnabled() ? this.statusCode : -999;
    }

    public final float getTemperature() {
        return MonitorSdk.POWER.isTemperatureEnabled() ? this.temperature : -999.0f;
    }

    public final int getTransmembranePressure() {
        return MonitorSdk.POWER.isTransmembranePressureEnabled() ? this.transmembranePressure : -999;
    }

    public final int getUltrafiltrate() {
        return MonitorSdk.POWER.isUltrafiltrateEnabled() ? this.ultrafiltrate : -999;
    }

    public final int getVenousPressure() {
        return MonitorSdk.POWER.isVenousPressureEnabled() ? this.venousPressure : -999;
    }

    public final int getWeight() {
        return MonitorSdk.POWER.isWeightEnabled() ? this.weight : -999;
    }
}
