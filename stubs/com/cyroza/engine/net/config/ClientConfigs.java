// Stand-in for the engine SDK's ClientConfigs (the SDK cannot be had).
package com.cyroza.engine.net.config;

public final class ClientConfigs {

	public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
	public static final String READ_TIMEOUT = "READ_TIMEOUT";

	private ClientConfigs() {
	}

	public static void setConnectTimeout(ClientConfig config, int millis) {
		config.setOption(CONNECT_TIMEOUT, millis);
	}

	public static void setReadTimeout(ClientConfig config, int millis) {
		config.setOption(READ_TIMEOUT, millis);
	}
}
