package com.telvovan.bean;

import com.telvovan.data.model.VerifyCodeOrPhone;

/**
 * The answer to a code request or check (the main version's VerifyCodeOrPhone), read through
 * accessors.
 */
public class VerifyCode extends VerifyCodeOrPhone {

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}
}
