package com.telvovan.data.model.request;

import com.google.gson.annotations.SerializedName;

public class UserInfoUploadRequest {
	@SerializedName("token")
	private String token;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("datebirth")
	private String datebirth;
	@SerializedName("sex")
	private int sex;
	@SerializedName("stature")
	private int stature;
	@SerializedName("weight")
	private float weight;
	@SerializedName("platform")
	private String platform;
	@SerializedName("face")
	private String face;

	/**
	 * Argument order matters: sex and stature are both int and several strings sit side by side,
	 * so swapped arguments still compile and are sent under the wrong keys.
	 */
	public UserInfoUploadRequest(String token, String nickname,
			String datebirth, int sex, int stature, float weight,
			String platform, String face) {
		this.token = token;
		this.nickname = nickname;
		this.datebirth = datebirth;
		this.sex = sex;
		this.stature = stature;
		this.weight = weight;
		this.platform = platform;
		this.face = face;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDatebirth() {
		return datebirth;
	}

	public int getSex() {
		return sex;
	}

	public int getStature() {
		return stature;
	}

	public float getWeight() {
		return weight;
	}

	public String getPlatform() {
		return platform;
	}

	public String getFace() {
		return face;
	}
}
