/*
 * Mirrors a risk-assessment detail response in three nested levels. The result holds a success
 * flag, an int code and a Data, whose single Detail holds a date-interval text, assessment text, a
 * day count and a summary. Each level's toString includes the next, so printing the result prints
 * the whole tree.
 */
package com.telvovan.data.model;

/**
 * 危险级别详情结果返回类
 *
 */
public class HealthAssessmentDetailResult {
    /**
     * 危险度评估详情返回结果
     */

    public boolean success;
    public int code;
    public Data data;

    @Override
    public String toString() {
        return "HealthAssessmentDetailResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Data and Detail are non-static inner classes, so each instance holds a reference to an
     * enclosing HealthAssessmentDetailResult; outside this class they must be created as outer.new
     * Data().
     */
    public class Data {
        public Detail detail;

        @Override
        public String toString() {
            return "Data{" +
                    "detail=" + detail +
                    '}';
        }
    }

    public class Detail {
        // 时间段
        public String dateInterval;
        // 评估内容
        public String detail;
        // 持续天数
        public int sumDays;
        // 数据文字总结
        public String summary;

        /**
         * Detail's fields are public and also have getters and setters; both routes change the
         * same field.
         */
        public String getDateInterval() {
            return dateInterval;
        }

        public void setDateInterval(String dateInterval) {
            this.dateInterval = dateInterval;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getSumDays() {
            return sumDays;
        }

        public void setSumDays(int sumDays) {
            this.sumDays = sumDays;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "dateInterval='" + dateInterval + '\'' +
                    ", detail='" + detail + '\'' +
                    ", sumDays=" + sumDays +
                    ", summary='" + summary + '\'' +
                    '}';
        }
    }
}
