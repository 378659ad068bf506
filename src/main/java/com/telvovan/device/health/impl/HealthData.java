/*
 * Builds one health sample from a device packet. It copies entries 20–39 into sourcedata, maps
 * them to fields, and then feeds them through estimator objects passed in by the caller; those
 * objects keep their own state from one sample to the next. The order of the steps matters: the
 * rate result feeds the interval tracker, and so does the activity tracker's result, so both must
 * run before nextEvent. Each getter checks the matching MonitorSdk.POWER permission and returns
 * -999 (or null) when reading is not allowed.
 */
package com.telvovan.device.health.impl;

public class HealthData {
    /**
     * Unset fields hold -999. data025–data028, data_test2 and data_test3 are never assigned here,
     * so they always stay 0.
     */
    private boolean isEffective = true;
    private long collecttime = -1L;
    private int data001 = -999;
    private int data002 = -999;
    private float data003 = -999.0F;
    private float data004 = -999.0F;
    private int data005 = -999;
    private int data006 = -999;
    private int data007 = -999;
    private int data008 = -999;
    private float data009 = -999.0F;
    private int data010 = -999;
    private int data011 = -999;
    private float data012 = -999.0F;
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
    private float data024 = -999.0F;
    private float data025 = 0.0F;
    private float data026 = 0.0F;
    private float data027 = 0.0F;
    private float data028 = 0.0F;
    private float data_test1 = 0.0F;
    private float data_test2 = 0.0F;
    private float data_test3 = 0.0F;
    private float data_test4 = 0.0F;
    private float data_test5 = 0.0F;
    private int _stepcounter = 0;

    private int[] sourcedata;

    public HealthData(int[] source_data,
                      long time,
                      ThermalEstimator thermalEstimator,
                      IntervalTracker intervalTracker,
                      MetabolicCalculator metabolicCalculator,
                      ActivityTracker activityTracker,
                      SlidingSum slidingSum,
                      RateEstimator rateEstimator,
                      ThresholdEvaluator thresholdEvaluator
    ) {
        // When the packet is short, collecttime stays -1, sourcedata stays null, isEffective stays
        // true and every other field keeps its default.
        if (source_data.length < 40) {
            return;
        }
        this.collecttime = time;
        this.sourcedata = new int[20];
        for (int i = 0; i < 20; ++i) {
            this.sourcedata[i] = source_data[20 + i];
        }

        // sourcedata[1] goes only to data_test1, and sourcedata[2] and [3] are not used.
        this.data001 = this.sourcedata[0];
        this.data005 = this.sourcedata[4];
        this.data006 = this.sourcedata[5];
        this.data007 = this.sourcedata[6];
        this.data008 = this.sourcedata[7];
        this.data009 = this.sourcedata[8];
        this.data010 = this.sourcedata[9];
        // Maps the raw battery reading to a percentage clamped to 0..100.
        int i = (int) ((this.sourcedata[10] - 164) * 1.92D);
        // Example: a raw value of 200 gives (36 × 1.92) = 69.12, which truncates to 69. A value of
        // 216 gives 99, 217 or more gives 100, and 164 or less gives 0.
        if (i >= 100)
            this.data011 = 100;
        else if (i <= 0)
            this.data011 = 0;
        else
            this.data011 = i;
        this.data012 = this.sourcedata[11];
        this.data013 = this.sourcedata[12];
        this.data014 = this.sourcedata[13];
        this.data015 = this.sourcedata[14];
        this.data016 = this.sourcedata[15];
        this.data017 = this.sourcedata[16];
        this.data018 = this.sourcedata[17];
        this.data019 = this.sourcedata[18];
        this.data020 = this.sourcedata[19];
        // The setters must be called before compute. They pass the IR and red AC/DC readings
        // (data006, data018, data005, data017). The result becomes data002, which getSpO2 returns.
        rateEstimator.setRateScale(this.data006);
        rateEstimator.setScaleFactor(this.data018);
        rateEstimator.setGain(this.data005);
        rateEstimator.setRateDivisor(this.data017);
        rateEstimator.setTimeSec(time);
        this.data002 = rateEstimator.compute();
        this.data_test1 = this.sourcedata[1];
        this.data_test4 = rateEstimator.isSaturated();

        // update must come before classifyLevel and estimate. It receives the raw environment
        // reading (data009) and the raw surface reading (data012). The two results fill the
        // environment (data004) and body (data003) temperature fields.
        thermalEstimator.update((int) this.data009, (int) this.data012, time);
        this.data004 = thermalEstimator.classifyLevel();
        this.data003 = thermalEstimator.estimate();

        // The energy rate comes from data001 and data015 and is stored as data024, which
        // getCaloriesEstimation returns.
        metabolicCalculator.setActivity(this.data001);
        metabolicCalculator.setDuration(this.data015);
        this.data024 = (float) metabolicCalculator.computeEnergyRate();

        // The tracker's result data023 (sleep quality) is used below as the interval tracker's
        // quality, so this step must run first.
        activityTracker.setTimestampMs(time);
        activityTracker.setSampleValue(this.data001);
        activityTracker.setSampleSecond(this.data015);
        activityTracker.setCurrentState(this.data007);
        this.data023 = activityTracker.update();

        intervalTracker.setMotion(this.data013);
        intervalTracker.setPulse(this.data002);
        intervalTracker.setQuality(this.data023);
        intervalTracker.setCurrentTimestamp(time);
        // Only the first two elements are read. They become the breath-pause type and degree.
        int[] tmp = intervalTracker.nextEvent();
        this.data021 = tmp[0];
        this.data022 = tmp[1];

        // The step count comes from the sliding sum after data008 is added.
        slidingSum.add(this.data008);
        this._stepcounter = slidingSum.drainSum();

        // An evaluation of 0 marks the sample as not effective, and any other value marks it as
        // effective. The raw value is also kept in data_test5.
        thresholdEvaluator.setParams(this.data018, this.data019, (int) this.data009, (int) this.data012);
        int evaluation = thresholdEvaluator.evaluate();
        this.data_test5 = evaluation;
        if (evaluation == 0) {
            this.isEffective = false;
        } else {
            this.isEffective = true;
        }

    }

    public long GetCollectTime() {
        return this.collecttime;
    }

    public boolean IsEffective() {
        return this.isEffective;
    }

    public int getActivityDegree() {
        // Every getter below follows the same rule: return the field only when MonitorSdk.POWER
        // allows reading it.
        return MonitorSdk.POWER.canReadActivityDegree() ? this.data015 : -999;
    }

    public int getActivityType() {
        return MonitorSdk.POWER.canReadActivityType() ? this.data014 : -999;
    }

    public int getBattery() {
        return MonitorSdk.POWER.canReadBattery() ? this.data011 : -999;
    }

    public int getBodyPosture() {
        return MonitorSdk.POWER.canReadBodyPosture() ? this.data007 : -999;
    }

    public float getBodyTemperature() {
        if (MonitorSdk.POWER.canReadBodyTemperature()) {
            // Readings at or below 30 are reported as 0. This includes the -999 default, so an
            // unset value returns 0 when reading is allowed.
            if (this.data003 <= 30.0F)
                return 0.0F;
            return this.data003;
        }
        return -999.0F;
    }

    public float getBodyTemperatureFromUnit() {
        return MonitorSdk.POWER.canReadBodyTemperatureFromUnit() ? this.data025 : -999.0F;
    }

    public float getBodyTemperatureParm1() {
        return MonitorSdk.POWER.canReadBodyTemperatureParm1() ? this.data026 : -999.0F;
    }

    public float getBodyTemperatureParm2() {
        return MonitorSdk.POWER.canReadBodyTemperatureParm2() ? this.data027 : -999.0F;
    }

    public int getBreathPauseDegree() {
        return MonitorSdk.POWER.canReadBreathPauseDegree() ? this.data022 : -999;
    }

    public int getBreathPauseType() {
        return MonitorSdk.POWER.canReadBreathPauseType() ? this.data021 : -999;
    }

    public float getCaloriesEstimation() {
        return MonitorSdk.POWER.canReadCaloriesEstimation() ? this.data024 : -999.0F;
    }

    public int getDynamicDegree() {
        return MonitorSdk.POWER.canReadDynamicDegree() ? this.data010 : -999;
    }

    public float getEnvironmentTemperature() {
        return MonitorSdk.POWER.canReadEnvironmentTemperature() ? this.data004 : -999.0F;
    }

    public int getFallDetectionIndex() {
        return MonitorSdk.POWER.canReadFallDetectionIndex() ? this.data016 : -999;
    }

    public int getHeartRate() {
        return MonitorSdk.POWER.canReadHeartRate() ? this.data001 : -999;
    }

    public int getIR_AC() {
        return MonitorSdk.POWER.canReadIrAc() ? this.data006 : -999;
    }

    public int getIR_DC() {
        return MonitorSdk.POWER.canReadIrDc() ? this.data018 : -999;
    }

    public float getOffset() {
        return MonitorSdk.POWER.canReadOffset() ? this.data028 : -999.0F;
    }

    public int getOverallHealthState() {
        return MonitorSdk.POWER.canReadOverallHealthState() ? this.data020 : -999;
    }

    public float getRawEnvironmentTemperature() {
        return MonitorSdk.POWER.canReadRawEnvironmentTemperature() ? this.data009 : -999.0F;
    }

    public float getRawSurfaceTemperature() {
        if (MonitorSdk.POWER.canReadRawSurfaceTemperature()) {
            // Like body temperature, a surface reading at or below 30 (or the -999 default) is
            // reported as 0.
            if (this.data012 <= 30.0F)
                return 0.0F;
            return this.data012;
        }
        return -999.0F;
    }

    public int getRed_AC() {
        return MonitorSdk.POWER.canReadRedAc() ? this.data005 : -999;
    }

    public int getRed_DC() {
        return MonitorSdk.POWER.canReadRedDc() ? this.data017 : -999;
    }

    public int getRespirationRate() {
        return MonitorSdk.POWER.canReadRespirationRate() ? this.data013 : -999;
    }

    public int getSignalState() {
        return MonitorSdk.POWER.canReadSignalState() ? this.data019 : -999;
    }

    public int getSleepQuality() {
        return MonitorSdk.POWER.canReadSleepQuality() ? this.data023 : -999;
    }

    public int[] getSourceData() {
        // Returns the internal array itself. It is null when reading is not allowed or when the
        // packet was shorter than 40 entries.
        return MonitorSdk.POWER.canReadSourceData() ? this.sourcedata : null;
    }

    public int getSpO2() {
        return MonitorSdk.POWER.canReadSpO2() ? this.data002 : -999;
    }

    public int getStepCounter() {
        return MonitorSdk.POWER.canReadStepCounter() ? this._stepcounter : -999;
    }

    public float getTest1() {
        return MonitorSdk.POWER.canReadTest1() ? this.data_test1 : -999.0F;
    }

    public float getTest2() {
        return MonitorSdk.POWER.canReadTest2() ? this.data_test2 : -999.0F;
    }

    public float getTest3() {
        return MonitorSdk.POWER.canReadTest3() ? this.data_test3 : -999.0F;
    }

    public float getTest4() {
        return MonitorSdk.POWER.canReadTest4() ? this.data_test4 : -999.0F;
    }

    public float getTest5() {
        return MonitorSdk.POWER.canReadTest5() ? this.data_test5 : -999.0F;
    }

}
