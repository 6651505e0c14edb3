/*
 * Receives the raw I/O log entries of a monitor: one call per entry, then one call when the
 * entries read in a pass have all been delivered.
 */
package com.lanlarex.janoslib.iolog;

import com.dallelor.system.IoEvent;

public interface IoLogListener {
	void onIoEvent(IoEvent ioEvent);

	void onIoEventsProcessed();
}
