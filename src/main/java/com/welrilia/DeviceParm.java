/*
 * Copies a block of 30 device parameter values out of a received packet and exposes each one
 * through its own getter. The constructor reads packet positions 20 to 49 in order into one
 * internal array, and every getter returns a fixed slot of it. The getters assume a packet of at
 * least 50 values was supplied.
 */
package com.welrilia;

/**
 * 放置30个设备参数
 */
public class DeviceParm {
    /**
     * Holds packet[20..49] in the same order, so slot n is packet index 20 + n; it stays null when
     * the packet is too short.
     */
    private int[] _parmdata = null;

    public DeviceParm(int[] datapacket) {
        // 20 offset plus 30 values means index 49 is the last one read, hence the 50 minimum;
        // shorter packets leave the array null.
        if (datapacket.length < 50) {
            return;
        }
        _parmdata = new int[30];
        //read data
        for (int i = 0; i < _parmdata.length; i++) {
            // For example slot 0 takes datapacket[20] and slot 29 takes datapacket[49].
            _parmdata[i] = datapacket[20 + i];
        }
    }

    /**
     * Slot 0, which is packet index 20.
     */
    public int getParm_Learning_Control() {
        return _parmdata[0];
    }

    public int getParm_SpO2_Work_Mode() {
        return _parmdata[1];
    }

    public int getParm_Spare_a() {
        return _parmdata[2];
    }

    public int getParm_Spare_b() {
        return _parmdata[3];
    }

    public int getParm_Act_On_Affect_H() {
        return _parmdata[4];
    }

    public int getParm_Act_Off_Affect_H() {
        return _parmdata[5];
    }

    public int getParm_Act_H_Relationship() {
        return _parmdata[6];
    }

    public int getParm_YH_ireHR_Variation() {
        return _parmdata[7];
    }

    public int getParm_YH_ireHR_Release() {
        return _parmdata[8];
    }

    public int getParm_YH_ireRR_Variation() {
        return _parmdata[9];
    }

    public int getParm_YH_ireSpO2_Variation() {
        return _parmdata[10];
    }

    public int getParm_Blood_Pressure_1k() {
        return _parmdata[11];
    }

    public int getParm_Blood_Pressure_3k() {
        return _parmdata[12];
    }

    public int getParm_BP_ln_V0Vinf() {
        return _parmdata[13];
    }

    public int getParm_Fall_Stop_Robust() {
        return _parmdata[14];
    }

    public int getParm_Fall_Medium_Threshold() {
        return _parmdata[15];
    }

    public int getParm_Fall_Strong_Threshold() {
        return _parmdata[16];
    }

    public int getParm_Activity_Level_Calibration() {
        return _parmdata[17];
    }

    public int getParm_Par_Body_T_Sense() {
        return _parmdata[18];
    }

    public int getParm_Par_Body_T_Offset() {
        return _parmdata[19];
    }

    /**
     * Slots 20 to 29 come from packet indices 40 to 49.
     */
    public int getParm_Spare_1() {
        return _parmdata[20];
    }

    public int getParm_Spare_2() {
        return _parmdata[21];
    }

    public int getParm_Spare_3() {
        return _parmdata[22];
    }

    public int getParm_Spare_4() {
        return _parmdata[23];
    }

    public int getParm_Spare_5() {
        return _parmdata[24];
    }

    public int getParm_Spare_6() {
        return _parmdata[25];
    }

    public int getParm_Spare_7() {
        return _parmdata[26];
    }

    public int getParm_Spare_8() {
        return _parmdata[27];
    }

    public int getParm_Spare_9() {
        return _parmdata[28];
    }

    public int getParm_Spare_10() {
        return _parmdata[29];
    }
}
