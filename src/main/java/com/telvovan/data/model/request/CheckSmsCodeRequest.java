package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes phone and type from the parent along with code.
 */
public class CheckSmsCodeRequest extends SmsCodeRequest {
	@SerializedName("code")
	private String code;

	public String getCode() {
		return code;
	}

	public CheckSmsCodeRequest(long phone, String type, String code) {
		super(phone, type);
		this.code = code;
	}
}
