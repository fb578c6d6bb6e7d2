// Stand-in for the antivirus engine SDK's AVLEngine (the SDK and its native libraries cannot be
// had). It ships no malware signatures: it matches apps and APK files against the signature lists
// installed in its data folder, and installs lists from the engine server (see ServerConfig).
package com.cyroza.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.data.siglib.SiglibConfig;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.config.ClientConfigs;
import com.cyroza.engine.net.config.DefaultClientConfig;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.response.ResponseBody;
import com.cyroza.engine.server.ServerConfig;
import com.cyroza.engine.switcher.AvEngineHelper;
import com.cyroza.engine.switcher.AvEngineSwitcher;
import com.cyroza.engine.switcher.AvtEngineDownloader;
import com.cyroza.engine.switcher.task.ProgressController;
import com.cyroza.engine.switcher.task.TaskHandler;
import com.cyroza.engine.util.CharsetUtils;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.PathUtils;
import com.cyroza.engine.util.hash.FileHash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

/**
 * Data folder: &lt;Context.getDir("avt")&gt;/avl, the layout AvEngineSwitcher fills:
 * avl/conf/avllib.conf (Properties; "version" names the list version) and avl/android/**.avl,
 * each a text list with one entry a line ("#" starts a comment):
 * <pre>
 * package &lt;package name&gt; &lt;virus name&gt;
 * digest  &lt;lowercase hex SHA-256 of the APK file&gt; &lt;virus name&gt;
 * </pre>
 * A listed app or file is reported with risk level 1 and that virus name; any other with risk 0
 * and name "". Scans run on the calling thread; checkUpdate and update run on a thread of their
 * own. Return codes: 0 done or started, -2 engine not ready (no signature list installed, or no
 * Context seen yet), -3 network use turned off, -1 failure.
 */
public final class AVLEngine {

	public static final String ENGINE_VERSION = "1.0-standin";

	public static final int OK = 0;
	public static final int ERROR = -1;
	public static final int ERROR_NOT_READY = -2;
	public static final int ERROR_NETWORK_DISABLED = -3;

	/** Progress steps AvtEngineDownloader reports: 5 for the config, 35 for the download. */
	private static final int UPDATE_STEPS = 40;

	private static volatile Context appContext;
	private static volatile boolean stopRequested;
	private static volatile boolean networkEnabled = true;
	private static volatile boolean switching;
	/** One switch or update installs at a time. */
	private static final Object INSTALL_LOCK = new Object();
	private static volatile ArrayList<String> sdCardFiles = new ArrayList<>();

	private AVLEngine() {
	}

	/**
	 * When no signature list is installed yet, starts the engine switch (mode 2) on a thread of its
	 * own, which installs the server's list, and records the mode and the switch's result.
	 */
	public static int init(Context context) {
		remember(context);
		final EngineContext engineContext = new EngineContext(appContext);
		if (!switching && !AvEngineHelper.isSiglibReady(engineContext)) {
			switching = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					AvEngineHelper.saveMode(engineContext, 2);
					int result;
					synchronized (INSTALL_LOCK) {
						result = new AvEngineSwitcher(engineContext).switchEngine(2, new ProgressController(new SwitchTask()));
					}
					AvEngineHelper.saveSwitchResult(engineContext, 2, String.valueOf(result));
					switching = false;
				}
			}, "AVLEngine-switch").start();
		}
		return OK;
	}

	public static String getEngineVersion() {
		return ENGINE_VERSION;
	}

	/** The "version" of the installed avllib.conf, "" when none is installed. */
	public static String getVirusDatabaseVersion() {
		Context context = appContext;
		if (context == null) {
			return "";
		}
		String version = versionOf(readFile(new File(dataDir(new EngineContext(context)), "conf/avllib.conf")));
		return version == null ? "" : version;
	}

	public static void setNetworkEnabled(boolean enabled) {
		networkEnabled = enabled;
	}

	/** The APK files the next scanAllEx scans. */
	public static void setSDCard(ArrayList<String> files) {
		sdCardFiles = files == null ? new ArrayList<String>() : new ArrayList<>(files);
	}

	public static void stopScan(Context context) {
		remember(context);
		stopRequested = true;
	}

	/** Scans every installed package: scanCount, then one scanSingleEnd per app, then scanFinished. */
	public static int scanAll(Context context, AVLScanListener listener, int mode) {
		remember(context);
		if (!isReady(context)) {
			return ERROR_NOT_READY;
		}
		PackageManager pm = context.getPackageManager();
		List<Item> items = new ArrayList<>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo app = info.applicationInfo;
			items.add(new Item(app != null ? app.sourceDir : null, info.packageName,
					app != null ? String.valueOf(pm.getApplicationLabel(app)) : info.packageName));
		}
		return scan(context, listener, items);
	}

	/** Scans the APK files given to setSDCard, in the same order of callbacks as scanAll. */
	public static int scanAllEx(Context context, AVLScanListener listener, int mode) {
		remember(context);
		if (!isReady(context)) {
			return ERROR_NOT_READY;
		}
		List<Item> items = new ArrayList<>();
		for (String path : sdCardFiles) {
			if (path != null && new File(path).isFile()) {
				items.add(apkItem(context.getPackageManager(), path));
			}
		}
		return scan(context, listener, items);
	}

	/** Scans the given files, and the .apk files in the given folders and their sub-folders. */
	public static int scanDir(Context context, AVLScanListener listener, List<String> paths) {
		remember(context);
		if (!isReady(context)) {
			return ERROR_NOT_READY;
		}
		List<String> files = new ArrayList<>();
		for (String path : paths) {
			if (path != null) {
				collectFiles(new File(path), ".apk", true, files);
			}
		}
		List<Item> items = new ArrayList<>();
		for (String file : files) {
			items.add(apkItem(context.getPackageManager(), file));
		}
		return scan(context, listener, items);
	}

	/**
	 * Fetches the server's siglib config (the one AvEngineSwitcher uses) and reports whether its
	 * signature list differs from the installed one.
	 */
	public static int checkUpdate(final AVLUpdateCheckCallBack callback) {
		final Context context = appContext;
		if (context == null) {
			return ERROR_NOT_READY;
		}
		if (!networkEnabled) {
			return ERROR_NETWORK_DISABLED;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.updateCheckStart();
				EngineContext engineContext = new EngineContext(context);
				AVLCheckUpdate update = new AVLCheckUpdate();
				update.engineVersion = ENGINE_VERSION;
				update.virusLibVersion = getVirusDatabaseVersion();
				try {
					SiglibConfig config = fetchConfig(engineContext);
					if (config != null && !config.isInvalid()) {
						String conf = config.getConf();
						String installed = readFile(new File(dataDir(engineContext), "conf/avllib.conf"));
						update.virusLibVersion = versionOf(conf);
						if (!AvEngineHelper.isSiglibReady(engineContext) || !conf.equals(installed)) {
							update.virusLibSize = downloadSize(config.getUrl());
							update.virusLibUpdate = update.virusLibSize > 0 ? 1 : 0;
						}
					}
				} catch (Exception e) {
					Logger.error("AVLEngine.checkUpdate", e);
				}
				callback.updateCheckEnd(update);
			}
		}, "AVLEngine-check").start();
		return OK;
	}

	/**
	 * Downloads and installs the server's signature list with AvtEngineDownloader: updateStart,
	 * updateProgress 0 to 100, then updateEnd with its result (1 installed, -1 failed). Progress and
	 * the end arrive on the main thread.
	 */
	public static int update(final AVLUpdateCallback callback) {
		final Context context = appContext;
		if (context == null) {
			return ERROR_NOT_READY;
		}
		if (!networkEnabled) {
			return ERROR_NETWORK_DISABLED;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.updateStart();
				EngineContext engineContext = new EngineContext(context);
				ProgressController controller = new ProgressController(new UpdateTask(callback));
				synchronized (INSTALL_LOCK) {
					AvtEngineDownloader downloader = new AvtEngineDownloader(engineContext);
					downloader.setProgressController(controller);
					int result = downloader.downloadEngine();
					PathUtils.deletePath(engineContext.getDataDir() + "/avt/update");
					controller.finish(result);
				}
			}
		}, "AVLEngine-update").start();
		return OK;
	}

	/**
	 * Four checks of the current Wi-Fi, each reported once, then onScanFinished: entrance
	 * (onWifiStateResult, score 0 when not on Wi-Fi or behind a captive portal), ARP (the most IP
	 * addresses sharing one MAC address in the ARP table), SSL/MITM (2 when traffic goes through a
	 * proxy) and router (2 when the access point is open or WEP only).
	 */
	public static int scanWifi(Context context, AVLScanWifiListener listener) {
		remember(context);
		stopRequested = false;
		listener.onScanStart();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		NetworkInfo active = cm != null ? cm.getActiveNetworkInfo() : null;
		boolean connected = active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
		boolean hotspot = connected && cm.isActiveNetworkMetered();
		boolean captive = false;
		if (connected && Build.VERSION.SDK_INT >= 23) {
			NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
			captive = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
		}
		listener.onWifiStateResult(connected, hotspot, connected && !captive ? 100 : 0);
		if (stopRequested) {
			listener.onScanStop();
			return OK;
		}

		listener.onARPResult(maxAddressesPerMac());
		if (stopRequested) {
			listener.onScanStop();
			return OK;
		}

		String proxyHost = null;
		if (Build.VERSION.SDK_INT >= 23 && cm != null) {
			ProxyInfo proxy = cm.getDefaultProxy();
			proxyHost = proxy != null ? proxy.getHost() : null;
		}
		if (TextUtils.isEmpty(proxyHost)) {
			proxyHost = System.getProperty("http.proxyHost");
		}
		listener.onMITMAttackpResult(connected && !TextUtils.isEmpty(proxyHost) ? 2 : 0);
		if (stopRequested) {
			listener.onScanStop();
			return OK;
		}

		String capabilities = null;
		if (connected && wm != null) {
			try {
				WifiInfo info = wm.getConnectionInfo();
				String bssid = info != null ? info.getBSSID() : null;
				List<ScanResult> results = wm.getScanResults();
				if (bssid != null && results != null) {
					for (ScanResult result : results) {
						if (bssid.equalsIgnoreCase(result.BSSID)) {
							capabilities = result.capabilities;
						}
					}
				}
			} catch (SecurityException e) {
				Logger.warn("AVLEngine", "no access to Wi-Fi scan results: " + e);
			}
		}
		listener.onEvilDeviceResult(capabilities != null && isWeakSecurity(capabilities) ? 2 : 0);
		listener.onScanFinished();
		return OK;
	}

	private static boolean isWeakSecurity(String capabilities) {
		String caps = capabilities.toUpperCase(Locale.US);
		return !(caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE") || caps.contains("EAP"));
	}

	/** The most IP addresses that share one MAC address in /proc/net/arp; 0 when unreadable. */
	private static int maxAddressesPerMac() {
		Map<String, Integer> counts = new HashMap<>();
		int max = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 4 || "0x0".equals(fields[2]) || "00:00:00:00:00:00".equals(fields[3])) {
					continue;
				}
				String mac = fields[3].toLowerCase(Locale.US);
				Integer count = counts.get(mac);
				int next = count == null ? 1 : count + 1;
				counts.put(mac, next);
				max = Math.max(max, next);
			}
		} catch (IOException e) {
			return 0;
		} finally {
			FileUtils.closeQuietly(reader);
		}
		return max;
	}

	private static void remember(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	private static String dataDir(EngineContext engineContext) {
		return AvEngineHelper.getEngineDir(engineContext, 2) + "/avl";
	}

	private static boolean isReady(Context context) {
		return AvEngineHelper.isSiglibReady(new EngineContext(context));
	}

	private static int scan(Context context, AVLScanListener listener, List<Item> items) {
		Signatures signatures = Signatures.load(new File(dataDir(new EngineContext(context)), "android"));
		stopRequested = false;
		listener.scanStart();
		try {
			listener.scanCount(items.size());
			for (Item item : items) {
				if (stopRequested) {
					listener.scanStop();
					return OK;
				}
				listener.scanSingleIng(item.path);
				String virusName = signatures.match(item.packageName, item.path);
				listener.scanSingleEnd(virusName != null ? 1 : 0, virusName != null ? virusName : "",
						item.packageName, item.appName, item.path);
			}
		} catch (RuntimeException e) {
			Logger.error("AVLEngine.scan", e);
			listener.onCrash();
			return ERROR;
		}
		listener.scanFinished();
		return OK;
	}

	private static Item apkItem(PackageManager pm, String path) {
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			return new Item(path, info != null ? info.packageName : "", new File(path).getName());
		}
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		return new Item(path, info.packageName, String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
	}

	/** Adds file when given, else when its name ends in suffix; walks folders. */
	private static void collectFiles(File file, String suffix, boolean given, List<String> out) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					collectFiles(child, suffix, false, out);
				}
			}
		} else if (file.isFile() && (given || file.getName().toLowerCase(Locale.US).endsWith(suffix))) {
			out.add(file.getAbsolutePath());
		}
	}

	private static SiglibConfig fetchConfig(EngineContext engineContext) throws IOException {
		ServerConfig server = ServerConfig.create(engineContext, engineContext.getAppContext());
		String baseUrl = server.getBaseUrl();
		String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "engine_vendor/" + server.getProductId()
				+ "/siglib/total.conf";
		HttpResponse response = client().execute(new HttpRequest(url));
		try {
			if (response.getCode() != 200) {
				return null;
			}
			ResponseBody body = response.getBody();
			InputStream in = body.getStream();
			if ("gzip".equals(body.getContentEncoding().getValue())) {
				in = new GZIPInputStream(in);
			}
			SiglibConfig config = new SiglibConfig();
			config.load(new InputStreamReader(in, CharsetUtils.getCharset(body.getContentType().getValue())));
			return config;
		} finally {
			response.close();
		}
	}

	/** Content-Length of the archive, or its byte count when the server sends none. */
	private static long downloadSize(String url) throws IOException {
		HttpResponse response = client().execute(new HttpRequest(url));
		try {
			if (response.getCode() != 200) {
				return 0;
			}
			long length = response.getBody().getContentLength();
			if (length < 0) {
				length = 0;
				InputStream in = response.getBody().getStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					length += read;
				}
			}
			return length;
		} finally {
			response.close();
		}
	}

	private static HttpClient client() {
		DefaultClientConfig config = new DefaultClientConfig();
		ClientConfigs.setConnectTimeout(config, 10000);
		ClientConfigs.setReadTimeout(config, 10000);
		config.setOption("FOLLOW_REDIRECTS", true);
		return new DefaultHttpClient(config);
	}

	/** The file's text, or null when it cannot be read. */
	private static String readFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			StringBuilder text = new StringBuilder();
			Reader reader = new InputStreamReader(in, "UTF-8");
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				text.append(buffer, 0, read);
			}
			return text.toString();
		} catch (IOException e) {
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	private static String versionOf(String conf) {
		if (conf == null) {
			return null;
		}
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(conf));
		} catch (IOException e) {
			return null;
		}
		return properties.getProperty("version", "");
	}

	private static final class Item {
		final String path;
		final String packageName;
		final String appName;

		Item(String path, String packageName, String appName) {
			this.path = path;
			this.packageName = packageName;
			this.appName = appName;
		}
	}

	/** The entries of every .avl list under the android folder. */
	private static final class Signatures {
		final Map<String, String> byPackage = new HashMap<>();
		final Map<String, String> byDigest = new HashMap<>();

		static Signatures load(File folder) {
			Signatures signatures = new Signatures();
			List<String> files = new ArrayList<>();
			collectFiles(folder, ".avl", false, files);
			for (String path : files) {
				signatures.read(new File(path));
			}
			return signatures;
		}

		private void read(File file) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] fields = line.split("\\s+", 3);
					if (fields.length < 3) {
						continue;
					}
					if ("package".equals(fields[0])) {
						byPackage.put(fields[1], fields[2]);
					} else if ("digest".equals(fields[0])) {
						byDigest.put(fields[1].toLowerCase(Locale.US), fields[2]);
					}
				}
			} catch (IOException e) {
				Logger.error("AVLEngine.Signatures", e);
			} finally {
				FileUtils.closeQuietly(reader);
			}
		}

		/** The virus name listed for the package or the file's digest, or null. */
		String match(String packageName, String path) {
			String name = packageName != null ? byPackage.get(packageName) : null;
			if (name == null && path != null && !byDigest.isEmpty()) {
				String digest = FileHash.digest(path);
				name = digest != null ? byDigest.get(digest) : null;
			}
			return name;
		}
	}

	/** The start-up switch reports to no one. */
	private static class SwitchTask extends TaskHandler {
		@Override
		protected void onProgress(int progress) {
		}

		@Override
		protected void onPhase(int phase) {
		}

		@Override
		protected void onResult(boolean result) {
		}

		@Override
		protected void onDone() {
		}
	}

	/** Turns AvtEngineDownloader's progress steps into AVLUpdateCallback calls. */
	private static final class UpdateTask extends SwitchTask {
		private final AVLUpdateCallback callback;

		UpdateTask(AVLUpdateCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onProgress(int progress) {
			callback.updateProgress(Math.min(100, progress * 100 / UPDATE_STEPS));
		}

		@Override
		protected void onPhase(int phase) {
			callback.updateEnd(phase);
		}
	}
}
