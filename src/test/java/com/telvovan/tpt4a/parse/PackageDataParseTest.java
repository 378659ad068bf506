package com.telvovan.tpt4a.parse;

import com.telvovan.tpt4a.bean.BraceletStateData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The bracelet's frames pass the check whatever the low byte of their sum. */
public class PackageDataParseTest {

    @Test
    public void aStateFrameWhoseSumEndsInALowByteIsTaken() {
        // State of a bracelet at C4:BE:84:00:00:22: sum plus one 0x0500, sent as 05 00.
        int[] frame = {0xEB, 0x90, 0x01, 0x02, 0x01, 0x80, 0x37, 0x50, 0x39, 0x00, 0x06,
                0xC4, 0xBE, 0x84, 0x00, 0x00, 0x22, 0x12, 0x05, 0x00};
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        BraceletStateData[] state = new BraceletStateData[1];
        PackageDataParse parse = new PackageDataParse();
        parse.setBraceletStateDataListener(data -> state[0] = data);

        parse.putDatas(bytes);

        assertNotNull(state[0]);
        assertEquals("C4BE84000022", state[0].mac);
        assertEquals(12, state[0].version);
    }
}
