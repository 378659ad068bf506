/*
 * Mirrors an assessment response: a success flag, an int code and a Data. Data holds one Report
 * and a list of AssBpDayData day entries, each with a day string, average sbp and dbp ints and a
 * list of BpData. All members are public fields with no accessors or checks, and toString on the
 * result descends through the report, the day list and each day's list.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * 血压数据评估结果接口返回
 *
 */

public class HealthAssessmentResult{
    /**
     * 血压评估接口返回结果
     */
    public boolean success;
    public int code;
    public Data data;

    @Override
    public String toString() {
        return "HealthAssessmentResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * A non-static inner class, like Data and Report, so each instance needs an enclosing result
     * object. If list is null, toString prints null for it.
     */
    public class AssBpDayData {
        // 日期
        public String day;
        // 当天平均高血压值
        public int sbpAvg;
        // 当天平均低血压值
        public int dbpAvg;

        public ArrayList<BpData> list;

        @Override
        public String toString() {
            return "AssBpDayData{" +
                    "day='" + day + '\'' +
                    ", sbpAvg=" + sbpAvg +
                    ", dbpAvg=" + dbpAvg +
                    ", list=" + list +
                    '}';
        }
    }

    public class Data {
        // 血压评估报告
        public Report report;
        // 血压日平均值列表
        public ArrayList<AssBpDayData> bps;

        @Override
        public String toString() {
            return "Data{" +
                    "report=" + report +
                    ", bps=" + bps +
                    '}';
        }
    }

    /**
     * sbpDev and dbpDev are ints stored beside sbp and dbp, and nothing here computes them from
     * the day averages in bps; sumDays and sumTimes are likewise kept as delivered.
     */
    public class Report{
        // 高血压
        public int sbp;
        // 高血压偏离范围
        public int sbpDev;
        // 低血压
        public int dbp;
        // 低血压偏离范围
        public int dbpDev;
        // 日期区间
        public String time;
        // 测量总天数
        public int sumDays;
        // 测量总次数
        public int sumTimes;
        // 描述内容
        public String summary;
        // 注意事项
        public String notice;

        @Override
        public String toString() {
            return "Report{" +
                    "sbp=" + sbp +
                    ", sbpDev=" + sbpDev +
                    ", dbp=" + dbp +
                    ", dbpDev=" + dbpDev +
                    ", time='" + time + '\'' +
                    ", sumDays=" + sumDays +
                    ", sumTimes=" + sumTimes +
                    ", summary='" + summary + '\'' +
                    ", notice='" + notice + '\'' +
                    '}';
        }
    }
}
