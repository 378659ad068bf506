// Stand-in for the app's backend, which can't be had: one uploaded child-band intervention.
package com.telvovan.stub.server;

/** time is yyyyMMddHHmmss; type 1 is physical treatment, anything else medicine. */
public final class Intervention {

	public final int id;
	public final long time;
	public final int type;

	Intervention(int id, long time, int type) {
		this.id = id;
		this.time = time;
		this.type = type;
	}
}
