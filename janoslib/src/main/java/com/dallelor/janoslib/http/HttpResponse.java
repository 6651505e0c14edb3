/*
 * The response to an HTTP request. processResponse reads the status and the whole body (the
 * error body for status 400 and above); getData then gives the body as text, decoded with the
 * charset named in the Content-Type, or UTF-8 when none is named.
 */
package com.dallelor.janoslib.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpResponse {
	private final HttpURLConnection _connection;
	private byte[] _body = new byte[0];

	HttpResponse(HttpURLConnection connection) {
		_connection = connection;
	}

	public void processResponse() throws IOException {
		int responseCode = _connection.getResponseCode();
		InputStream inputStream = 400 <= responseCode ? _connection.getErrorStream() : _connection.getInputStream();
		if (null == inputStream) {
			return;
		}
		try (InputStream in = inputStream) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while (-1 != (bytesRead = in.read(buffer))) {
				body.write(buffer, 0, bytesRead);
			}
			_body = body.toByteArray();
		}
	}

	public String getData() {
		return new String(_body, charset());
	}

	private Charset charset() {
		String contentType = _connection.getContentType();
		if (null != contentType) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).trim().replace("\"", ""));
					}
					catch (Exception ex) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
