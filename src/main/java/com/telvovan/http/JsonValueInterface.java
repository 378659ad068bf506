package com.telvovan.http;

/**
 * A value that supplies its JSON form already escaped.
 */
public interface JsonValueInterface {

    /**
     * Returns the escaped JSON value as bytes.
     */
    byte[] getEscapedJsonValue();
}
