/*
 * Accepts TCP connections on the configured ASCII command port and gives each socket's streams to
 * its own TaskerAsciiCommandClient. The port is read once, when the instance is constructed, and
 * start() begins listening.
 */
package com.lanlarex.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.net.TcpServer;
import com.dallelor.janoslib.net.TcpServerEvent;
import com.dallelor.janoslib.net.TcpServerListener;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TaskerAsciiCommandServer implements TcpServerListener {
	private final static QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat();
	/**
	 * The port comes from Config at construction, so a registry change takes effect only for a
	 * newly created server.
	 */
	private final TcpServer _asciiServer = new TcpServer("tasker-ascii-server", Config.getAsciiCommandServerPort()); 

	public TaskerAsciiCommandServer(){
		_asciiServer.setTcpServerListener(this);
	}

	/**
	 * Called once per accepted connection; it returns soon after, because the client reads on its
	 * own thread.
	 */
	public void clientConnected(TcpServerEvent evt) {
		System.out.println(String.format("client connected at %s", QUICK_DATE_FORMAT.format()));
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try{
			Socket socket = evt.getSocket();
			// "address:port" of the remote end, used to tag that client's log lines.
			String socketInfo = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
			System.out.println(String.format("%s connected at %s", socketInfo, QUICK_DATE_FORMAT.format()));

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			TaskerAsciiCommandClient asciiCommandClient = new TaskerAsciiCommandClient(socketInfo, inputStream, outputStream);
			asciiCommandClient.start();
		}catch( IOException ex ){
			AppLog.error(ex);
		}
	}

	public void start(){
		AppLog.info("start snap ascii tcp server");
		_asciiServer.start();
	}
}
