/*
 * An http or https URL, checked when it is made.
 */
package com.dallelor.janoslib.http;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpURL {
	private final URL _url;

	public HttpURL(String url) throws MalformedURLException {
		_url = new URL(url);
		String protocol = _url.getProtocol();
		// The check ignores case, so "HTTPS" passes, while ftp, file and other schemes are
		// rejected with the same exception type a parse failure throws.
		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
			throw new MalformedURLException("not an http url: " + url);
		}
	}

	public URL getURL() {
		return _url;
	}

	@Override
	public String toString() {
		return _url.toString();
	}
}
