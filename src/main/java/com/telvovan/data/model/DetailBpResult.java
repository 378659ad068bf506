/*
 * Carries the outcome flags and the BpBean page of the detail request; the getters return the
 * public fields unchanged, and toString prints all three for logging.
 */
package com.telvovan.data.model;

/**
 * 血压详情（bp/data）的返回结果，data 为一页按天分组的血压数据
 */
public class DetailBpResult {
    public boolean success;
    public int code;
    public BpBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public BpBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DetailBpResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }
}
