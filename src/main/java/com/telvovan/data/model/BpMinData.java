/*
 * Groups BpData readings under one date string and serves as one element of the BpBean and
 * BpDbBean lists.
 */
package com.telvovan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BpMinData {
    /**
     * The JSON key time is read into the String field date, so the key on the wire and the field
     * name differ.
     */
    @SerializedName("time")
    public String date;
    @SerializedName("datas")
    public ArrayList<BpData> datas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<BpData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<BpData> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "BpMinData{" + "date='" + date + '\'' + ", datas=" + datas + '}';
    }
}
