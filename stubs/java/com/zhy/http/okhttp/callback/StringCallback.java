/*
 * Stand-in for okhttputils' com.zhy.http.okhttp.callback.StringCallback (com.zhy:okhttputils is
 * not served by Maven Central). Only what this app calls.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Hands the response body on as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
