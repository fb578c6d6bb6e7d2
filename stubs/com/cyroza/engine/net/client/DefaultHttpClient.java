// Stand-in for the engine SDK's DefaultHttpClient (the SDK cannot be had). Uses
// java.net.HttpURLConnection.
package com.cyroza.engine.net.client;

import com.cyroza.engine.net.config.ClientConfig;
import com.cyroza.engine.net.config.ClientConfigs;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DefaultHttpClient implements HttpClient {

	private final ClientConfig config;

	public DefaultHttpClient(ClientConfig config) {
		this.config = config;
	}

	@Override
	public HttpResponse execute(HttpRequest request) throws IOException {
		if (request.getUrl() == null) {
			throw new IOException("no URL");
		}
		URLConnection urlConnection = new URL(request.getUrl()).openConnection();
		if (!(urlConnection instanceof HttpURLConnection)) {
			throw new IOException("not an http(s) URL: " + request.getUrl());
		}
		HttpURLConnection connection = (HttpURLConnection) urlConnection;
		Object timeout = config.getOption(ClientConfigs.CONNECT_TIMEOUT);
		if (timeout instanceof Integer) {
			connection.setConnectTimeout((Integer) timeout);
		}
		timeout = config.getOption(ClientConfigs.READ_TIMEOUT);
		if (timeout instanceof Integer) {
			connection.setReadTimeout((Integer) timeout);
		}
		Object follow = config.getOption("FOLLOW_REDIRECTS");
		if (follow instanceof Boolean) {
			connection.setInstanceFollowRedirects((Boolean) follow);
		}
		// CHUNKED_STREAMING_MODE sizes the chunks of a request body; a GET sends none.
		try {
			return new HttpResponse(connection);
		} catch (IOException e) {
			connection.disconnect();
			throw e;
		}
	}
}
