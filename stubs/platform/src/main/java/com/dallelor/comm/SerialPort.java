/*
 * Stand-in for the device OS: a serial port. Here the port is a local TCP port named in
 * registry.properties (standin/Serial/<name>); open() listens there. The streams are handed out
 * at once and serve the terminal (e.g. nc localhost <port>) that is connected, waiting for one on
 * their first read or write and taking the next one when it leaves.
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

	/** Reads wait for a terminal; when one leaves, the next one that connects goes on. */
	public InputStream getInputStream() throws IOException {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return -1 == read(b, 0, 1) ? -1 : b[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				while (true) {
					Socket connection = connection();
					try {
						int n = connection.getInputStream().read(b, off, len);
						if (-1 != n)
							return n;
					}
					catch (IOException ex) {
						// the terminal went away
					}
					drop(connection);
				}
			}
		};
	}

	/** Writes wait for a terminal and go to the one connected. */
	public OutputStream getOutputStream() throws IOException {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				Socket connection = connection();
				try {
					connection.getOutputStream().write(b, off, len);
				}
				catch (IOException ex) {
					drop(connection);
					throw ex;
				}
			}
		};
	}

	private synchronized void drop(Socket connection) throws IOException {
		if (connection == _connection)
			_connection = null;
		connection.close();
	}

	private synchronized Socket connection() throws IOException {
		if (null == _server)
			throw new IOException(_name + " is not open");
		if (null == _connection || _connection.isClosed())
			_connection = _server.accept();
		return _connection;
	}
}
