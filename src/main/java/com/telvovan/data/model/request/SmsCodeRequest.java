package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are public, so they can change after construction.
 */
public class SmsCodeRequest {

	@SerializedName("phone")
	public long phone;

	@SerializedName("type")
	public String type;

	public SmsCodeRequest(long phone, String type) {
		this.phone = phone;
		this.type = type;
	}

}
