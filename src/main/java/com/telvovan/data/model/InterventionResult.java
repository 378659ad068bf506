/*
 * Models a paged history response: a success flag, a status code and a Data page with pageSize,
 * pageNo, totalItems and a list of InterventionData entries. Both levels are built through full
 * constructors. Data is a non-static inner class, so creating one needs an existing
 * InterventionResult instance.
 */
package com.telvovan.data.model;

import com.telvovan.data.model.request.InterventionData;

import java.util.ArrayList;

/**
 * 历史记录返回的数据模型
 */
public class InterventionResult {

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

    /**
     * All three values are stored as given; a null data makes toString print data=null.
     */
    public InterventionResult(boolean success, int code, Data data) {
        super();
        this.success = success;
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "InterventionResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public class Data {
        /**
         * 每页数量10
         */
        public int pageSize;
        /**
         * 页1
         */
        public int pageNo;
        /**
         * 总项数
         */
        public int totalItems;
        /**
         * [实体] (检测条目)
         */
        public ArrayList<InterventionData> datas;

        /**
         * Stores the list reference as passed, not a copy, so later changes to that list show
         * through datas. A null list leaves datas null, and toString prints null for it.
         */
        public Data(int pageSize, int pageNo, int totalItems, ArrayList<InterventionData> datas) {
            super();
            this.pageSize = pageSize;
            this.pageNo = pageNo;
            this.totalItems = totalItems;
            this.datas = datas;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "pageSize=" + pageSize +
                    ", pageNo=" + pageNo +
                    ", totalItems=" + totalItems +
                    ", datas=" + datas +
                    '}';
        }
    }
}
