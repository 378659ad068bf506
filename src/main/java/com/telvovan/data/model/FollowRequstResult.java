/*
 * Outcome of sending a follow request; data.state tells whether the request is still waiting or
 * the two users were already linked.
 */
package com.telvovan.data.model;

/**
 * 发起关注请求（push/relate）的返回结果
 */
public class FollowRequstResult {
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

    @Override
    public String toString() {
        return "FollowRequstResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        /** 0 请求已发出，1 已经关联 */
        public int state;

        /**
         * Returns the raw value, 0 or 1 per the field comment; any other value the server sends is
         * passed through unchanged.
         */
        public int getState() {
            return state;
        }

        @Override
        public String toString() {
            return "Result{" + "state=" + state + '}';
        }
    }
}
