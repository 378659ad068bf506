/*
 * Wraps the reply to adding a medicine: a success flag, a status code and the added entry as a
 * MedicineItem. These are set on public fields, with no declared constructor.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 用药数据  添加用药成功的返回数据模型
 */
public class MedicineAddResult implements Serializable{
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
    public MedicineItem data;




    @Override
    public String toString() {
        return "MedicineAddResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
