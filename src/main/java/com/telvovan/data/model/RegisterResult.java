/*
 * Register response: besides success it offers isOk, which checks code alone, and data carries the
 * token issued for the new account.
 */
package com.telvovan.data.model;

/**
 * 注册（user/register）的返回结果
 */
public class RegisterResult {
    public boolean success;
    public int code;
    public Result data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public Result getData() {
        return data;
    }

    /**
     * 返回码为 1 表示注册成功
     */
    public boolean isOk() {
        // Looks only at code, so success true with code 0 still gives false.
        return code == 1;
    }

    @Override
    public String toString() {
        return "RegisterResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        public String token;

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return "Result{" + "token='" + token + '\'' + '}';
        }
    }
}
