package com.telvovan.data.model.request;

import java.util.ArrayList;

public class MedicineRecordRequest {
    public String token;
    public String time;
    public ArrayList<MedicineRecordItem> medicines;

    /**
     * Keeps the caller's list itself, so changes made before sending show up.
     */
    public MedicineRecordRequest(String token, String time, ArrayList<MedicineRecordItem> medicines) {
        this.token = token;
        this.time = time;
        this.medicines = medicines;
    }
}
