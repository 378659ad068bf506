package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {
	/**
	 * Phone is a long, so leading zeros are not kept: "0123" parsed into it becomes 123.
	 */
	@SerializedName("phone")
	private long phone;
	@SerializedName("password")
	private String password;
	@SerializedName("code")
	private String code;
	@SerializedName("platform")
	private String platform;

	public long getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	public String getCode() {
		return code;
	}

	public String getPlatform() {
		return platform;
	}

	public ResetPasswordRequest(long phone, String password, String code,
			String platform) {
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.platform = platform;
	}
}
