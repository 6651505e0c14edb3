/*
 * Stand-in for the device OS: the message pump between processes on this machine.
 * open() hosts the loopback hub on the port standin/HubPort of registry.properties when that
 * port is free, else joins the hub there. A message posted by one process reaches every other
 * process that opened a pump; getMessage blocks for the next one.
 */
package com.dallelor.system;

import com.dallelor.standin.StandIn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class MessagePump {
	private final LinkedBlockingQueue<SystemMsg> _inbox = new LinkedBlockingQueue<>();
	private Socket _socket;
	private DataOutputStream _out;

	public synchronized void open() {
		if (null != _socket)
			return;
		int port = StandIn.port("standin/HubPort", 9222);
		for (int attempt = 0; null == _socket; attempt++) {
			try {
				Hub.start(port);
			} catch (IOException ignored) {
				// another process hosts the hub
			}
			try {
				_socket = new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (IOException ex) {
				if (attempt > 20)
					throw new RuntimeException("message hub not reachable on port " + port, ex);
				sleep(100);
			}
		}
		try {
			_out = new DataOutputStream(_socket.getOutputStream());
			final DataInputStream in = new DataInputStream(_socket.getInputStream());
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						SystemMsg systemMsg = read(in);
						systemMsg.received = true;
						_inbox.put(systemMsg);
					}
				} catch (Exception ex) {
					// hub closed
				}
			}, "MessagePump reader");
			reader.setDaemon(true);
			reader.start();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public SystemMsg getMessage() {
		open();
		try {
			return _inbox.take();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(ex);
		}
	}

	public void postMessage(SystemMsg systemMsg) {
		if (systemMsg.received)
			return; // handing a received message back only passes it on
		open();
		synchronized (this) {
			try {
				write(_out, systemMsg);
			} catch (IOException ex) {
				throw new RuntimeException("cannot post message", ex);
			}
		}
	}

	static SystemMsg read(DataInputStream in) throws IOException {
		SystemMsg systemMsg = new SystemMsg();
		systemMsg.type = in.readInt();
		systemMsg.msg = new byte[in.readInt()];
		in.readFully(systemMsg.msg);
		return systemMsg;
	}

	static void write(DataOutputStream out, SystemMsg systemMsg) throws IOException {
		out.writeInt(systemMsg.type);
		out.writeInt(systemMsg.msg.length);
		out.write(systemMsg.msg);
		out.flush();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** The loopback hub: forwards each message from one connection to all the others. */
	static final class Hub {
		private static final List<DataOutputStream> CLIENTS = new CopyOnWriteArrayList<>();

		static synchronized void start(int port) throws IOException {
			final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			Thread acceptor = new Thread(() -> {
				while (true) {
					try {
						serve(server.accept());
					} catch (IOException ex) {
						return;
					}
				}
			}, "MessagePump hub");
			acceptor.setDaemon(true);
			acceptor.start();
		}

		private static void serve(final Socket socket) throws IOException {
			final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			CLIENTS.add(out);
			Thread thread = new Thread(() -> {
				try {
					while (true) {
						SystemMsg systemMsg = read(in);
						for (DataOutputStream client : CLIENTS) {
							if (client == out)
								continue;
							synchronized (client) {
								try {
									write(client, systemMsg);
								} catch (IOException ex) {
									CLIENTS.remove(client);
								}
							}
						}
					}
				} catch (IOException ex) {
					CLIENTS.remove(out);
				}
			}, "MessagePump hub client");
			thread.setDaemon(true);
			thread.start();
		}
	}
}
