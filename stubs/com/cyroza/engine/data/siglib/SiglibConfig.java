// Stand-in for the engine SDK's SiglibConfig (the SDK cannot be had).
package com.cyroza.engine.data.siglib;

import android.text.TextUtils;

import com.cyroza.engine.data.siglib.error.ConfigException;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The siglib config (total.conf) served under engine_vendor/&lt;productId&gt;/siglib/. It is read in
 * java.util.Properties form:
 * <pre>
 * url=http://host/path/siglib.zip       absolute URL of the archive
 * digest=&lt;lowercase hex SHA-256 of the archive&gt; (see FileHash)
 * conf=version=1\nother=...              text written to avl/conf/avllib.conf (optional)
 * </pre>
 */
public class SiglibConfig {

	private final Properties values = new Properties();
	private boolean loaded;

	public void load(Reader reader) throws IOException {
		values.load(reader);
		loaded = true;
	}

	/** True when nothing was loaded or the url or digest is missing. */
	public boolean isInvalid() {
		return !loaded || TextUtils.isEmpty(values.getProperty("url"))
				|| TextUtils.isEmpty(values.getProperty("digest"));
	}

	public String getDigest() throws ConfigException {
		return require("digest");
	}

	public String getUrl() throws ConfigException {
		return require("url");
	}

	/** The avllib.conf text; empty when the config names none. */
	public String getConf() {
		return values.getProperty("conf", "");
	}

	private String require(String key) throws ConfigException {
		String value = values.getProperty(key);
		if (TextUtils.isEmpty(value)) {
			throw new ConfigException("siglib config has no " + key);
		}
		return value.trim();
	}
}
