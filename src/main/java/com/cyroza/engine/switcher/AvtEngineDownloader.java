/*
 * Fetches the signature library config from the server, downloads the archive it names into the
 * data directory's avt/update folder, checks its digest and unpacks it into the engine directory.
 * downloadEngine drives the sequence: fetchConfig and parseConfig read the config, and the shared
 * Downloader fetches the file while DownloadProgressListener feeds the progress controller.
 * extractUpdate then replaces avl/android and writes avllib.conf. setProgressController must be
 * called before downloadEngine, because progress is reported through it.
 */
package com.cyroza.engine.switcher;

import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.data.siglib.SiglibConfig;
import com.cyroza.engine.data.siglib.error.ConfigException;
import com.cyroza.engine.net.Downloader;
import com.cyroza.engine.net.DownloaderBuilder;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.config.ClientConfig;
import com.cyroza.engine.net.config.ClientConfigs;
import com.cyroza.engine.net.config.DefaultClientConfig;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.response.ResponseBody;
import com.cyroza.engine.server.ServerConfig;
import com.cyroza.engine.switcher.task.ProgressController;
import com.cyroza.engine.util.CharsetUtils;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.hash.FileHash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AvtEngineDownloader {

	final EngineContext context;
	ProgressController progressController;

	private Downloader downloader;

	public AvtEngineDownloader(EngineContext context) {
		this.context = context;
	}

	/**
	 * Undoes gzip when the response declares it and decodes with the charset derived from the
	 * content type; both stream and body are closed even when loading fails.
	 */
	private static SiglibConfig parseConfig(HttpResponse response) throws IOException {
		ResponseBody httpBody = response.getBody();
		InputStream in = httpBody.getStream();
		SiglibConfig config = new SiglibConfig();
		String contentEncoding;
		try {
			if ("gzip".equals(httpBody.getContentEncoding().getValue())) {
				in = new GZIPInputStream(in);
			}
			contentEncoding = httpBody.getContentType().getValue();
			contentEncoding = CharsetUtils.getCharset(contentEncoding);
			config.load(new InputStreamReader(in, contentEncoding));
		} finally {
			if (in != null) {
				in.close();
			}
			httpBody.close();
		}
		return config;
	}

	private boolean extractUpdate(File update, String conf) {
		File updateFile = update;

		String engineDir = AvEngineHelper.getEngineDir(this.context, 2);
		File androidDir = new File(engineDir, "avl/android");
		// The old signature files are removed before extraction starts, so a failed extraction
		// leaves avl/android partial or empty.
		FileUtils.deleteRecursively(androidDir);

		androidDir.mkdirs();

		ZipFile file = null;
		try {
			file = new ZipFile(updateFile);
			Enumeration<? extends ZipEntry> entries = file.entries();

			while (entries.hasMoreElements()) {
				InputStream in = null;
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();

				// Only .avl entries under android/ are taken; substring(8) drops that prefix, so
				// android/x/y.avl becomes x/y.avl and is written as y.avl inside a created x
				// folder.
				if (name.startsWith("android/") && name.endsWith(".avl")) {
					String libPath = name.substring(8);
					// Entries whose canonical path leaves avl/android, such as android/../z.avl,
					// are skipped.
					if (!isInsideDir(androidDir, new File(androidDir, libPath))) {
						Logger.warn("AvtEngineDownloader", "skip zip entry outside target dir: " + name);
						continue;
					}
					in = file.getInputStream(entry);
					int libDirIndex = libPath.lastIndexOf('/');
					File targetFile;
					if (libDirIndex == -1) {
						targetFile = new File(androidDir, libPath);
					} else {
						String targetDir = libPath.substring(0, libDirIndex);
						libPath = libPath.substring(libDirIndex + 1);
						File file2 = new File(androidDir, targetDir);
						file2.mkdirs();
						targetFile = new File(file2, libPath);
					}
					try {
						FileUtils.copy(in, targetFile);
					} finally {
						FileUtils.closeQuietly(in);
					}
				}
			}

			// The config text is written only when non-empty, using the platform default charset.
			if (!TextUtils.isEmpty(conf)) {
				File confDir = new File(engineDir, "avl/conf");
				confDir.mkdirs();
				File avllibConf = new File(confDir, "avllib.conf");
				FileOutputStream out = new FileOutputStream(avllibConf);
				try {
					out.write(conf.getBytes());
					out.flush();
				} finally {
					out.close();
				}
			}

			return true;
		} catch (IOException e) {
			Logger.error("AvtEngineDownloader.extractSiglib", e);
			return false;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		// The trailing separator keeps a sibling such as avl/android2 from passing the prefix
		// test.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	private static boolean checkDigest(String filePath, String digest) {
		// Compares FileHash's digest of the file with the expected string taken from the config.
		String d = FileHash.digest(filePath);
		return TextUtils.equals(d, digest);
	}

	private SiglibConfig fetchConfig() {
		HttpResponse response;

		HttpClient httpClient = createHttpClient();
		String url;
		if (this.context == null) {
			url = null;
		} else {
			ServerConfig server = ServerConfig.create(this.context, this.context.getAppContext());
			String baseUrl = server.getBaseUrl();
			String productId = server.getProductId();
			StringBuilder builder = new StringBuilder(baseUrl);
			if (!baseUrl.endsWith("/")) {
				builder.append('/');
			}
			// The URL is the base URL, a slash if it is missing, then
			// engine_vendor/<productId>/siglib/total.conf.
			url = builder.append("engine_vendor/").append(productId).append("/siglib/total.conf").toString();
		}

		HttpRequest request = new HttpRequest(url);
		try {
			response = httpClient.execute(request);

			// Only status 200 is parsed and parseConfig closes that body; other responses are
			// closed here, and an I/O error returns null.
			if (response.getCode() == 200) {
				return parseConfig(response);
			}

			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private static HttpClient createHttpClient() {
		ClientConfig httpClient = new DefaultClientConfig();
		// Sets 10-second connect and read timeouts, follows redirects, and uses 8192 as the
		// chunked streaming option.
		httpClient.setOption("CHUNKED_STREAMING_MODE", 8192);
		ClientConfigs.setConnectTimeout(httpClient, 10000);
		ClientConfigs.setReadTimeout(httpClient, 10000);
		httpClient.setOption("FOLLOW_REDIRECTS", true);
		return new DefaultHttpClient(httpClient);
	}

	/**
	 * Returns 0 when an existing archive with a matching digest extracts, and 1 after a fresh
	 * download is checked and extracted. Returns -1 for a missing or invalid config, a failed
	 * download, a digest mismatch, an extraction failure or an exception.
	 */
	public final int downloadEngine() {
		SiglibConfig config = this.fetchConfig();
		// Adds 5 to the progress whether or not the config was fetched.
		this.progressController.addProgress(5);
		if (config == null) {
			return -1;
		}

		File saveFile = null;
		try {
			String digest;
			File tempDir;
			String targetFileName;
			String url;
			if (config.isInvalid()) {
				return -1;
			}
			digest = config.getDigest();
			url = config.getUrl();
			String conf = config.getConf();
			tempDir = new File(this.context.getDataDir()
					.concat("/avt/update"));
			// The name joins the current time in milliseconds with the URL's hash.
			targetFileName = String.valueOf(System.currentTimeMillis())
					.concat(String.valueOf(url.hashCode()));
			saveFile = new File(tempDir, targetFileName);

			if (saveFile.exists() && checkDigest(saveFile.getAbsolutePath(), digest)) {
				if (this.extractUpdate(saveFile, conf)) {
					return 0;
				}
			} else {
				saveFile.delete();
			}

			// The Downloader is built once and reused across calls on this instance.
			if (this.downloader == null) {
				DownloaderBuilder downloaderBuilder = new DownloaderBuilder();
				downloaderBuilder.setDirectory(new File(this.context.getDataDir())).setClient(AvtEngineDownloader.createHttpClient()).prepare();
				this.downloader = downloaderBuilder.build();
			}
			if (this.downloader.download(url, saveFile,
					new DownloadProgressListener(this),
					new AtomicBoolean(false))) {
				if (checkDigest(saveFile.getAbsolutePath(), digest)) {
					return extractUpdate(saveFile, conf) ? 1 : -1;
				}
			}

			// Reached after a failed download or a digest mismatch, and the saved file is removed.
			saveFile.delete();
			return -1;
		} catch (ConfigException | IOException e) {
			Logger.error("AvtEngineDownloader.doDownload", e);
			return -1;
		}

	}

	public final void setProgressController(ProgressController controller) {
		this.progressController = controller;
	}
}
