package com.telvovan.data.model.request;

public class MedicineAddRequest {
    public String token;
    public MedicineRequestItem medicine;

    /**
     * Holds the item reference as given. It is not copied.
     */
    public MedicineAddRequest(String token, MedicineRequestItem medicine) {
        this.token = token;
        this.medicine = medicine;
    }
}
