package com.telvovan.data.model.request;

public class HealthRecordRequest {
    public String token;
    public int pageSize;
    public int pageNum;

    /**
     * Argument order is pageSize, then pageNum. Both are ints.
     */
    public HealthRecordRequest(String token, int pageSize, int pageNum) {
        this.token = token;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }
}
