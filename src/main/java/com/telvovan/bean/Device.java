/*
 * Plain record for one paired device, holding its address, type, name, last update time, version,
 * hardware and market names, and an upload flag. The eight-argument constructor sets all of these
 * at once, and the getters and setters change single fields. toString prints a subset of the
 * fields for logging.
 */
package com.telvovan.bean;

/**
 * 设备实体类
 */
public class Device {

	public Device() {
		super();
	}

	/**
	 * Parameter order differs from field order, with the address first and then type and name.
	 * Swapping two String arguments still compiles but puts the values in the wrong fields.
	 */
	public Device(String addr, int type, String name, String lastTime, String version, int pHadUPLoad, String hardware, String marketName) {
		super();
		this.deviceType = type;
		this.deviceName = name;
		this.deviceAddr = addr;
		this.lastUpdateTime = lastTime;
		this.formVersion = version;
		this.hadUpload = pHadUPLoad;
		this.hardwareType = hardware;
		this.markettypeName = marketName;
	}

	/**
	 * 设备类型
	 */
	private int deviceType;
	/**
	 * 设备物理地址
	 */
	private String deviceAddr;
	/**
	 * 设备名
	 */
	private String deviceName;
	/**
	 * 最后更新时间
	 */
	private String lastUpdateTime;
	/**
	 * 版本
	 */
	private String formVersion;
	private String hardwareType;
	private String markettypeName;
	/**
	 * Starts at NOT_UPLOADED (2) rather than int's default 0, so a device made with the
	 * no-argument constructor reads as not uploaded; 0 matches neither constant.
	 */
	private int hadUpload=NOT_UPLOADED;

	
	/**
	 * int 未上传
	 */
	public static final int NOT_UPLOADED = 2;
	/**
	 * int 已上传
	 */
	public static final int UPLOADED = 1;
	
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

	public String getFormVersion() {
		return formVersion;
	}

	public void setFormVersion(String formVersion) {
		this.formVersion = formVersion;
	}

	@Override
	public String toString() {
		// hardwareType and markettypeName are left out of this text, so two devices that differ
		// only there print the same.
		return "Device [deviceType=" + deviceType + ", deviceAddr=" + deviceAddr + ",had_upload=" + hadUpload + ", deviceName=" + deviceName + ", lastUpdateTime=" + lastUpdateTime
				+ ", formVersion=" + formVersion + "]";
	}

	/**
	 * @return hadUpload
	 */
	public int getHadUpload() {
		return hadUpload;
	}

	/**
	 * @param hadUpload : 要设置的 hadUpload
	 */
	public void setHadUpload(int hadUpload) {
		// Expects UPLOADED (1) or NOT_UPLOADED (2); other values are kept unchecked.
		this.hadUpload = hadUpload;
	}

	
	
}
