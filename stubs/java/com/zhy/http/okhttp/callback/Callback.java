/*
 * Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback (com.zhy:okhttputils is not
 * served by Maven Central). Only what this app calls.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Result handler of an OkHttpUtils request. parseNetworkResponse runs on the network thread;
 * onResponse and onError run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Turns a successful (2xx) response into the result handed to onResponse.
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /**
     * The request failed, the server answered with a non-2xx status, or parsing threw.
     */
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
