package com.telvovan.bean;

/**
 * The answer to a device binding upload (the main version's UploadDeviceInfo), read through
 * accessors.
 */
public class UploadDeviceInfo extends com.telvovan.data.model.UploadDeviceInfo {

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}
}
