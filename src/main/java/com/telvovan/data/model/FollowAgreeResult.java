/*
 * Carries only the outcome of an agree or remove call, success and code, with no data payload, so
 * callers decide on these two fields alone.
 */
package com.telvovan.data.model;

/**
 * 同意关注（push/agree）和解除关注（push/remove）的返回结果
 */
public class FollowAgreeResult {
    public boolean success;
    public int code;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "FollowAgreeResult{" + "success=" + success + ", code=" + code + '}';
    }
}
