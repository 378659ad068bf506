/*
 * Holds one device record as plain mutable state: an int type, an address, a name, a last-update
 * time string, a version string, an upload flag, hardware and market type names, and an int
 * action. Three constructors fill different subsets of these fields, and setters change single
 * fields afterwards. Nothing is validated or derived, and toString prints all nine fields in a
 * fixed order.
 */
package com.telvovan.data.model;

/**
 * 设备实体类
 */
public class Device {
	private int deviceType;
	// 设备地址
	private String deviceAddr;
	// 设备名称
	private String deviceName;
	/**
	 * Only the two constructors that take a time string, or setLastUpdateTime, assign this; the
	 * five-argument constructor leaves it null.
	 */
	private String lastUpdateTime;
	private String formVersion;
	// 是否已上传
	private int hadUpload = 2;
	// 上传状态常量
	public static final int UPLOADED = 1;
	/**
	 * hadUpload starts at 2, equal to NOT_UPLOADED, so a device from the no-argument constructor
	 * reads as not uploaded until setHadUpload changes it. The field is a plain int, so values
	 * other than these two constants are accepted.
	 */
	public static final int NOT_UPLOADED = 2;

	private String hardwareType;
    private String markettypeName;


	/**
	 * Only the nine-argument constructor and setAction assign this; every other constructor keeps
	 * it at 0.
	 */
	private int action = 0;

	public Device() {
	}

	/**
	 * Sets only type, address, name, version and upload flag; lastUpdateTime, hardwareType and
	 * markettypeName stay null and action stays 0.
	 */
	public Device(int deviceType, String deviceAddr, String deviceName, String formVersion, int hadUpload) {
		this.deviceType = deviceType;
		this.deviceAddr = deviceAddr;
		this.deviceName = deviceName;
		this.formVersion = formVersion;
		this.hadUpload = hadUpload;
	}

	/**
	 * Unlike the next constructor, this one takes action as its third argument, and deviceTime is
	 * stored as lastUpdateTime.
	 */
	public Device(String deviceAddr, int deviceType, int action, String deviceName, String deviceTime, String formVersion, int hadUpload, String hardwareType, String markettypeName) {
		this.action = action;
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.deviceAddr = deviceAddr;
		this.lastUpdateTime = deviceTime;
		this.formVersion = formVersion;
		this.hadUpload = hadUpload;
		this.hardwareType = hardwareType;
		this.markettypeName = markettypeName;
	}

	public Device(String deviceAddr, int deviceType, String deviceName, String lastUpdateTime, String formVersion, int hadUpload, String hardwareType, String markettypeName) {
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.deviceAddr = deviceAddr;
		this.lastUpdateTime = lastUpdateTime;
		this.formVersion = formVersion;
		this.hadUpload = hadUpload;
		this.hardwareType = hardwareType;
		this.markettypeName = markettypeName;
	}

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getMarkettypeName() {
        return markettypeName;
    }

    public void setMarkettypeName(String markettypeName) {
        this.markettypeName = markettypeName;
    }

    public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		return "Device{" +
				"deviceType=" + deviceType +
				", deviceAddr='" + deviceAddr + '\'' +
				", deviceName='" + deviceName + '\'' +
				", lastUpdateTime='" + lastUpdateTime + '\'' +
				", formVersion='" + formVersion + '\'' +
				", hadUpload=" + hadUpload +
				", hardwareType='" + hardwareType + '\'' +
				", markettypeName='" + markettypeName + '\'' +
				", action=" + action +
				'}';
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getFormVersion() {
		return formVersion;
	}

	public void setFormVersion(String formVersion) {
		this.formVersion = formVersion;
	}

	public int getHadUpload() {
		return hadUpload;
	}

	public void setHadUpload(int hadUpload) {
		this.hadUpload = hadUpload;
	}
}
