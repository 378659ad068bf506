/*
 * Two public fields and a toString that prints both; no nested data is returned.
 */
package com.telvovan.data.model;

/**
 * 上传测量数据（device/upload、device/asyncUpload）的返回结果，只用到 code
 */
public class UploadDeviceDataResult {
    public boolean success;
    public int code;

    @Override
    public String toString() {
        return "UploadDeviceDataResult{" + "success=" + success + ", code=" + code + '}';
    }
}
