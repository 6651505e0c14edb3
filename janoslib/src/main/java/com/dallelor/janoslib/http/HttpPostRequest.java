/*
 * One HTTP POST of a body to a URL. sendRequest opens the connection, writes the body and returns
 * the response; close disconnects. Connecting and reading each time out after 30 seconds.
 */
package com.dallelor.janoslib.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpPostRequest {
	private static final int TIMEOUT_MS = 30 * 1000;

	private final HttpURL _url;
	private byte[] _data = new byte[0];
	private HttpURLConnection _connection;

	public HttpPostRequest(HttpURL url) {
		_url = url;
	}

	public void setData(byte[] data) {
		_data = null == data ? new byte[0] : data;
	}

	public HttpResponse sendRequest() throws IOException {
		_connection = (HttpURLConnection) _url.getURL().openConnection();
		_connection.setRequestMethod("POST");
		_connection.setConnectTimeout(TIMEOUT_MS);
		_connection.setReadTimeout(TIMEOUT_MS);
		_connection.setDoOutput(true);
		_connection.setFixedLengthStreamingMode(_data.length);
		try (OutputStream outputStream = _connection.getOutputStream()) {
			outputStream.write(_data);
			outputStream.flush();
		}
		return new HttpResponse(_connection);
	}

	public void close() {
		if (null != _connection) {
			_connection.disconnect();
			_connection = null;
		}
	}

	@Override
	public String toString() {
		return String.format("POST %s (%d bytes)", _url, _data.length);
	}
}
