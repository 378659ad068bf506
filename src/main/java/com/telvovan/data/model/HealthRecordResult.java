/*
 * Home health record result with public fields and no getters; data gives the total, the blood
 * pressure share of it and this page's records, so total minus totalBp counts the other records.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * 首页健康档案（health/home）的返回结果
 */
public class HealthRecordResult {
    public boolean success;
    public int code;
    public Data data;

    @Override
    public String toString() {
        return "HealthRecordResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Data {
        /** 记录总数 */
        public int total;
        /** 其中血压记录的条数 */
        public int totalBp;
        /** 本页的记录 */
        public ArrayList<HealthRecordItemData> data;

        @Override
        public String toString() {
            return "Data{" + "total=" + total + ", totalBp=" + totalBp + ", data=" + data + '}';
        }
    }
}
