/*
 * Told of the life of an outgoing TCP connection. Each event's source is the connection.
 */
package com.dallelor.janoslib.net;

import java.util.EventObject;

public interface TcpConnectionListener {
	void connectionAttempt(EventObject evt);

	void connectionEstablished(EventObject evt);

	void connectionClosed(EventObject evt);

	void bytesReceived(BytesReceivedEvent evt);
}
