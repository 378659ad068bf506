/*
 * Pairs an int count with a list of BpMinData groups behind private fields and accessors, with no
 * JSON annotations.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * 血压数据集合
 */
public class BpDbBean {
    private int                   count;
    private ArrayList<BpMinData> datas;

    /**
     * Stores count as passed, and nothing recomputes it from datas, so the two can differ.
     */
    public BpDbBean(int count, ArrayList<BpMinData> datas) {
        super();
        this.count = count;
        this.datas = datas;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<BpMinData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<BpMinData> datas) {
        this.datas = datas;
    }


    @Override
    public String toString() {
        return "BpDbBean{" + "count=" + count + ", datas=" + datas + '}';
    }
}
