/*
 * Only the outcome flags, public and without getters; toString shows both for logs.
 */
package com.telvovan.data.model;

/**
 * 重置密码的返回结果
 */
public class ResetPasswordResult {
    public boolean success;
    public int code;

    @Override
    public String toString() {
        return "ResetPasswordResult{" + "success=" + success + ", code=" + code + '}';
    }
}
