package com.telvovan.data.model.request;

import com.telvovan.data.model.HealthInfo;

public class HealthInfoRequest {
    public String token;
    public int type;
    public HealthInfo health;

    /**
     * Holds the HealthInfo reference as given. It is not copied.
     */
    public HealthInfoRequest(String token, int type, HealthInfo health) {
        this.token = token;
        this.type = type;
        this.health = health;
    }
}
