/*
 * Formats device events and readings as text and writes them out, either through
 * ThermalEstimator.logMessage as a title plus body or directly to System.out as one
 * comma-separated line. The two static fields loggingEnabled and logLevel form a shared switch,
 * and shouldLog gates every method except the device-parameter dump, which always prints. Callers
 * pass in already-parsed objects (Alert, DeviceVersion, HealthData, ParmData, DeviceParams). The
 * class only reads their getters and keeps no state beyond the switch fields.
 */
package com.telvovan.device.health.impl;

import java.sql.Date;
import java.text.SimpleDateFormat;

final class DeviceLogger {
    /**
     * Master switch. The static initializer sets it to false, so nothing gated by shouldLog is
     * emitted until other code sets it to true.
     */
    static boolean loggingEnabled;
    /**
     * Threshold read by shouldLog. It keeps the int default 0, which passes the 1 >= logLevel
     * test, so turning on loggingEnabled alone is enough. A value of 2 or more silences every
     * gated method even with the switch on.
     */
    static int logLevel;

    static {
        loggingEnabled = false;
    }

    /**
     * Emits a fixed title and body pair with no device data in it.
     */
    static void logStartup() {
        if (shouldLog(1)) {
            ThermalEstimator.logMessage("\u542f\u52a8Device", "\u542f\u52a8\u6210\u529f\uff01");
        }
    }

    /**
     * alert is dereferenced only inside the gate. A null alert goes unnoticed while logging is off
     * but throws NullPointerException once logging is on.
     */
    static void logAlert(Alert alert) {
        if (shouldLog(1)) {
            ThermalEstimator.logMessage("\u5f97\u5230\u62a5\u8b66\u6570\u636e\u5305", "\u7c7b\u578b:" + alert.getAlertType() + "  \u53c2\u8003\u4fe1\u606f:" + alert.getRefInfo());
        }
    }

    /**
     * Joins the four version fields into one body string by concatenation, so any null field
     * prints as the text null.
     */
    static void logVersion(DeviceVersion version) {
        if (shouldLog(1)) {
            ThermalEstimator.logMessage("\u83b7\u53d6Device\u7248\u672c", "\u8bfb\u53d6\u6210\u529f\uff01  \u56fa\u4ef6\u7248\u672c\uff1a" + version.getVersion() + ",\u56fa\u4ef6\u53d1\u5e03\u65e5\u671f\uff1a" + version.getReleasedate() + ",\u786c\u4ef6\u7c7b\u578b\uff1a" + version.getDevicetype() + ",\u5e94\u7528\u7c7b\u578b\uff1a" + version.getMarkettype());
        }
    }

    static void logHealthData(HealthData healthData) {
        if (shouldLog(1)) {
            // Builds one line of 34 label:value pairs, each followed by a comma, so the line ends
            // with a trailing comma. The collect time is taken as epoch milliseconds and formatted
            // in the JVM default time zone; for example, 0 prints as 1970-01-01 00:00:00 only when
            // that zone is UTC. The system-state entry picks one of two labels by exact float
            // equality: only exactly 1.0f selects the first, and anything else, such as 0.999f,
            // selects the second.
            String tMsg = new StringBuffer().append("[\u5f97\u5230\u751f\u7406\u6570\u636e\u5305] ").append("\u6570\u636e\u6709\u6548\u6027\uff1a " + healthData.IsEffective() + ",").append("\u65f6\u95f4\uff1a" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(healthData.GetCollectTime())) + ",").append("\u5fc3\u7387\uff1a" + healthData.getHeartRate() + ",").append("\u8840\u6c27\uff1a" + healthData.getSpO2() + ",").append("\u4f53\u6e29\uff1a" + healthData.getBodyTemperature() + ",").append("\u4f53\u6e29\u6d4b\u8bd51\uff1a" + healthData.getBodyTemperatureParm1() + ",").append("\u4f53\u6e29\u6d4b\u8bd52\uff1a" + healthData.getBodyTemperatureParm2() + ",").append(new StringBuilder("\u7cfb\u7edf\u72b6\u6001\uff1a").append(healthData.getBodyTemperatureFromUnit() == 1.0f ? "\u7a33\u6001" : "\u8fc7\u6e21").append(",").toString()).append("\u73af\u5883\u6e29\u5ea6\uff1a" + healthData.getEnvironmentTemperature() + ",").append("Red_AC\uff1a" + healthData.getRed_AC() + ",").append("IR_AC\uff1a" + healthData.getIR_AC() + ",").append("\u8eab\u4f53\u59ff\u6001\uff1a" + healthData.getBodyPosture() + ",").append("\u8ba1\u6b65\uff1a" + healthData.getStepCounter() + ",").append("\u539f\u59cb\u73af\u5883\u6e29\u5ea6\uff1a" + healthData.getRawEnvironmentTemperature() + ",").append("\u4f53\u52a8\u7a0b\u5ea6\uff1a" + healthData.getDynamicDegree() + ",").append("\u7535\u6c60\u7535\u91cf\uff1a" + healthData.getBattery() + ",").append("\u539f\u59cb\u4f53\u8868\u6e29\u5ea6\uff1a" + healthData.getRawSurfaceTemperature() + ",").append("\u547c\u5438\u7387\uff1a" + healthData.getRespirationRate() + ",").append("\u8fd0\u52a8\u7c7b\u578b\uff1a" + healthData.getActivityType() + ",").append("\u8fd0\u52a8\u5f3a\u5ea6\uff1a" + healthData.getActivityDegree() + ",").append("\u8dcc\u5012\uff1a" + healthData.getFallDetectionIndex() + ",").append("Red_DC\uff1a" + healthData.getRed_DC() + ",").append("IR_DC\uff1a" + healthData.getIR_DC() + ",").append("\u4fe1\u53f7\u72b6\u6001\uff1a" + healthData.getSignalState() + ",").append("\u7efc\u5408\u8bc4\u4f30\uff1a" + healthData.getOverallHealthState() + ",").append("\u7761\u7720\u547c\u5438\u7c7b\u578b\uff1a" + healthData.getBreathPauseType() + ",").append("\u547c\u5438\u6682\u505c\u7a0b\u5ea6\uff1a" + healthData.getBreathPauseDegree() + ",").append("\u7761\u7720\u72b6\u6001\uff1a" + healthData.getSleepQuality() + ",").append("\u80fd\u91cf\u6d88\u8017\uff1a" + healthData.getCaloriesEstimation() + ",").append("\u6d4b\u8bd5\u901a\u90531\uff1a" + healthData.getTest1() + ",").append("\u6d4b\u8bd5\u901a\u90532\uff1a" + healthData.getTest2() + ",").append("\u6d4b\u8bd5\u901a\u90533\uff1a" + healthData.getTest3() + ",").append("\u6d4b\u8bd5\u901a\u90534\uff1a" + healthData.getTest4() + ",").append("\u6d4b\u8bd5\u901a\u90535\uff1a" + healthData.getTest5() + ",").toString();
            // Printed directly instead of through ThermalEstimator.logMessage, so the bracketed
            // header at the start of the string takes the place of a separate title.
            System.out.println(tMsg);
        }
    }

    // Printed regardless of the logging switch.
    static void logDeviceParams(ParmData paramData) {
        // Lists getValue0 through getValue29 in index order under fixed English labels. Unlike the
        // health line, the last entry has no trailing comma. With no gate, a null paramData throws
        // NullPointerException on every call.
        String tMsg = new StringBuffer().append("[\u5f97\u5230\u8bbe\u5907\u53c2\u6570\u6570\u636e\u5305] ").append("Learning_Control\uff1a" + paramData.getValue0() + ",").append("SpO2_Work_Mode\uff1a" + paramData.getValue1() + ",").append("Spare_a\uff1a" + paramData.getValue2() + ",").append("Spare_b\uff1a" + paramData.getValue3() + ",").append("Act_On_Affect_H\uff1a" + paramData.getValue4() + ",").append("Act_Off_Affect_H\uff1a" + paramData.getValue5() + ",").append("Act_H_Relationship\uff1a" + paramData.getValue6() + ",").append("YH_ireHR_Variation\uff1a" + paramData.getValue7() + ",").append("YH_ireHR_Release\uff1a" + paramData.getValue8() + ",").append("YH_ireRR_Variation\uff1a" + paramData.getValue9() + ",").append("YH_ireSpO2_Variation\uff1a" + paramData.getValue10() + ",").append("Blood_Pressure_1k\uff1a" + paramData.getValue11() + ",").append("Blood_Pressure_3k\uff1a" + paramData.getValue12() + ",").append("BP_ln_V0Vinf\uff1a" + paramData.getValue13() + ",").append("Fall_Stop_Robust\uff1a" + paramData.getValue14() + ",").append("Fall_Medium_Threshold\uff1a" + paramData.getValue15() + ",").append("Fall_Strong_Threshold\uff1a" + paramData.getValue16() + ",").append("Activity_Level_Calibration\uff1a" + paramData.getValue17() + ",").append("Par_Body_T_Sense\uff1a" + paramData.getValue18() + ",").append("Par_Body_T_Offset\uff1a" + paramData.getValue19() + ",").append("Spare_1\uff1a" + paramData.getValue20() + ",").append("Spare_2\uff1a" + paramData.getValue21() + ",").append("Spare_3\uff1a" + paramData.getValue22() + ",").append("Spare_4\uff1a" + paramData.getValue23() + ",").append("Spare_5\uff1a" + paramData.getValue24() + ",").append("Spare_6\uff1a" + paramData.getValue25() + ",").append("Spare_7\uff1a" + paramData.getValue26() + ",").append("Spare_8\uff1a" + paramData.getValue27() + ",").append("Spare_9\uff1a" + paramData.getValue28() + ",").append("Spare_10\uff1a" + paramData.getValue29()).toString();
        System.out.println(tMsg);
    }

    static void logLowerLimitAlarm(DeviceParams params) {
        if (shouldLog(1)) {
            // Reads twenty DeviceParams getters in a fixed order and pairs each with a label; the
            // last entry, getWeight, has no trailing comma. logUpperLimitAlarm builds the same
            // sequence with a different bracketed header, so any change to the field order or
            // labels must be made in both.
            String tMsg = new StringBuffer().append("[\u5f97\u5230\u62a5\u8b66\u4e0b\u9650\u6570\u636e\u5305] ").append("\u5fc3\u7387\uff1a" + params.getModeCode() + ",").append("\u8840\u6c27\uff1a" + params.getStatusCode() + ",").append("\u4f53\u6e29\uff1a" + params.getTemperature() + ",").append("\u73af\u5883\u6e29\u5ea6\uff1a" + params.getPressure() + ",").append("Red_AC\uff1a" + params.getFanSpeed() + ",").append("IR_AC\uff1a" + params.getAlarmLevel() + ",").append("\u8eab\u4f53\u59ff\u6001\uff1a" + params.getFlowRate() + ",").append("\u8ba1\u6b65\uff1a" + params.getPumpSpeed() + ",").append("\u539f\u59cb\u73af\u5883\u6e29\u5ea6\uff1a" + params.getHeparinRate() + ",").append("\u4f53\u52a8\u7a0b\u5ea6\uff1a" + params.getBloodVolume() + ",").append("\u7535\u6c60\u7535\u91cf\uff1a" + params.getUltrafiltrate() + ",").append("\u539f\u59cb\u4f53\u8868\u6e29\u5ea6\uff1a" + params.getConductivity() + ",").append("\u547c\u5438\u7387\uff1a" + params.getDialysateTemp() + ",").append("\u8fd0\u52a8\u7c7b\u578b\uff1a" + params.getSessionMinutes() + ",").append("\u8fd0\u52a8\u5f3a\u5ea6\uff1a" + params.getVenousPressure() + ",").append("\u8dcc\u5012\uff1a" + params.getArterialPressure() + ",").append("Red_DC\uff1a" + params.getTransmembranePressure() + ",").append("IR_DC\uff1a" + params.getBloodPumpCount() + ",").append("\u4fe1\u53f7\u72b6\u6001\uff1a" + params.getSodiumLevel() + ",").append("\u7efc\u5408\u8bc4\u4f30\uff1a" + params.getWeight()).toString();
            System.out.println(tMsg);
        }
    }

    // Logs only when enabled and the configured level is at most 1.
    static boolean shouldLog(int level) {
        // The level argument is not part of the expression. The result depends only on the two
        // static fields, so every caller gets the same answer at a given moment.
        return loggingEnabled && 1 >= logLevel;
    }

    static void logModeSwitch() {
        if (shouldLog(1)) {
            // Like logStartup, emits a fixed title and body with no device data.
            ThermalEstimator.logMessage("\u5207\u6362\u5230\u5347\u7ea7\u6a21\u5f0f", "\u5207\u6362\u6210\u529f\uff01");
        }
    }

    static void logUpperLimitAlarm(DeviceParams params) {
        if (shouldLog(1)) {
            // Same twenty fields and order as logLowerLimitAlarm. Only the header text differs,
            // and it is the one thing that tells the two alarm kinds apart in the output.
            String tMsg = new StringBuffer().append("[\u5f97\u5230\u62a5\u8b66\u4e0a\u9650\u6570\u636e\u5305] ").append("\u5fc3\u7387\uff1a" + params.getModeCode() + ",").append("\u8840\u6c27\uff1a" + params.getStatusCode() + ",").append("\u4f53\u6e29\uff1a" + params.getTemperature() + ",").append("\u73af\u5883\u6e29\u5ea6\uff1a" + params.getPressure() + ",").append("Red_AC\uff1a" + params.getFanSpeed() + ",").append("IR_AC\uff1a" + params.getAlarmLevel() + ",").append("\u8eab\u4f53\u59ff\u6001\uff1a" + params.getFlowRate() + ",").append("\u8ba1\u6b65\uff1a" + params.getPumpSpeed() + ",").append("\u539f\u59cb\u73af\u5883\u6e29\u5ea6\uff1a" + params.getHeparinRate() + ",").append("\u4f53\u52a8\u7a0b\u5ea6\uff1a" + params.getBloodVolume() + ",").append("\u7535\u6c60\u7535\u91cf\uff1a" + params.getUltrafiltrate() + ",").append("\u539f\u59cb\u4f53\u8868\u6e29\u5ea6\uff1a" + params.getConductivity() + ",").append("\u547c\u5438\u7387\uff1a" + params.getDialysateTemp() + ",").append("\u8fd0\u52a8\u7c7b\u578b\uff1a" + params.getSessionMinutes() + ",").append("\u8fd0\u52a8\u5f3a\u5ea6\uff1a" + params.getVenousPressure() + ",").append("\u8dcc\u5012\uff1a" + params.getArterialPressure() + ",").append("Red_DC\uff1a" + params.getTransmembranePressure() + ",").append("IR_DC\uff1a" + params.getBloodPumpCount() + ",").append("\u4fe1\u53f7\u72b6\u6001\uff1a" + params.getSodiumLevel() + ",").append("\u7efc\u5408\u8bc4\u4f30\uff1a" + params.getWeight()).toString();
            System.out.println(tMsg);
        }
    }
}
