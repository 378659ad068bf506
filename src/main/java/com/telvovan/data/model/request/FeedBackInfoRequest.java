/*
 * Three public fields set once by the constructor in the order contact, content, token; no setters
 * exist.
 */
package com.telvovan.data.model.request;

/**
 * 意见反馈请求，以 JSON 发送
 */
public class FeedBackInfoRequest {
    /** 联系方式 */
    public String contact;
    /** 反馈内容 */
    public String content;
    public String token;

    public FeedBackInfoRequest(String contact, String content, String token) {
        this.contact = contact;
        this.content = content;
        this.token = token;
    }
}
