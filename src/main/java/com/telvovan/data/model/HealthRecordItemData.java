/*
 * Describes one row of a health-curve list: a time label, a display type, an item type and text
 * content. All of these are set directly on public fields, since only the default constructor
 * exists.
 */
package com.telvovan.data.model;

/**
 * 健康档案-健康曲线Item
 */
public class HealthRecordItemData {

    /**
     * 时间
     */
    public String time;

    /**
     * 显示类型，0:仅显示时间  1:上午     2:下午
     */
    public int type;

    /**
     * item类型
     * 0: 脉率
     * 1: 血压
     * 2: 血糖
     */
    public int itemType;

    /**
     * 内容
     */
    public String info;

    @Override
    public String toString() {
        return "HealthRecordItemData{" +
                "time='" + time + '\'' +
                ", type=" + type +
                ", itemType=" + itemType +
                ", info='" + info + '\'' +
                '}';
    }
}
