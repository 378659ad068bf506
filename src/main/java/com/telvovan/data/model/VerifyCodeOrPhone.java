/*
 * No payload: callers see just success and code, printed together by toString.
 */
package com.telvovan.data.model;

/**
 * 获取或校验短信验证码的返回结果
 */
public class VerifyCodeOrPhone {
    public boolean success;
    public int code;

    @Override
    public String toString() {
        return "VerifyCodeOrPhone{" + "success=" + success + ", code=" + code + '}';
    }
}
