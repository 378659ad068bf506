/*
 * Gson-mapped container of a first ID, a last ID and a list of BpMinData groups, each of which
 * holds BpData entries.
 */
package com.telvovan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BpBean {
    @SerializedName("firstID")
    public long                  firstID;
    @SerializedName("lastID")
    public long                  lastID;
    @SerializedName("datas")
    public ArrayList<BpMinData> datas;

    public long getFirstID() {
        return firstID;
    }

    public void setFirstID(long firstID) {
        this.firstID = firstID;
    }

    public long getLastID() {
        return lastID;
    }

    public void setLastID(long lastID) {
        this.lastID = lastID;
    }

    public ArrayList<BpMinData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<BpMinData> datas) {
        this.datas = datas;
    }
}
