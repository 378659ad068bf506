package com.telvovan.data.model.request;

import java.util.ArrayList;

public class ChildBandUploadRequest {
    public String token;
    public ArrayList<ChildBandUploadData> datas;

    /**
     * Keeps the caller's list itself, so items added later are included.
     */
    public ChildBandUploadRequest(String token, ArrayList<ChildBandUploadData> datas) {
        this.token = token;
        this.datas = datas;
    }
}
