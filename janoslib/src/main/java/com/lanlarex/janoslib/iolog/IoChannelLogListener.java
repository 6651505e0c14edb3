/*
 * Receives one event per channel that changed, already split out of the I/O log entry.
 */
package com.lanlarex.janoslib.iolog;

public interface IoChannelLogListener {
	void onIoChannelEvent(IoChannelEvent channelEvent);
}
