/*
 * Same shape as the other bare results: public success and code, no payload, and toString for
 * logging.
 */
package com.telvovan.data.model;

/**
 * 上传绑定/解绑设备信息（device/add、device/del）的返回结果
 */
public class UploadDeviceInfo {
    public boolean success;
    public int code;

    @Override
    public String toString() {
        return "UploadDeviceInfo{" + "success=" + success + ", code=" + code + '}';
    }
}
