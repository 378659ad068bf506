/*
 * Pairs an int id with one TemperatureData result. The constructor takes both, and toString embeds
 * the output of the data's own toString.
 */
package com.telvovan.data.model;

import com.telvovan.tpt4a.bean.TemperatureData;

public class TemperatureDBData {

    /**
     * id
     */
    public int id;

    /**
     * 体温测量结果数据
     */
    public TemperatureData data;

    public TemperatureDBData(int id, TemperatureData data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public String toString() {
        return "TemperatureDBData{" +
                "id=" + id +
                ", data=" + data +
                '}';
    }
}
