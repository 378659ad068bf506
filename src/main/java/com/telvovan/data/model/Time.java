/*
 * Immutable holder of three preformatted strings; toString joins them with colons, so "01", "02",
 * "05" gives "01:02:05", with no padding or range check applied here.
 */
package com.telvovan.data.model;

/**
 * 时、分、秒，各为两位数字的文字，例如 "01"、"02"、"05"
 */
public class Time {
    private String hour;
    private String min;
    private String second;

    public Time(String hour, String min, String second) {
        this.hour = hour;
        this.min = min;
        this.second = second;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return hour + ":" + min + ":" + second;
    }
}
