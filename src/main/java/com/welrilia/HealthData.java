/*
 * Builds one health sample from a packet of at least 40 values, taking 20 raw values from
 * positions 20 to 39. Some values are stored as they are and others are fed into the caller's
 * processors (SpO2C, BodyTemperature, CaloriesEstimation, SleepQuality, BreathPause, StepCounter),
 * whose results fill the derived fields. The order matters: blood oxygen and sleep quality must be
 * computed before the breath pause processor, which consumes both. Each getter checks a
 * Device.POWER flag on every call and returns -999 when that flag is off.
 */
package com.welrilia;

/**
 * 健康数据
 */
public class HealthData {

    /**
     * -999 marks a value not filled; every field keeps its default if the packet is shorter than
     * 40 values.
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
    private int data021 = -999;
    private int data022 = -999;
    private int data023 = -999;
    private float data024 = -999;
    private float data025 = -999;
    private float data026 = 0;
    private float data027 = 0;
    private float data028 = -999;

    private float data_test1 = 0;
    private float data_test2 = 0;
    private float data_test3 = 0;
    private float data_test4 = 0;
    private float data_test5 = 0;
    private int _stepcounter = 0;

    /**
     * Stays null for a short packet, so getSourceData then returns null even when permitted.
     */
    private int[] sourcedata = null;

    /**
     * 健康数据构造函数
     * @param datapacket
     * @param collect_time
     * @param bt
     * @param bp
     * @param ce
     * @param sq
     * @param sc
     */
    public HealthData(final int[] datapacket, long collect_time, BodyTemperature bt, BreathPause bp, CaloriesEstimation ce, SleepQuality sq, StepCounter sc,SpO2C spo2) {
        // With fewer than 40 values no field is set and no processor is called.
        if (datapacket.length < 40) {
            return;
        }
        sourcedata = new int[20];
        //read data
        for (int i = 0; i < sourcedata.length; i++) {
            sourcedata[i] = datapacket[20 + i];
        }

        // Slot i holds packet index 20 + i, so heart rate is packet[20].
        data001 = sourcedata[0];//心率
        data005 = sourcedata[4];//Red_AC
        data006 = sourcedata[5];//IR_AC
        data007=sourcedata[6];//体位
        data008 = sourcedata[7];
        data009 = sourcedata[8];//原始环温
        data010 = sourcedata[9];
        // Battery percent is (raw - 0xA4) * 1.92, truncated and clamped to 0..100, e.g. raw 192
        // gives 28 * 1.92 = 53.76, so 53; raw 216 gives 99 and raw 217 or more gives 100.
        int battery_level = (int) ((sourcedata[10] - 0xA4) * 1.92);
        if (battery_level >=100)
            data011 = 100;
        else  if (battery_level <=0)
            data011 = 0;
        else
            data011 = battery_level;
        data012 = sourcedata[11];//原始表温
        data013 = sourcedata[12];
        data014 =sourcedata[13];
        data015=sourcedata[14];
        data016 = sourcedata[15];
        data017 = sourcedata[16];//Red_DC
        data018 = sourcedata[17];//IR_DC
        data019 = sourcedata[18];
        data020 = sourcedata[19];

        // The SpO2 result is stored in data002 before the breath pause step reads it; the time
        // value passed is (Power.SampleFrequence + 3) * 1000.
        spo2.setIr_ac(data006);
        spo2.setIr_dc(data018);
        spo2.setRed_ac(data005);
        spo2.setRed_dc(data017);
        spo2.setCurTime((Power.SampleFrequence+3)*1000);
        data002=spo2.process();//血氧

        // Slot 1 is kept only as a test value.
        data_test1 = sourcedata[1];
        // The temperature processor gets raw ambient (slot 8) and raw surface (slot 11) as ints
        // plus the current wall time.
        bt.setTaToTime((int) data009, (int) data012, System.currentTimeMillis());
        bt.setSampleInterval(Power.SampleFrequence + 3);
        // These three values are read from the processor before process() runs for this sample;
        // getEnvironmentTemperature returns data004 from here.
        data004=bt.getTeState();
        data028=(float)bt.getOffset();
        data025=bt.getTransState();

        data003=bt.process();//体温
        // Same scaling as the limit body temperature: (raw + 470) / 16, e.g. raw 106 gives 36.0.
        data_test2= (sourcedata[2] + 0x1D6)/16f;
        data026=bt.test();

        // Calories come from heart rate, activity degree (slot 14) and the raw step value (slot
        // 7).
        ce.setCurHR(data001);
        ce.setCurMI(data015);
        ce.setCurStep(data008);
        data024=(float)ce.process();//卡路里

        // Sleep quality uses heart rate, activity degree, posture and the current time; its result
        // feeds the breath pause step below.
        sq.setCurrentTime(System.currentTimeMillis());
        sq.setCurrentHR(data001);
        sq.setCurrentAC(data015);
        sq.setCurrentPost(data007);
        data023=sq.process();//睡眠质量

        //呼吸暂停
        bp.setHR(data001);
        // Breath pause uses the packet's collect_time rather than the wall clock and returns type
        // in element 0 and count in element 1.
        bp.setRR(data013);
        bp.setSpO2(data002);
        bp.setSQ(data023);
        bp.setTime(collect_time);
        int rbp[]=bp.process();
        data021=rbp[0];//类型
        data022=rbp[1];//次数

        // The step getter returns this processor result, not the raw slot 7 value.
        sc.setNewStep(data008);
        _stepcounter=sc.process();
    }

    public int[] getSourceData() {
        // The Device.POWER flags are read on each call, not at construction.
        if (Device.POWER.getPower_sourcedata()) {
            return sourcedata;
        } else {
            return null;
        }
    }

    public int getHeartRate() {
        if (Device.POWER.getPower_001()) {
            return data001;
        } else {
            return -999;
        }
    }

    public int getSpO2() {
        if (Device.POWER.getPower_002()) {
            return data002;
        } else {
            return -999;
        }
    }

    public float getBodyTemperature() {
        if (Device.POWER.getPower_003()) {
            // A body temperature of 30 or below is reported as 0; -999 means the value is not
            // permitted.
            if (data003 <= 30) {
                return 0;
            } else {
                return data003;
            }
        } else {
            return -999;
        }
    }

    public float getEnvironmentTemperature() {
        if (Device.POWER.getPower_004()) {
            return data004;
        } else {
            return -999;
        }
    }

    public int getRed_AC() {
        if (Device.POWER.getPower_005()) {
            return data005;
        } else {
            return -999;
        }
    }

    public int getIR_AC() {
        if (Device.POWER.getPower_006()) {
            return data006;
        } else {
            return -999;
        }
    }

    public int getBodyPosture() {
        if (Device.POWER.getPower_007()) {
            return data007;
        } else {
            return -999;
        }
    }

    /**
     * Returns the StepCounter result computed in the constructor.
     */
    public int getStepCounter() {
        if (Device.POWER.getPower_008()) {
            return _stepcounter;
        } else {
            return -999;
        }
    }

    public float getRawEnvironmentTemperature() {
        if (Device.POWER.getPower_009()) {
            return data009;
        } else {
            return -999;
        }
    }

    public int getDynamicDegree() {
        if (Device.POWER.getPower_010()) {
            return data010;
        } else {
            return -999;
        }
    }

    /**
     * Already clamped to 0..100 by the constructor.
     */
    public int getBattery() {
        if (Device.POWER.getPower_011()) {
            return data011;
        } else {
            return -999;
        }
    }

    public float getRawSurfaceTemperature() {
        if (Device.POWER.getPower_012()) {
            // Same 30-degree cut to 0 as the body temperature getter.
            if (data012 <= 30) {
                return 0;
            } else {
                return data012;
            }
        } else {
            return -999;
        }
    }

    public int getRespirationRate() {
        if (Device.POWER.getPower_013()) {
            return data013;
        } else {
            return -999;
        }
    }

    public int getActivityType() {
        if (Device.POWER.getPower_014()) {
            return data014;
        } else {
            return -999;
        }
    }

    public int getActivityDegree() {
        if (Device.POWER.getPower_015()) {
            return data015;
        } else {
            return -999;
        }
    }

    public int getFallDetectionIndex() {
        if (Device.POWER.getPower_016()) {
            return data016;
        } else {
            return -999;
        }
    }

    public int getRed_DC() {
        if (Device.POWER.getPower_017()) {
            return data017;
        } else {
            return -999;
        }
    }

    public int getIR_DC() {
        if (Device.POWER.getPower_018()) {
            return data018;
        } else {
            return -999;
        }
    }

    public int getSignalState() {
        if (Device.POWER.getPower_019()) {
            return data019;
        } else {
            return -999;
        }
    }

    public int getOverallHealthState() {
        if (Device.POWER.getPower_020()) {
            return data020;
        } else {
            return -999;
        }
    }

    public int getBreathPauseType() {
        if (Device.POWER.getPower_021()) {
            return data021;
        } else {
            return -999;
        }
    }

    public int getBreathPauseDegree() {
        if (Device.POWER.getPower_022()) {
            return data022;
        } else {
            return -999;
        }
    }

    public int getSleepQuality() {
        if (Device.POWER.getPower_023()) {
            return data023;
        } else {
            return -999;
        }
    }

    public float getCaloriesEstimation() {
        if (Device.POWER.getPower_024()) {
            return data024;
        } else {
            return -999;
        }
    }

    /**
     * Returns the value taken from the processor's getTransState.
     */
    public float getBodyTemperatureFromUnit() {
        if (Device.POWER.getPower_025()) {
            return data025;
        } else {
            return -999;
        }
    }

    public float getBodyTemperatureParm1() {
        if (Device.POWER.getPower_026()) {
            return data026;
        } else {
            return -999;
        }
    }

    public float getBodyTemperatureParm2() {
        if (Device.POWER.getPower_027()) {
            return data027;
        } else {
            return -999;
        }
    }

    /**
     * Offset read from the temperature processor before its process() call.
     */
    public float getOffset() {
        if (Device.POWER.getPower_028()) {
            return data028;
        } else {
            return -999;
        }
    }

    /**
     * Test getters use flags 029 to 033 in order; each returns 0 when permitted but never set.
     */
    public float getTest1() {
        if (Device.POWER.getPower_029()) {
            return data_test1;
        } else {
            return -999;
        }
    }

    public float getTest2() {
        if (Device.POWER.getPower_030()) {
            return data_test2;
        } else {
            return -999;
        }
    }

    public float getTest3() {
        if (Device.POWER.getPower_031()) {
            return data_test3;
        } else {
            return -999;
        }
    }

    public float getTest4() {
        if (Device.POWER.getPower_032()) {
            return data_test4;
        } else {
            return -999;
        }
    }

    public float getTest5() {
        if (Device.POWER.getPower_033()) {
            return data_test5;
        } else {
            return -999;
        }
    }


}
