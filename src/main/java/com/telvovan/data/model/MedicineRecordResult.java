/*
 * Models a medicine history response as a success flag, a status code and a Data that wraps one
 * list of MedicineItem entries, with no paging fields. Data is a non-static inner class, so it
 * needs an enclosing MedicineRecordResult to exist.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * 用药数据  返回历史记录的成功数据模型
 */
public class MedicineRecordResult {
    /**
     * [实体] (请同true/false)
     */
    public boolean success;
    /**
     * (状态码)
     */
    public int code;
    /**
     * [实体] (返回的数据)
     */
    public Data data;

    public MedicineRecordResult(boolean success, int code, Data data) {
        super();
        this.success = success;
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "MedicineRecordResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public class Data {
        /**
         * [实体] (检测条目)
         */
        public ArrayList<MedicineItem> datas;

        /**
         * Keeps the passed list itself rather than a copy, so the caller and this object share one
         * list.
         */
        public Data(ArrayList<MedicineItem> datas) {
            super();
            this.datas = datas;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "datas=" + datas +
                    '}';
        }
    }
}
