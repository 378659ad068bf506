package com.telvovan.data.model.request;

public class MedicineRecordItem {
    public int medicineId;
    public float dose;

    /**
     * dose is a float, so fractional amounts are kept.
     */
    public MedicineRecordItem(int medicineId, float dose) {
        this.medicineId = medicineId;
        this.dose = dose;
    }
}
