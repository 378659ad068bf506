package com.telvovan.data.model.request;

import com.telvovan.data.model.BabyInfo;

/**
 * Holds the profile reference as given, so later changes to it show here.
 */
public class BabyInfoRequest {
    public String token;
    public BabyInfo profile;

    public BabyInfoRequest(String token, BabyInfo profile) {
        this.token = token;
        this.profile = profile;
    }
}
