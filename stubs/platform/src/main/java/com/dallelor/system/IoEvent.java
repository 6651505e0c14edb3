/*
 * Stand-in for the device OS: one entry of the I/O log, the channels that changed (mask) and
 * the states after the change.
 */
package com.dallelor.system;

public class IoEvent {
	public final long timestamp;
	public final int mask;
	public final int states;

	public IoEvent(long timestamp, int mask, int states) {
		this.timestamp = timestamp;
		this.mask = mask;
		this.states = states;
	}
}
