/*
 * Listens on a TCP port on one daemon thread and hands each accepted client to the listener on a
 * new daemon thread of its own, so a slow listener does not hold up accepting. The listener owns
 * the socket; the server closes it only when the listener throws or there is no listener. When
 * the port cannot be opened or accepting fails, the error is logged and the server tries again
 * after 5 seconds.
 */
package com.dallelor.janoslib.net;

import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.logger.SystemOutLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpServer implements Runnable {
	public static final Logger LOG = SystemOutLog.getLogger();

	private static final long RETRY_DELAY_MS = 5000;

	private final String _name;
	private final int _port;
	private volatile TcpServerListener _listener;
	private Thread _thread;

	public TcpServer(String name, int port) {
		_name = name;
		_port = port;
	}

	public void setTcpServerListener(TcpServerListener listener) {
		_listener = listener;
	}

	/**
	 * Starts the accept thread; later calls do nothing.
	 */
	public synchronized void start() {
		if (null == _thread) {
			_thread = new Thread(this);
			_thread.setName(_name);
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	@Override
	public void run() {
		while (true) {
			try (ServerSocket serverSocket = new ServerSocket(_port)) {
				LOG.info(String.format("%s listening on port %d", _name, _port));
				while (true) {
					handleClient(serverSocket.accept());
				}
			}
			catch (IOException ex) {
				LOG.error(String.format("%s error on port %d", _name, _port), ex);
			}
			try {
				Thread.sleep(RETRY_DELAY_MS);
			}
			catch (InterruptedException ex) {
				return;
			}
		}
	}

	private void handleClient(final Socket socket) {
		Thread clientThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TcpServerListener listener = _listener;
					if (null == listener) {
						throw new IllegalStateException("no listener for " + _name);
					}
					listener.clientConnected(new TcpServerEvent(TcpServer.this, socket));
				}
				catch (Throwable ex) {
					LOG.error(String.format("%s error handling client", _name), ex);
					try {
						socket.close();
					}
					catch (IOException cex) {
					}
				}
			}
		});
		clientThread.setName(_name + ":" + socket.getRemoteSocketAddress());
		clientThread.setDaemon(true);
		clientThread.start();
	}
}
