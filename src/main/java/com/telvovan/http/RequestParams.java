package com.telvovan.http;

/**
 * Form fields of a request; the loopj client's RequestParams (android-async-http 1.4.8).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
