/*
 * Stand-in for the device OS: a serial port. Here the port is a local TCP port named in
 * registry.properties (standin/Serial/<name>); open() listens there and the streams belong to
 * the connection a terminal (e.g. nc localhost <port>) opens.
 */
package com.dallelor.comm;

import com.dallelor.standin.StandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class SerialPort {
	private final String _name;
	private final int _defaultPort;
	private ServerSocket _server;
	private Socket _connection;

	protected SerialPort(String name, int defaultPort) {
		_name = name;
		_defaultPort = defaultPort;
	}

	public synchronized void open() throws IOException {
		if (null == _server)
			_server = new ServerSocket(StandIn.port("standin/Serial/" + _name, _defaultPort), 1, InetAddress.getLoopbackAddress());
	}

	/** Baud rate, data bits, stop bits and parity: a TCP port has none of them. */
	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) {
	}

	public InputStream getInputStream() throws IOException {
		return connection().getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return connection().getOutputStream();
	}

	private synchronized Socket connection() throws IOException {
		if (null == _server)
			throw new IOException(_name + " is not open");
		if (null == _connection || _connection.isClosed())
			_connection = _server.accept();
		return _connection;
	}
}
