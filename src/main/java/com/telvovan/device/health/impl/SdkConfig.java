package com.telvovan.device.health.impl;

/**
 * Feature switches and sample interval chosen by the licence key given to MonitorSdk, the same
 * table as the older SDK's Power class. Slot 0 is the raw source data and slots 1..33 are the
 * values data001..data033 of HealthData; DeviceParams reuses slots 1..20 for its twenty values in
 * frame order. A key that is not in the table leaves every switch off and sampleOffset unchanged.
 */
final class SdkConfig {
    /**
     * Sample interval minus 3 seconds, as sent to the device. Static, so the latest key or
     * MonitorSdk.SetSampleFrequence decides it for every instance.
     */
    static int sampleOffset = 0;

    private static final int SLOTS = 34;

    private final boolean[] enabled = new boolean[SLOTS];

    /**
     * Exact, case-sensitive key match; a null key matches none.
     */
    SdkConfig(String key) {
        if ("LICENSE_KEY_PLACEHOLDER_1".equals(key)) {
            sampleOffset = 6;
            enableAll();
        } else if ("LICENSE_KEY_PLACEHOLDER_2".equals(key)) {
            sampleOffset = 0;
            enableAll();
        } else if ("LICENSE_KEY_PLACEHOLDER_3".equals(key)) {
            sampleOffset = 0;
            for (int slot : new int[]{1, 7, 8, 11, 14, 15, 19, 21, 22, 23, 25}) {
                enabled[slot] = true;
            }
        }
    }

    private void enableAll() {
        for (int i = 0; i < SLOTS; i++) {
            enabled[i] = true;
        }
    }

    /**
     * The sample code sent in the start command: the interval in seconds minus 3.
     */
    static int getSampleCode() {
        return sampleOffset;
    }

    boolean canReadSourceData() {
        return enabled[0];
    }

    boolean canReadHeartRate() {
        return enabled[1];
    }

    boolean canReadSpO2() {
        return enabled[2];
    }

    boolean canReadBodyTemperature() {
        return enabled[3];
    }

    boolean canReadEnvironmentTemperature() {
        return enabled[4];
    }

    boolean canReadRedAc() {
        return enabled[5];
    }

    boolean canReadIrAc() {
        return enabled[6];
    }

    boolean canReadBodyPosture() {
        return enabled[7];
    }

    boolean canReadStepCounter() {
        return enabled[8];
    }

    boolean canReadRawEnvironmentTemperature() {
        return enabled[9];
    }

    boolean canReadDynamicDegree() {
        return enabled[10];
    }

    boolean canReadBattery() {
        return enabled[11];
    }

    boolean canReadRawSurfaceTemperature() {
        return enabled[12];
    }

    boolean canReadRespirationRate() {
        return enabled[13];
    }

    boolean canReadActivityType() {
        return enabled[14];
    }

    boolean canReadActivityDegree() {
        return enabled[15];
    }

    boolean canReadFallDetectionIndex() {
        return enabled[16];
    }

    boolean canReadRedDc() {
        return enabled[17];
    }

    boolean canReadIrDc() {
        return enabled[18];
    }

    boolean canReadSignalState() {
        return enabled[19];
    }

    boolean canReadOverallHealthState() {
        return enabled[20];
    }

    boolean canReadBreathPauseType() {
        return enabled[21];
    }

    boolean canReadBreathPauseDegree() {
        return enabled[22];
    }

    boolean canReadSleepQuality() {
        return enabled[23];
    }

    boolean canReadCaloriesEstimation() {
        return enabled[24];
    }

    boolean canReadBodyTemperatureFromUnit() {
        return enabled[25];
    }

    boolean canReadBodyTemperatureParm1() {
        return enabled[26];
    }

    boolean canReadBodyTemperatureParm2() {
        return enabled[27];
    }

    boolean canReadOffset() {
        return enabled[28];
    }

    boolean canReadTest1() {
        return enabled[29];
    }

    boolean canReadTest2() {
        return enabled[30];
    }

    boolean canReadTest3() {
        return enabled[31];
    }

    boolean canReadTest4() {
        return enabled[32];
    }

    boolean canReadTest5() {
        return enabled[33];
    }

    boolean isModeCodeEnabled() {
        return enabled[1];
    }

    boolean isStatusCodeEnabled() {
        return enabled[2];
    }

    boolean isTemperatureEnabled() {
        return enabled[3];
    }

    boolean isPressureEnabled() {
        return enabled[4];
    }

    boolean isFanSpeedEnabled() {
        return enabled[5];
    }

    boolean isAlarmLevelEnabled() {
        return enabled[6];
    }

    boolean isFlowRateEnabled() {
        return enabled[7];
    }

    boolean isPumpSpeedEnabled() {
        return enabled[8];
    }

    boolean isHeparinRateEnabled() {
        return enabled[9];
    }

    boolean isBloodVolumeEnabled() {
        return enabled[10];
    }

    boolean isUltrafiltrateEnabled() {
        return enabled[11];
    }

    boolean isConductivityEnabled() {
        return enabled[12];
    }

    boolean isDialysateTempEnabled() {
        return enabled[13];
    }

    boolean isSessionMinutesEnabled() {
        return enabled[14];
    }

    boolean isVenousPressureEnabled() {
        return enabled[15];
    }

    boolean isArterialPressureEnabled() {
        return enabled[16];
    }

    boolean isTransmembranePressureEnabled() {
        return enabled[17];
    }

    boolean isBloodPumpCountEnabled() {
        return enabled[18];
    }

    boolean isSodiumLevelEnabled() {
        return enabled[19];
    }

    boolean isWeightEnabled() {
        return enabled[20];
    }
}
