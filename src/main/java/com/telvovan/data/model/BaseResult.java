/*
 * Wraps a server reply as a success flag, an int code and an untyped data payload.
 */
package com.telvovan.data.model;

public class BaseResult {

	/** 返回的是否操作成功 */
	public boolean success;
	/** 返回码 */
	public int     code;
	/** 数据 */
	public Object   data;

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 服务器反馈 返回码为 1 表示请求成功
	 */
	public boolean isOk() {
		// Looks only at code, never at success, so a reply with code 1 and success false still
		// counts as ok.
		return code == 1;
	}

	public BaseResult(boolean success, int code, Object data) {
		this.success = success;
		this.code = code;
		this.data = data;
	}

	@Override
	public String toString() {

		return "BaseResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
	}
}
