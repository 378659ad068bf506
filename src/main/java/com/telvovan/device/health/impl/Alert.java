/*
 * Decodes one alert packet from the collector into an alert type, a status text and, for some
 * types, extra alarm details. The low five bits of packet[3] choose the type, and the switch picks
 * the matching fixed text. Types 5, 6 and 7 are the physiological alarms: when the packet has at
 * least 43 entries, entries 40–42 become a 20-character flag string and entries 20–39 are copied
 * into alert_datas. Health data is not decoded here; a caller attaches it afterward through
 * setHealthData.
 */
package com.telvovan.device.health.impl;

import java.util.Date;

public class Alert {

    /**
     * -1 means "not decoded". It stays -1 when the packet is shorter than 17 entries, and
     * alert_time then stays at the construction time.
     */
    private int alert_type = -1;
    private Date alert_time = new Date();
    private String ref_info = "";
    private String alert_items_flag = "";
    private int[] alert_datas = null;
    private HealthData health_data = null;

    public Alert(int[] packet, Date alertTime) {
        // Returning early leaves every field at its default: type -1, empty text and flags, and
        // null arrays.
        if (packet.length < 17)
            return;
        // Masking with 31 keeps the low five bits, so packet[3] = 37 gives type 5. Types with no
        // case (1, 8, 13–31) still set type and time but keep an empty ref_info.
        this.alert_type = 31 & packet[3];
        this.alert_time = alertTime;
        switch (this.alert_type) {
            case 0:
                this.ref_info = "采集器连接正常";
                return;
            case 2:
                this.ref_info = "请佩戴好采集器（采集器佩戴有问题）";
                return;
            case 3:
                this.ref_info = "采集器有问题";
                return;
            case 4:
                this.ref_info = "用户正常";
                return;
            case 5:
                this.ref_info = "轻微报警（生理数据异常）";
                // alarmString reads up to index 42, so shorter packets skip to the lines below,
                // which leave the flags empty and the data null.
                if (packet.length >= 43) {
                    this.alert_items_flag = alarmString(packet[40], packet[41], packet[42]);
                    int[] alertData = new int[20];
                    // The loop ends only through the i >= 20 check, which stores the filled copy
                    // of entries 20..39 and returns.
                    for (int i = 0; ; i++) {
                        if (i >= 20) {
                            this.alert_datas = alertData;
                            return;
                        }
                        alertData[i] = packet[20 + i];
                    }
                }
                this.alert_items_flag = "";
                this.alert_datas = null;
                return;
            case 6:
                this.ref_info = "中度报警（生理数据异常）";
                if (packet.length >= 43) {
                    this.alert_items_flag = alarmString(packet[40], packet[41], packet[42]);
                    int[] alertData = new int[20];
                    for (int i = 0; ; i++) {
                        if (i >= 20) {
                            this.alert_datas = alertData;
                            return;
                        }
                        alertData[i] = packet[20 + i];
                    }
                }
                this.alert_items_flag = "";
                this.alert_datas = null;
                return;
            case 9:
                this.ref_info = "采集器电池电量偏低";
                return;
            case 10:
                this.ref_info = "采集器电池电量不足";
                return;
            case 11:
                this.ref_info = "采集器电池电量严重不足";
                return;
            case 7:
                this.ref_info = "严重报警（生理数据异常）";
                if (packet.length >= 43) {
                    this.alert_items_flag = alarmString(packet[40], packet[41], packet[42]);
                    int[] alertData = new int[20];
                    for (int i = 0; ; i++) {
                        if (i >= 20) {
                            this.alert_datas = alertData;
                            return;
                        }
                        alertData[i] = packet[20 + i];
                    }
                }
                this.alert_items_flag = "";
                this.alert_datas = null;
                return;
            case 12:
                this.ref_info = "生理信号太弱";
                return;
        }
    }

    // Joins the three bytes as zero-padded 8-bit binary strings and keeps the first 20 flags.
    private String alarmString(int first, int second, int third) {
        // Bytes are padded with leading zeros to at least 8 digits but never cut back. A value
        // above 255, or a negative one (32 digits), makes its part longer and shifts the later
        // flags. Example: 5, 0, 255 gives "00000101" + "00000000" + "11111111", and the first 20
        // characters are "00000101000000001111".
        String firstBits = Integer.toBinaryString(first);
        while (firstBits.length() < 8)
            firstBits = "0" + firstBits;
        String secondBits = Integer.toBinaryString(second);
        // This loop pads secondBits. Once it reaches 8 digits, the branch pads the third value and
        // returns the joined result.
        while (true) {
            if (secondBits.length() >= 8) {
                String thirdBits = Integer.toBinaryString(third);
                while (thirdBits.length() < 8)
                    thirdBits = "0" + thirdBits;
                StringBuilder builder = new StringBuilder("");
                return builder.append(firstBits).append(secondBits).append(thirdBits).toString().substring(0, 20);
            }
            secondBits = "0" + secondBits;
        }
    }

    /**
     * Returns the stored array itself, so callers share it. It is null for non-alarm types and for
     * short packets.
     */
    public int[] getAlertDatas() {
        return this.alert_datas;
    }

    public String getAlertItemsFlag() {
        return this.alert_items_flag;
    }

    public Date getAlertTime() {
        return this.alert_time;
    }

    public int getAlertType() {
        return this.alert_type;
    }

    public HealthData getHealthData() {
        return this.health_data;
    }

    public String getRefInfo() {
        return this.ref_info;
    }

    /**
     * This setter is the only place health_data is assigned. Without it, getHealthData returns
     * null.
     */
    public void setHealthData(HealthData healthData) {
        this.health_data = healthData;
    }
}
