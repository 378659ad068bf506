/*
 * Outcome flags plus a Result with the server-side total and the users returned; each User carries
 * id, name, avatar text and follow state.
 */
package com.telvovan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注列表（push/relateList、push/otherList）的返回结果
 */
public class FollowListResult {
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
        return "FollowListResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        /** 服务器上的总条数 */
        public int total;
        /**
         * Compare users.size() with total to tell whether the server holds more users than this
         * response returned.
         */
        public ArrayList<User> users;

        public int getTotal() {
            return total;
        }

        public ArrayList<User> getUsers() {
            return users;
        }

        @Override
        public String toString() {
            return "Result{" + "total=" + total + ", users=" + users + '}';
        }
    }

    /**
     * 一个关注用户。作为 Fragment 参数传递，所以是 Serializable
     */
    public static class User implements Serializable {
        /**
         * Declared so the serialized form of a User does not depend on the id Java would otherwise
         * compute from the class shape.
         */
        private static final long serialVersionUID = 1L;
        public int uid;
        public String name;
        public String face;
        /** 0 等待同意，1 已同意 */
        public int state;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getFace() {
            return face;
        }

        public int getState() {
            return state;
        }

        /**
         * The only setter in this file; it lets a held User record a change of state, for example
         * from 0 to 1 once agreed, without a new request.
         */
        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "User{" + "uid=" + uid + ", name='" + name + '\'' + ", face='" + face + '\'' + ", state=" + state + '}';
        }
    }
}
