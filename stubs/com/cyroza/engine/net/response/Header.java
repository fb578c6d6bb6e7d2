// Stand-in for the engine SDK's response header value (the SDK cannot be had).
package com.cyroza.engine.net.response;

public class Header {

	private final String value;

	public Header(String value) {
		this.value = value;
	}

	/** The header's value, or null when the response has no such header. */
	public String getValue() {
		return value;
	}
}
