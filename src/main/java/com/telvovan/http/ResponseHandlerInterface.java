package com.telvovan.http;

/**
 * A response handler the loopj client (android-async-http 1.4.8) can call.
 */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
