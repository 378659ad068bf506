/*
 * Signals malformed Base64 input as an IOException that carries a detail message.
 */
package com.telvovan.http;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
