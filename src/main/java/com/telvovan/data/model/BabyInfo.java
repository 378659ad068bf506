/*
 * Carries one child profile as public fields (name, birthday text, sex and the two
 * temperature-alarm thresholds) plus an int ms, all filled by the constructor.
 */
package com.telvovan.data.model;

public class BabyInfo {
    /**
     * 宝贝姓名
     */
    public String    name;
    /**
     * 宝贝生日
     */
    public String birthday;
    /**
     * 宝贝性别，-1：未选择性别
     */
    public int       sex;
    /**
     * 温度告警低温值
     */
    public float     warningLowTemp;
    /**
     * 温度告警高温值
     */
    public float     warningHighTemp;

    public int ms;

    /**
     * Copies every argument as given with no range check, so a low threshold above the high one is
     * kept unchanged.
     */
    public BabyInfo(String name, String birthday, int sex, float warningLowTemp, float warningHighTemp, int ms) {
        this.name = name;
        this.birthday = birthday;
        this.sex = sex;
        this.warningLowTemp = warningLowTemp;
        this.warningHighTemp = warningHighTemp;
        this.ms = ms;
    }


}
