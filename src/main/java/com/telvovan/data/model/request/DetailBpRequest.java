package com.telvovan.data.model.request;

public class DetailBpRequest {
    public String token;
    public long uid;
    public int pageSize;
    public String time;
    public int type;
    public int isReverse;

    /**
     * uid is a long here but an int in DetailRequest. isReverse is an int, not a boolean.
     */
    public DetailBpRequest(String token, long uid, int pageSize, String time, int type, int isReverse) {
        this.token = token;
        this.uid = uid;
        this.pageSize = pageSize;
        this.time = time;
        this.type = type;
        this.isReverse = isReverse;
    }
}
