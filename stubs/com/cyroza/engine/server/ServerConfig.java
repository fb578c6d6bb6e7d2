// Stand-in for the engine SDK's ServerConfig (the SDK cannot be had). The server address is a
// setting, so a run can point the engine at any server.
package com.cyroza.engine.server;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.SettingsStore;

public class ServerConfig {

	/** System property, then settings key (EngineContext's store), holding the base URL. */
	public static final String BASE_URL_KEY = "cyroza.engine.baseUrl";
	/** System property, then settings key, holding the product id; the package name when unset. */
	public static final String PRODUCT_ID_KEY = "cyroza.engine.productId";

	private final String baseUrl;
	private final String productId;

	private ServerConfig(String baseUrl, String productId) {
		this.baseUrl = baseUrl;
		this.productId = productId;
	}

	public static ServerConfig create(EngineContext engineContext, Context context) {
		SettingsStore store = engineContext != null ? engineContext.getStore() : null;
		String baseUrl = setting(store, BASE_URL_KEY);
		String productId = setting(store, PRODUCT_ID_KEY);
		if (TextUtils.isEmpty(productId) && context != null) {
			productId = context.getPackageName();
		}
		// With no server set the URL stays empty; requests to it fail instead of going anywhere.
		return new ServerConfig(baseUrl == null ? "" : baseUrl, productId);
	}

	private static String setting(SettingsStore store, String key) {
		String value = System.getProperty(key);
		if (TextUtils.isEmpty(value) && store != null) {
			value = store.getString(key);
		}
		return value;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getProductId() {
		return productId;
	}
}
