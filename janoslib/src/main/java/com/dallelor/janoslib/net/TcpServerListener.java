/*
 * Told of each client that connects to a TcpServer. The listener owns the socket from then on.
 */
package com.dallelor.janoslib.net;

public interface TcpServerListener {
	void clientConnected(TcpServerEvent evt);
}
