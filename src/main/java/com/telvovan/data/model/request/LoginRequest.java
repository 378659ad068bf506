/*
 * SerializedName fixes each JSON key, so fields can be renamed without changing the Gson output;
 * phone goes out as a number, not text.
 */
package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 登录请求，以 JSON 发送
 */
public class LoginRequest {
	@SerializedName("phone")
	private long phone;
	@SerializedName("password")
	private String password;
	/** 手机的设备号 */
	@SerializedName("imei")
	private String imei;
	@SerializedName("type")
	private int type;

	public LoginRequest(long phone, String password, String imei, int type) {
		this.phone = phone;
		this.password = password;
		this.imei = imei;
		this.type = type;
	}
}
