package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends ResetPasswordRequest {
	/**
	 * The default 0 is always overwritten, since the only constructor assigns type.
	 */
	@SerializedName("type")
	private int type = 0;
	@SerializedName("imei")
	private String imei;

	public RegisterRequest(long phone, String password, String code,
			String platform, String imei, int type) {
		super(phone, password, code, platform);
		this.type = type;
		this.imei = imei;
	}
}
