// Stand-in for the app's backend, which can't be had: a follow request from one user to another.
package com.telvovan.stub.server;

/** from asked to follow to; state 0 pending, 1 accepted (from may then read to's data). */
final class Follow {

	final int from;
	final int to;
	int state;

	Follow(int from, int to) {
		this.from = from;
		this.to = to;
	}
}
