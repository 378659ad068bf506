package com.telvovan.bean;

import com.telvovan.data.model.UploadDeviceDataResult;

/**
 * The answer to a device data upload (the main version's UploadDeviceDataResult), read through
 * accessors.
 */
public class UploadDeviceResult extends UploadDeviceDataResult {

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}
}
