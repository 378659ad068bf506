/*
 * User info response shared by the fetch and edit calls; data.userInfo holds the profile, whose
 * datebirth here is milliseconds, unlike the yyyyMMdd birthday text in
 * LoginResult.ChildBandProfile.
 */
package com.telvovan.data.model;

/**
 * 用户信息（users/info）和修改用户信息（users/edit）的返回结果
 */
public class UserInfoResult {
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
        return "UserInfoResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        /** datebirth 为毫秒时间 */
        public UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        @Override
        public String toString() {
            return "Result{" + "userInfo=" + userInfo + '}';
        }
    }
}
