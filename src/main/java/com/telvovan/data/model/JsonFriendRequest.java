/*
 * Pushed friend request payload; uid stays a String as the example sends it quoted, so a numeric
 * id needs Integer.parseInt, which throws on a non-numeric value.
 */
package com.telvovan.data.model;

/**
 * 推送下来的好友请求内容，例如 {"uid":"12","name":"...","face":"..."}
 */
public class JsonFriendRequest {
    /** 发起请求的用户 id，按字符串读取 */
    public String uid;
    public String name;
    public String face;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    @Override
    public String toString() {
        return "JsonFriendRequest{" + "uid='" + uid + '\'' + ", name='" + name + '\'' + ", face='" + face + '\'' + '}';
    }
}
