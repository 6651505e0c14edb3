/*
 * A client connection accepted by a TcpServer; the source is the server.
 */
package com.dallelor.janoslib.net;

import java.net.Socket;
import java.util.EventObject;

public class TcpServerEvent extends EventObject {
	private final Socket _socket;

	public TcpServerEvent(Object source, Socket socket) {
		super(source);
		_socket = socket;
	}

	public Socket getSocket() {
		return _socket;
	}
}
