// Stand-in for the engine SDK's DefaultClientConfig (the SDK cannot be had).
package com.cyroza.engine.net.config;

import java.util.HashMap;
import java.util.Map;

public class DefaultClientConfig implements ClientConfig {

	private final Map<String, Object> options = new HashMap<>();

	@Override
	public synchronized void setOption(String name, Object value) {
		options.put(name, value);
	}

	@Override
	public synchronized Object getOption(String name) {
		return options.get(name);
	}
}
