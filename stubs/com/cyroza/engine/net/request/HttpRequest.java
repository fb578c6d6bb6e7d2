// Stand-in for the engine SDK's HttpRequest (the SDK cannot be had). A GET of one URL.
package com.cyroza.engine.net.request;

public class HttpRequest {

	private final String url;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
