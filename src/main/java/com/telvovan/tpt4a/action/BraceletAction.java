/*
 * Builds 20-byte command frames for the bracelet. Each builder fills a fresh array with the header
 * 0xEB, 0x90, 0x01, puts an action code from ActionCollections at index 3 and up to seven payload
 * values from index 4, and leaves the rest zero. It then calls handlerCheckData, which writes a
 * two-byte check value into indexes 18 and 19 before the array is returned. The class keeps no
 * per-frame state, and callers reach it through getInstance.
 */
package com.telvovan.tpt4a.action;

import com.telvovan.tpt4a.parse.ActionCollections;
import com.telvovan.tpt4a.utils.BraceletParseTools;

public class BraceletAction {

    public static BraceletAction INSTANCE = null;
    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static BraceletAction getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BraceletAction();
        }
        return INSTANCE;
    }

    /**
     * Needs at least seven values, placed at indexes 4 to 10. Fewer values throw
     * ArrayIndexOutOfBoundsException, and each int keeps only its low eight bits.
     */
    public byte[] getSetTimeAndState2BraceletAction(int ... clockData) {
        byte[] setClockData1 = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_SYNC_STATE,
                (byte) clockData[0], (byte) clockData[1], (byte) clockData[2], (byte) clockData[3],
                (byte) clockData[4], (byte) clockData[5], (byte) clockData[6], (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(setClockData1);
        return setClockData1;
    }

    /**
     * Builds the same frame as getReadOnceTemperatureAction: action AC_READ_ONCE with an all-zero
     * payload.
     */
    public byte[] getOnceTemperatureDataAction() {
        byte[] readOnceData = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_READ_ONCE,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(readOnceData);
        return readOnceData;
    }

    /**
     * Needs at least six values, placed at indexes 4 to 9. Each value keeps only its low eight
     * bits.
     */
    public byte[] getSetParameters2BraceletAction(int ... setParametersData) {
        byte[] setParametersData1 = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_SET_PARAMETER,
                (byte) setParametersData[0], (byte) setParametersData[1], (byte) setParametersData[2], (byte) setParametersData[3],
                (byte) setParametersData[4], (byte) setParametersData[5], (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(setParametersData1);
        return setParametersData1;
    }

    /**
     * Only the first value is used, at index 4. Calling with no values throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] getOperationFlashAction(int ... flashData) {
        byte[] flashDataData1 = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_FLASH,
                (byte) flashData[0], (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(flashDataData1);
        return flashDataData1;
    }

    public byte[] getReadOnceTemperatureAction() {
        byte[] readOnceData = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_READ_ONCE,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(readOnceData);
        return readOnceData;
    }

    /**
     * Asks with AC_READ_STATE and an all-zero payload.
     */
    public byte[] getBraceletParametersAction() {
        byte[] data = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_READ_STATE,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(data);
        return data;
    }

    /**
     * Only the first value is used, at index 4. Calling with no values throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] getSetTurnOffScreenTimeAction(int ...turnOffScreenData) {
        byte[] data1 = {
                (byte) 0xEB, (byte) 0x90, (byte) 0x01, (byte) ActionCollections.AC_TURN_OFF_SCREEN,
                (byte) turnOffScreenData[0], (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        handlerCheckData(data1);
        return data1;
    }

    // 包末尾封Check码
    private void handlerCheckData(byte[] each) {
        // Runs after the payload is set, while indexes 18 and 19 are still zero. The binary text
        // of the sum from completionBinaryBy16 is split into its first and second eight
        // characters. For 0000000100101100 (sum 300), index 18 gets 1 and index 19 gets 44 + 1 =
        // 45. PackageDataParse.checkData adds the same one to its sum before it compares.
        int sum = BraceletParseTools.sumByte(each);
        String checkBinary = BraceletParseTools.completionBinaryBy16(Integer.toBinaryString(sum));
        each[18] = (byte) Integer.parseInt(checkBinary.substring(0, 8), 2);
        each[19] = (byte) (Integer.parseInt(checkBinary.substring(8, 16), 2) + 1);
    }
}
