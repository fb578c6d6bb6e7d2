// Stand-in for the engine SDK's EngineContext (the SDK cannot be had). Wraps the app's Context.
package com.cyroza.engine.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class EngineContext {

	/** Name of the settings file kept in the app's files folder. */
	public static final String SETTINGS_FILE = "cyroza_engine.properties";

	private final Context appContext;
	private SettingsStore store;

	public EngineContext(Context context) {
		Context app = context.getApplicationContext();
		this.appContext = app != null ? app : context;
	}

	public Context getAppContext() {
		return appContext;
	}

	public synchronized SettingsStore getStore() {
		if (store == null) {
			store = new SettingsStore(new File(getFilesDir(), SETTINGS_FILE));
		}
		return store;
	}

	/** The app's private folder of that name (Context.getDir, created when absent). */
	public String getDir(String name) {
		return appContext.getDir(name, Context.MODE_PRIVATE).getAbsolutePath();
	}

	public String getFilesDir() {
		return appContext.getFilesDir().getAbsolutePath();
	}

	/** The folder the app's native libraries are installed in. */
	public String getLibDir() {
		return appContext.getApplicationInfo().nativeLibraryDir;
	}

	/** The app's data folder, the parent of its files folder when the package info names none. */
	public String getDataDir() {
		ApplicationInfo info = appContext.getApplicationInfo();
		if (info != null && info.dataDir != null) {
			return info.dataDir;
		}
		return appContext.getFilesDir().getParentFile().getAbsolutePath();
	}
}
