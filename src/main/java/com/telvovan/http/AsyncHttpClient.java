package com.telvovan.http;

/**
 * The HTTP client of the older screens; it hands on to the loopj client
 * (com.loopj.android.http.AsyncHttpClient, android-async-http 1.4.8).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
