package com.telvovan.data.model;

/**
 * 意见反馈内容
 */
public class FeedbackInfo {
}
