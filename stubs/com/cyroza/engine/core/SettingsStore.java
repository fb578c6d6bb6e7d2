// Stand-in for the engine SDK's SettingsStore (the SDK cannot be had). Settings are kept in a
// java.util.Properties file.
package com.cyroza.engine.core;

import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SettingsStore {

	private final File file;
	private final Properties values = new Properties();

	public SettingsStore(File file) {
		this.file = file;
		if (file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				values.load(in);
			} catch (IOException e) {
				Logger.error("SettingsStore", e);
			} finally {
				FileUtils.closeQuietly(in);
			}
		}
	}

	/** The stored int, or 0 when the key is unset or not a number. */
	public synchronized int getInt(String key) {
		try {
			return Integer.parseInt(values.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public synchronized void putInt(String key, int value) {
		values.setProperty(key, String.valueOf(value));
		save();
	}

	/** The stored string, or null when the key is unset. */
	public synchronized String getString(String key) {
		return values.getProperty(key);
	}

	/**
	 * With commit true the file is written at once; otherwise the value is kept in memory and
	 * written with the next committed change.
	 */
	public synchronized void putString(String key, String value, boolean commit) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		if (commit) {
			save();
		}
	}

	private void save() {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			values.store(out, null);
		} catch (IOException e) {
			Logger.error("SettingsStore", e);
		} finally {
			FileUtils.closeQuietly(out);
		}
	}
}
