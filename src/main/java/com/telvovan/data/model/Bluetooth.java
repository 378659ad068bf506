/*
 * Describes one Bluetooth device as a Serializable bean: address, name, version, an int type, a
 * hardware type and a market channel name. It has getters, setters and two constructors that fill
 * different subsets of these fields.
 */
package com.telvovan.data.model;

import java.io.Serializable;

public class Bluetooth implements Serializable {
	/**
	 * Pinned so that Java serialization uses 1L rather than a value computed from the class
	 * structure.
	 */
	private static final long	 serialVersionUID	  = 1L;
	/**
	 * 设备mac地址
	 */
	public String				address;
	/**
	 * 设备名称
	 */
	public String				name;
	/**
	 * 设备版本号
	 */
	public String				version;
	/**
	 * 设备类型
	 */
	public int					type;

	/** 硬件类型 */
	public String hardwareType;
	/** 市场渠道名称 */
	public String markettypeName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	@Override
	public String toString() {
		// Prints only address, name and version, and leaves out type, hardware type and market
		// name.
		return "Bluetooth [address=" + address + ", name=" + name + ", version=" + version + "]";
	}

	public Bluetooth(String address, String name, String version, int type, String hardwareType,
			String markettypeName) {
		super();
		this.address = address;
		this.name = name;
		this.version = version;
		this.type = type;
		this.hardwareType = hardwareType;
		this.markettypeName = markettypeName;
	}

	/**
	 * Takes type before version, unlike the six-argument form, and leaves hardwareType and
	 * markettypeName null.
	 */
	public Bluetooth(String address, String name, int type, String version) {
		super();
		this.address = address;
		this.name = name;
		this.type = type;
		this.version = version;
	}

}
