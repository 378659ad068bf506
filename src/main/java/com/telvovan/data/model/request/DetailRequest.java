package com.telvovan.data.model.request;

public class DetailRequest {
    public String token;
    public int uid;
    public long dateTime;
    public int type;

    /**
     * uid is an int and dateTime a long, unlike in DetailBpRequest.
     */
    public DetailRequest(String token, int uid, long dateTime, int type) {
        this.token = token;
        this.uid = uid;
        this.dateTime = dateTime;
        this.type = type;
    }
}
