// Stand-in for the engine SDK's HttpResponse (the SDK cannot be had).
package com.cyroza.engine.net.response;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponse {

	private final int code;
	private final ResponseBody body;

	public HttpResponse(HttpURLConnection connection) throws IOException {
		this.code = connection.getResponseCode();
		this.body = new ResponseBody(connection);
	}

	public int getCode() {
		return code;
	}

	public ResponseBody getBody() {
		return body;
	}

	public void close() {
		body.close();
	}
}
