package com.telvovan.data.model.request;

public class MedicineRequestItem {
    public int type;
    public int medicineType; // 药品类型
    public String name; // 药品名字


    /**
     * type and medicineType are both ints. Keep them in this order.
     */
    public MedicineRequestItem(int type, int medicineType, String name) {
        this.type = type;
        this.medicineType = medicineType;
        this.name = name;
    }
}
