/*
 * Listens for TCP connections on the configured ASCII command port, which defaults to 9210. It
 * gives each connection its own SnapAsciiCommandClient, so clients read commands at the same time
 * on separate threads.
 */
package com.lanlarex.taskerjson;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.net.TcpServer;
import com.dallelor.janoslib.net.TcpServerEvent;
import com.dallelor.janoslib.net.TcpServerListener;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SnapAsciiCommandServer implements TcpServerListener {

	private static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat();
	private final TcpServer _asciiServer;

	// constructor
	public SnapAsciiCommandServer() {
		// The port is read once, at construction, so a changed registry value takes effect only
		// for a new server.
		_asciiServer = new TcpServer("snap-ascii-server", Config.getAsciiCommandServerPort());
		_asciiServer.setTcpServerListener(this);
	}

	// implement TcpServerListener
	public void clientConnected(TcpServerEvent evt) {
		System.out.println(String.format("client connected at %s", QUICK_DATE_FORMAT.format()));
		InputStream inputStream = null;
		try {

			final Socket socket = evt.getSocket();
			// Builds a "host:port" label that the client uses in its log lines to tell connections
			// apart.
			final String socketInfo = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
			System.out.println(String.format("%s connected at %s", socketInfo, QUICK_DATE_FORMAT.format()));

        	// get the socket input stream
			inputStream = socket.getInputStream();

			// pass the socket to a new handler
			SnapAsciiCommandClient asciiCommandClient = new SnapAsciiCommandClient(socketInfo, inputStream);

            // start the ascii command client
			asciiCommandClient.start();

        } catch (IOException ex) {
			AppLog.error(ex);
		}	
	}

	// start the ascii command server listening
	public void start() {
		AppLog.info("start snap ascii tcp server");
		_asciiServer.start();
    }

}
