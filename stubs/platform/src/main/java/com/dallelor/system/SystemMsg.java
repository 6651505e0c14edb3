/*
 * Stand-in for the device OS: a system message, a numeric type and a body (JSON text bytes).
 */
package com.dallelor.system;

public class SystemMsg {
	public int type;
	public byte[] msg = new byte[0];

	/** Set on a message the pump handed out, so posting it back passes it on instead of sending it again. */
	boolean received;

	@Override
	public String toString() {
		return "(" + type + ") " + new String(msg);
	}
}
