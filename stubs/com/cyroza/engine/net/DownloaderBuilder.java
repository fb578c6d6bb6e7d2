// Stand-in for the engine SDK's DownloaderBuilder (the SDK cannot be had).
package com.cyroza.engine.net;

import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.config.DefaultClientConfig;

import java.io.File;

public class DownloaderBuilder {

	private File directory;
	private HttpClient client;

	/** Working folder; partial downloads are kept there until they are complete. */
	public DownloaderBuilder setDirectory(File directory) {
		this.directory = directory;
		return this;
	}

	public DownloaderBuilder setClient(HttpClient client) {
		this.client = client;
		return this;
	}

	/** Creates the working folder and fills in a default client when none was set. */
	public DownloaderBuilder prepare() {
		if (directory == null) {
			directory = new File(System.getProperty("java.io.tmpdir"));
		}
		directory.mkdirs();
		if (client == null) {
			client = new DefaultHttpClient(new DefaultClientConfig());
		}
		return this;
	}

	public Downloader build() {
		prepare();
		return new Downloader(directory, client);
	}
}
