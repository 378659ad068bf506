package com.telvovan.http;

/**
 * Gets the outcome of a request on the thread that made it: onSuccess(int, Header[], byte[]) or
 * onFailure(int, Header[], byte[], Throwable). The loopj client's AsyncHttpResponseHandler
 * (android-async-http 1.4.8).
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
        implements ResponseHandlerInterface {
}
