package com.telvovan.data.model.request;

public class HealthNotifyRequest {
    public String token;
    public String time;

    /**
     * time is a String, so its format is set by the caller.
     */
    public HealthNotifyRequest(String token, String time) {
        this.token = token;
        this.time = time;
    }
}
