// Stand-in for the engine SDK's Downloader (the SDK cannot be had). Fetches a URL into a file over
// the given HttpClient.
package com.cyroza.engine.net;

import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.response.ResponseBody;
import com.cyroza.engine.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

public class Downloader {

	private final File directory;
	private final HttpClient client;

	Downloader(File directory, HttpClient client) {
		this.directory = directory;
		this.client = client;
	}

	/**
	 * Downloads url into saveFile, reporting the fraction done to listener when the size is known.
	 * Returns false on a non-200 answer or when cancel is set during the download; saveFile is only
	 * written once the whole body has arrived.
	 */
	public boolean download(String url, File saveFile, ProgressListener listener, AtomicBoolean cancel)
			throws IOException {
		HttpResponse response = client.execute(new HttpRequest(url));
		if (response.getCode() != 200) {
			response.close();
			return false;
		}
		ResponseBody body = response.getBody();
		File part = File.createTempFile("download", ".part", directory);
		OutputStream out = null;
		boolean complete = false;
		try {
			long total = body.getContentLength();
			InputStream in = body.getStream();
			if ("gzip".equalsIgnoreCase(body.getContentEncoding().getValue())) {
				in = new GZIPInputStream(in);
				total = -1;
			}
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (cancel != null && cancel.get()) {
					return false;
				}
				out.write(buffer, 0, read);
				done += read;
				if (listener != null && total > 0) {
					listener.onProgress(Math.min(1f, (float) done / total));
				}
			}
			out.close();
			out = null;
			if (listener != null) {
				listener.onProgress(1f);
			}
			moveTo(part, saveFile);
			complete = true;
			return true;
		} finally {
			FileUtils.closeQuietly(out);
			response.close();
			if (!complete) {
				part.delete();
			}
		}
	}

	private static void moveTo(File from, File to) throws IOException {
		File parent = to.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		to.delete();
		if (!from.renameTo(to)) {
			InputStream in = new FileInputStream(from);
			try {
				FileUtils.copy(in, to);
			} finally {
				FileUtils.closeQuietly(in);
			}
			from.delete();
		}
	}
}
