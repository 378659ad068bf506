/*
 * Decodes one set of limit values from a packet of at least 40 values, taking 20 values from
 * positions 20 to 39. The fields follow the same slot layout as HealthData, and the upper and
 * lower limit callbacks both receive this type. Three slots are scaled (body temperature,
 * environment temperature, battery); the rest are copied as they are. The getters use the same
 * Device.POWER flags as HealthData, so a flag turned off hides both the measured value and its
 * limit, and they return -999 in that case.
 */
package com.welrilia;

/**
 * 上下限参数值
 */
public class LimitParm {

    /**
     * -999 means not filled; all fields keep this default if the packet is shorter than 40 values.
     */
    private int data001 = -999;
    private int data002 = -999;
    private float data003 = -999;
    private float data004 = -999;
    private int data005 = -999;
    private int data006 = -999;
    private int data007 = -999;
    private int data008 = -999;
    private float data009 = -999;
    private int data010 = -999;
    private int data011 = -999;
    private float data012 = -999;
    private int data013 = -999;
    private int data014 = -999;
    private int data015 = -999;
    private int data016 = -999;
    private int data017 = -999;
    private int data018 = -999;
    private int data019 = -999;
    private int data020 = -999;

    public LimitParm(int[] datapacket) {
        // A short packet leaves every field at -999.
        if (datapacket.length < 40) {
            return;
        }
        // A local copy only; unlike HealthData, the raw values are not kept.
        int[] limitdata = new int[20];
        for (int i = 0; i < limitdata.length; i++) {
            limitdata[i] = datapacket[20 + i];
        }

        data001 = limitdata[0];//心率
        data002 = limitdata[1];
        // (raw + 0x1D6) / 16 with 0x1D6 = 470, e.g. raw 106 gives 36.0; raw 0 to 255 spans 29.375
        // to 45.3125.
        data003 = (limitdata[2] + 0x1D6)/16f;
        // (raw - 0x64) / 2, e.g. raw 150 gives 25.0 and raw 0 gives -50.0.
        data004 = (limitdata[3] - 0x64)/2f;
        data005 = limitdata[4];//Red_AC
        data006 = limitdata[5];//IR_AC
        data007=limitdata[6];//体位
        data008 = limitdata[7];
        // Stored as a float without scaling.
        data009 = limitdata[8];//原始环温
        data010 = limitdata[9];
        // Integer math: (raw - 144) * 100 / 96, e.g. raw 192 gives 50 and raw 240 gives 100; there
        // is no clamp, so raw 143 gives -1 and raw 255 gives 115.
        data011=(limitdata[10] -0x90)*100/0x60;
        data012 = limitdata[11];//原始表温
        data013 = limitdata[12];
        data014 =limitdata[13];
        data015=limitdata[14];
        data016 = limitdata[15];
        data017 = limitdata[16];//Red_DC
        data018 = limitdata[17];//IR_DC
        data019 = limitdata[18];
        data020 = limitdata[19];
    }

    public int getlimit_HeartRate() {
        // Shares flag 001 with HealthData.getHeartRate.
        if (Device.POWER.getPower_001()) {
            return data001;
        } else {
            return -999;
        }
    }

    public int getlimit_SpO2() {
        if (Device.POWER.getPower_002()) {
            return data002;
        } else {
            return -999;
        }
    }

    public float getlimit_BodyTemperature() {
        if (Device.POWER.getPower_003()) {
            return data003;
        } else {
            return -999;
        }
    }

    public float getlimit_EnvironmentTemperature() {
        if (Device.POWER.getPower_004()) {
            return data004;
        } else {
            return -999;
        }
    }

    public int getlimit_Red_AC() {
        if (Device.POWER.getPower_005()) {
            return data005;
        } else {
            return -999;
        }
    }

    public int getlimit_IR_AC() {
        if (Device.POWER.getPower_006()) {
            return data006;
        } else {
            return -999;
        }
    }

    public int getlimit_BodyPosture() {
        if (Device.POWER.getPower_007()) {
            return data007;
        } else {
            return -999;
        }
    }

    public int getlimit_StepCounter() {
        if (Device.POWER.getPower_008()) {
            return data008;
        } else {
            return -999;
        }
    }

    public float getlimit_RawEnvironmentTemperature() {
        if (Device.POWER.getPower_009()) {
            return data009;
        } else {
            return -999;
        }
    }

    public int getlimit_DynamicDegree() {
        if (Device.POWER.getPower_010()) {
            return data010;
        } else {
            return -999;
        }
    }

    /**
     * Returns the unclamped value from the constructor, unlike HealthData.getBattery.
     */
    public int getlimit_Battery() {
        if (Device.POWER.getPower_011()) {
            return data011;
        } else {
            return -999;
        }
    }

    /**
     * No 30-degree cut here, unlike HealthData.getRawSurfaceTemperature.
     */
    public float getlimit_RawSurfaceTemperature() {
        if (Device.POWER.getPower_012()) {
            return data012;
        } else {
            return -999;
        }
    }

    public int getlimit_RespirationRate() {
        if (Device.POWER.getPower_013()) {
            return data013;
        } else {
            return -999;
        }
    }

    public int getlimit_ActivityType() {
        if (Device.POWER.getPower_014()) {
            return data014;
        } else {
            return -999;
        }
    }

    public int getlimit_ActivityDegree() {
        if (Device.POWER.getPower_015()) {
            return data015;
        } else {
            return -999;
        }
    }

    public int getlimit_FallDetectionIndex() {
        if (Device.POWER.getPower_016()) {
            return data016;
        } else {
            return -999;
        }
    }

    public int getlimit_Red_DC() {
        if (Device.POWER.getPower_017()) {
            return data017;
        } else {
            return -999;
        }
    }

    public int getlimit_IR_DC() {
        if (Device.POWER.getPower_018()) {
            return data018;
        } else {
            return -999;
        }
    }

    public int getlimit_SignalState() {
        if (Device.POWER.getPower_019()) {
            return data019;
        } else {
            return -999;
        }
    }

    /**
     * Flag 020 is the last one shared with HealthData's slot getters.
     */
    public int getlimit_OverallHealthState() {
        if (Device.POWER.getPower_020()) {
            return data020;
        } else {
            return -999;
        }
    }
}
