package com.telvovan.bean;

import com.telvovan.data.model.UserInfo;

/**
 * Gson envelope of the older users/info answer: the profile comes as data.member.
 */
public class BeanUserInfo {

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

	public static class Result {
		public UserInfo member;

		public UserInfo getMember() {
			return member;
		}
	}
}
