// Stand-in for the app's backend, which can't be had: a device bound to an account.
package com.telvovan.stub.server;

/** type 1 headband, 2 blood-pressure meter, 3 temperature bracelet; time is yyyyMMddHHmmss. */
final class BoundDevice {

	final int type;
	final String address;
	final String name;
	final String version;
	final String hardwareType;
	final String markettypeName;
	final String time;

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
