// Stand-in for the engine SDK's ClientConfig (the SDK cannot be had).
package com.cyroza.engine.net.config;

/**
 * Named options of an HTTP client: "CHUNKED_STREAMING_MODE" (Integer chunk size for request
 * bodies), "FOLLOW_REDIRECTS" (Boolean), "CONNECT_TIMEOUT" and "READ_TIMEOUT" (Integer ms).
 */
public interface ClientConfig {

	void setOption(String name, Object value);

	Object getOption(String name);
}
