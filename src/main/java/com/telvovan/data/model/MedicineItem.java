/*
 * Describes one medicine entry in a serializable bean: id, name, type, medicineType, dose and a
 * check flag. The two constructors differ only in check, which the shorter one leaves false.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 用药数据  单条用药模型
 */
public class MedicineItem implements Serializable{

    public int id;
    public String name;//用药名称
    public int type;//用药种类
    public int medicineType;//用药分类
    public float dose;//用药剂量
    public boolean check;//是否选中用药

    public MedicineItem(int id, String name, int type, int medicineType, float dose) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.medicineType = medicineType;
        this.dose = dose;
    }

    public MedicineItem(int id, String name, int type, int medicineType, float dose, boolean check) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.medicineType = medicineType;
        this.dose = dose;
        this.check = check;
    }

    /**
     * Prints medicineType under the label subType, so log lines show that name rather than the
     * field's own name.
     */
    @Override
    public String toString() {
        return "MedicineItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", subType=" + medicineType +
                ", dose=" + dose +
                ", check=" + check +
                '}';
    }
}
