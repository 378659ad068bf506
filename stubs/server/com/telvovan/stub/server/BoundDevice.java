// Stand-in for the app's backend, which can't be had: a device bound to an account.
package com.telvovan.stub.server;

/** type 1 headband, 2 blood-pressure meter, 3 temperature bracelet; time is yyyyMMddHHmmss. */
public final class BoundDevice {

	public final int type;
	public final String address;
	public final String name;
	public final String version;
	public final String hardwareType;
	public final String markettypeName;
	public final String time;

	BoundDevice(int type, String address, String name, String version, String hardwareType,
			String markettypeName, String time) {
		this.type = type;
		this.address = address;
		this.name = name;
		this.version = version;
		this.hardwareType = hardwareType;
		this.markettypeName = markettypeName;
		this.time = time;
	}
}
