/*
 * Decodes one received bracelet packet per call and reports it through four optional listeners.
 * putDatas copies a byte array into pBuffers as unsigned values and calls packaging. Its state
 * machine walks the header values 0xEB, 0x90, 0x01 and the action code, then on the next value
 * checks the whole buffer and hands it to parseChunkData. That method picks a parser by mAck, and
 * the parser reads fixed positions and calls its listener when one is set. mStep survives between
 * calls, so an unfinished header carries its state into the next putDatas.
 */
package com.telvovan.tpt4a.parse;

import com.telvovan.tpt4a.bean.BraceletStateData;
import com.telvovan.tpt4a.bean.TemperatureData;
import com.telvovan.tpt4a.utils.BraceletParseTools;

import java.util.ArrayList;

public class PackageDataParse {

    /**
     * Reset to read_first_marker only when the walk reaches read_chunk.
     */
    private PacketStep mStep;
    /**
     * Any listener may stay null, and a result of a kind whose listener is null is dropped.
     */
    public ITemperatureDataParseListener mListener;
    public IBraceletReplyDataParseListener mListenerReply;
    public IBraceletStateDataParseListener mListenerState;
    public IFlashCountDataParseListener mListenerCount;

    /**
     * Holds only the latest putDatas array, as values from 0 to 255.
     */
    public ArrayList<Integer> pBuffers = new ArrayList<>();

    /**
     * Action code of the current packet, taken from the value after the header; it starts as
     * ACK_SYNC_TEMP.
     */
    public int mAck;

    private enum PacketStep {

        read_first_marker, //包头标识1
        read_second_marker, //包头标识2
        read_device_type, //设备类型
        read_device_action, //每类包的动作
        read_chunk, //校验完成的数据

    }

    public PackageDataParse() {
        mStep = PacketStep.read_first_marker;
        mAck = ActionCollections.ACK_SYNC_TEMP;
    }

    public void packaging() {
        // At most one packet is dispatched per call, because read_chunk returns. A value that does
        // not match in read_second_marker or read_device_type is skipped without a reset. For
        // example, EB 00 90 01 accepts the 0x90 at the third position.
        for (int j = 0; j < pBuffers.size(); j++) {
            int recTemp = pBuffers.get(j);
            switch (mStep) {
                case read_first_marker:
                    // A wrong first value keeps the step and moves on, so any values before 0xEB
                    // are skipped.
                    if (recTemp == 0xEB) {
                        mStep = PacketStep.read_second_marker;
                    } else {
                        System.out.println("首字节错误");
                    }
                    break;

                case read_second_marker:
                    if (recTemp == 0x90) {
                        mStep = PacketStep.read_device_type;
                    }
                    break;

                case read_device_type:
                    if (recTemp == 0x01) {
                        mStep = PacketStep.read_device_action;
                    }
                    break;

                case read_device_action:
                    mAck = recTemp;
                    mStep = PacketStep.read_chunk;
                    break;

                // The packet array is the whole buffer from index 0, so the parsers' fixed
                // positions assume the header started at index 0.
                case read_chunk:
                    mStep = PacketStep.read_first_marker;
                    int[] pk = new int[pBuffers.size()];
                    for (int i = 0; i < pBuffers.size(); i++) {
                        pk[i] = pBuffers.get(i);
                    }
                    // A packet that fails the check is dropped without notice, and mStep has
                    // already been reset.
                    if (checkData(pk)) {
                        parseChunkData(pk, mAck);
                    }
                    return;
            }
        }
    }


    /** 按应答类型分发解析 */
    public void parseChunkData(int[] pk, int ack) {
        // ACK_SYNC_TEMP and ACK_SYNC_FLASH_TEMP share one layout, and any other unknown code is
        // ignored.
        if ((ack == ActionCollections.ACK_SYNC_TEMP)
                || (ack == ActionCollections.ACK_SYNC_FLASH_TEMP)) {
            parseTemperatureData(pk);
        } else if (ack == ActionCollections.ACK_SYNC_STATE) {
            parseBraceletStateData(pk);
        } else if (ack == ActionCollections.ACK_REPLY) {
            parseBraceletReplyData(pk);
        } else if (ack == ActionCollections.ACK_SYNC_FLASH_COUNT_TEMP) {
            parseFlashCountData(pk);
        }
    }

    /**
     * Passes the count to mListenerCount. A byte 4 of 0x80 or more sets the sign bit, which gives
     * a negative int.
     */
    private void parseFlashCountData(int[] pk) {
        // byte 4-7
        System.out.println(pk[4] + "-" + pk[5] + "-" + pk[6] + "-" + pk[7]);
        // Weights the four bytes with byte 4 as the highest. For example, 0,0,1,44 gives
        // 1 * 256 + 44, which is 300.
        int CT = (pk[4] << 24)
                | (pk[5] << 16)
                | (pk[6] << 8)
                | pk[7];
        if (mListenerCount != null) {
            mListenerCount.onResult(CT);
        }
    }

    /**
     * Decimal-coded fields print the byte in hex and parse those digits as decimal. So 0x85 gives
     * bat 85, and warning bytes 0x37, 0x50 give 37.5. A byte with a nibble above 9, such as 0x1A,
     * makes parseInt throw NumberFormatException.
     */
    private void parseBraceletStateData(int[] pk) {
        // byte4[bit1]
        int[] indexBit = BraceletParseTools.indexBit(pk[4]);
        // byte5
        int bat = Integer.parseInt(Integer.toHexString(pk[5]));
        // byte6.7
        String warnTem1_int = Integer.toHexString(pk[6]);
        String warnTem1_dec = Integer.toHexString(pk[7]);
        float warningTemperature1 = Integer.parseInt(warnTem1_int)
                + Integer.parseInt(warnTem1_dec) / 100f;

        // byte8.9
        String warnTem2_int = Integer.toHexString(pk[8]);
        String warnTem2_dec = Integer.toHexString(pk[9]);
        float warningTemperature2 = Integer.parseInt(warnTem2_int)
                + Integer.parseInt(warnTem2_dec) / 100f;

        // byte10
        String ms_s = Integer.toHexString(pk[10]);
        // Hex text parsed back in base 16 is just the byte's value, so 0x1E gives 30.
        int ms = Integer.parseInt(ms_s, 16);

        // byte11-16
        String mac1 = BraceletParseTools.completionHex(Integer.toHexString(pk[11]));
        String mac2 = BraceletParseTools.completionHex(Integer.toHexString(pk[12]));
        String mac3 = BraceletParseTools.completionHex(Integer.toHexString(pk[13]));
        String mac4 = BraceletParseTools.completionHex(Integer.toHexString(pk[14]));
        String mac5 = BraceletParseTools.completionHex(Integer.toHexString(pk[15]));
        String mac6 = BraceletParseTools.completionHex(Integer.toHexString(pk[16]));
        // Bytes 11 to 16 in order, each passed through completionHex, then upper-cased when handed
        // on.
        String mac = mac1 + mac2 + mac3 + mac4 + mac5 + mac6;

        // byte17
        String version_s = Integer.toHexString(pk[17]);
        int version = Integer.parseInt(version_s);

        if (mListenerState != null) {
            // wear is true when entry 0 of indexBit is 1, and centigrade is true when entry 1 is
            // 0.
            mListenerState.onResult(new BraceletStateData(
                    indexBit[0] == 1,
                    indexBit[1] == 0,
                    bat,
                    warningTemperature1,
                    warningTemperature2,
                    ms,
                    mac.toUpperCase(),
                    version));
        }
    }

    /**
     * Date, time and temperature bytes are decimal-coded like the state fields, so the same
     * NumberFormatException rule applies.
     */
    private void parseTemperatureData(int[] pk) {
        // byte5
        String marker2_s = BraceletParseTools.completionBinaryBy8(Integer.toBinaryString(pk[5]));
        // For byte 5 as 0x83, the eight-character text 10000011 gives bat 8 * 10 = 80 and month 3.
        int bat = Integer.parseInt(marker2_s.substring(0, 4), 2) * 10;
        int month_i = Integer.parseInt(marker2_s.substring(4, 8), 2);
        // byte6
        int day_i = Integer.parseInt(Integer.toHexString(pk[6]));
        // byte7
        int hour_i = Integer.parseInt(Integer.toHexString(pk[7]));
        // byte8
        int min_i = Integer.parseInt(Integer.toHexString(pk[8]));
        // byte9
        int sec_i = Integer.parseInt(Integer.toHexString(pk[9]));

        // The year is "20" followed by the hex text of byte 4. Every later field is padded to two
        // digits before the text is joined for Long.parseLong.
        String year = "20" + Integer.toHexString(pk[4]);
        String month;
        if (month_i < 10) {
            month = "0" + month_i;
        } else {
            month = month_i + "";
        }
        String day;
        if (day_i < 10) {
            day = "0" + day_i;
        } else {
            day = day_i + "";
        }
        String hour;
        if (hour_i < 10) {
            hour = "0" + hour_i;
        } else {
            hour = hour_i + "";
        }
        String min;
        if (min_i < 10) {
            min = "0" + min_i;
        } else {
            min = min_i + "";
        }
        String sec;
        if (sec_i < 10) {
            sec = "0" + sec_i;
        } else {
            sec = sec_i + "";
        }

        // Byte 3 holds the action code, so this flag marks packets that came as
        // ACK_SYNC_FLASH_TEMP.
        boolean flash = pk[3] == ActionCollections.ACK_SYNC_FLASH_TEMP;

        String time = year + month + day + hour + min + sec;

        // byte10.11
        String tempCore_int = Integer.toHexString(pk[10]);
        String tempCore_dec = Integer.toHexString(pk[11]);
        // Bytes 0x36 and 0x75 give 36 + 75 / 100 = 36.75, and a hundredths byte of 0x05 gives
        // 0.05.
        float tcj = Integer.parseInt(tempCore_int)
                + Integer.parseInt(tempCore_dec) / 100f;

        // byte12.13
        String tempObj_int = Integer.toHexString(pk[12]);
        String tempObj_dec = Integer.toHexString(pk[13]);
        float tobj = Integer.parseInt(tempObj_int)
                + Integer.parseInt(tempObj_dec) / 100f;

        // byte14.15
        String tempAmb_int = Integer.toHexString(pk[14]);
        String tempAmb_dec = Integer.toHexString(pk[15]);
        float tamb = Integer.parseInt(tempAmb_int)
                + Integer.parseInt(tempAmb_dec) / 100f;

        // byte16.17
        String ir_high = Integer.toHexString(pk[16]);
        String ir_low = Integer.toHexString(pk[17]);
        int ir_h = Integer.parseInt(ir_high, 16);
        int ir_l = Integer.parseInt(ir_low, 16);

        TemperatureData data = new TemperatureData(tcj, tobj, tamb, ir_h, ir_l, Long.parseLong(time), bat, flash);
        if (mListener != null) {
            mListener.onResult(data);
        }
    }

    private void parseBraceletReplyData(int[] pk) {
        if (mListenerReply != null) {
            mListenerReply.onResult(pk[4]);
        }
    }


    /**
     * The packet needs at least 20 bytes. The check value is the hex text of bytes 18 and 19
     * joined together, so 0x12 and 0x34 give 0x1234 and 0x05 and 0x00 give 0x0500. It is compared
     * with the low 16 bits of the sum plus one.
     */
    private boolean checkData(int[] pk) {
        if ((pk != null) && (pk.length >= 20)) {
            // The added one matches the one that BraceletAction adds to the low check byte when it
            // builds frames.
            int sum = BraceletParseTools.sumDefault(pk) + 1;
            int ich = Integer.parseInt(Integer.toHexString(pk[18]) + BraceletParseTools.completionHex(Integer.toHexString(pk[19])), 16);
            if (ich == (sum & 0x0000FFFF)) {
                return true;
            } else {
                return false;
            }
        } else {
            System.out.println("!!==========ERROR:数据包长度小于20字节，校验不正确==========!!");
        }
        return false;
    }

    /**
     * Clears the buffer first, so each call parses only this array. Masking with 0xff turns signed
     * bytes such as -21 into 235 (0xEB), which the header compares need.
     */
    public void putDatas(byte[] datas) {
        pBuffers.clear();
        for (int i = 0; i < datas.length; i++) {
            int va = (datas[i] & 0xff);
            pBuffers.add(va);
        }
        packaging();
    }

    /**
     * Each setter replaces the single listener of its kind, and passing null stops delivery.
     */
    public void setTemperatureDataListener(ITemperatureDataParseListener listener) {
        mListener = listener;
    }

    public void setBraceletStateDataListener(IBraceletStateDataParseListener listener) {
        mListenerState = listener;
    }

    public void setBraceletReplyDataParseListener(IBraceletReplyDataParseListener listener) {
        mListenerReply = listener;
    }

    public void setFlashCountDataParseListener(IFlashCountDataParseListener listener) {
        mListenerCount = listener;
    }
}
