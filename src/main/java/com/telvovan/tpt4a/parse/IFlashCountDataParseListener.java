/*
 * Receives the count PackageDataParse builds from bytes 4 to 7.
 */
package com.telvovan.tpt4a.parse;

public interface IFlashCountDataParseListener {

    void onResult(int count);
}
