// Stand-in for the engine SDK's HttpClient (the SDK cannot be had).
package com.cyroza.engine.net.client;

import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;

import java.io.IOException;

public interface HttpClient {

	/** Sends the request and returns once the status line and headers are in. */
	HttpResponse execute(HttpRequest request) throws IOException;
}
