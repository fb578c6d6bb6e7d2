// Stand-in for the engine SDK's ResponseBody (the SDK cannot be had).
package com.cyroza.engine.net.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseBody {

	private final HttpURLConnection connection;
	private InputStream stream;

	public ResponseBody(HttpURLConnection connection) {
		this.connection = connection;
	}

	/** The raw body bytes (not decoded even when Content-Encoding names a coding). */
	public synchronized InputStream getStream() throws IOException {
		if (stream == null) {
			stream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (stream == null) {
				throw new IOException("response has no body");
			}
		}
		return stream;
	}

	public Header getContentEncoding() {
		return new Header(connection.getHeaderField("Content-Encoding"));
	}

	public Header getContentType() {
		return new Header(connection.getHeaderField("Content-Type"));
	}

	/** Content-Length, or -1 when the server sent none. */
	public long getContentLength() {
		String length = connection.getHeaderField("Content-Length");
		try {
			return length == null ? -1 : Long.parseLong(length.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public synchronized void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
		connection.disconnect();
	}
}
