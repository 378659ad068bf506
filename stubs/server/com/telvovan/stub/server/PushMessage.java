// Stand-in for the app's backend, which can't be had: a push message the server would have sent
// through JPush. Tests read them from StubServer.getPushOutbox and hand them to the app's JPush
// stand-in.
package com.telvovan.stub.server;

/**
 * alias is the receiver's JPush alias, md5("t_" + uid) on the dev line. message is what the app
 * reads as JPushInterface.EXTRA_MESSAGE ("relate", "logout"), extras what it reads as
 * EXTRA_EXTRA (a JSON text).
 */
public final class PushMessage {

	public final String alias;
	public final String message;
	public final String extras;

	PushMessage(String alias, String message, String extras) {
		this.alias = alias;
		this.message = message;
		this.extras = extras;
	}

	@Override
	public String toString() {
		return "PushMessage{alias=" + alias + ", message=" + message + ", extras=" + extras + "}";
	}
}
