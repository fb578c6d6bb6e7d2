/*
 * Persists the chosen AV engine mode and switch results in the context's settings store. It also
 * checks whether the mode-2 engine library and signature files are on disk, and getAbilityId
 * reports the stored mode only when both checks pass.
 */
package com.cyroza.engine.switcher;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.EngineEnv;
import com.cyroza.engine.core.SettingsStore;
import com.cyroza.engine.util.LibraryUtils;
import com.cyroza.engine.util.Logger;

import java.io.File;
import java.util.Locale;

public final class AvEngineHelper {

	/**
	 * Falls back to 1 for a null context or store, or when either check fails.
	 */
	public static int getAbilityId(EngineContext context) {
		if (context == null) {
			return 1;
		}

		SettingsStore store = context.getStore();
		if (store == null) {
			return 1;
		}

		if (isEngineReady(context) && isSiglibReady(context)) {
			return store.getInt("avl_ability_id");
		}

		return 1;
	}

	public static String getLibName(int abilityId, boolean includeVersion) {
		// Mode 2 maps to avlmt and anything else to avlm; with includeVersion false the name is
		// wrapped, so (2, false) gives libavlmt.so.
		String name = abilityId == 2 ? "avlmt" : "avlm";
		if (includeVersion) {
			return name;
		}
		return "lib" + name + ".so";
	}

	public static void saveMode(EngineContext context, int engineMode) {
		SettingsStore store;

		if (context == null) {
			return;
		}

		store = context.getStore();
		if (store == null) {
			return;
		}

		// Only modes 1 and 2 are stored; other values are logged and dropped.
		if (engineMode == 1 || engineMode == 2) {
			store.putInt("avl_ability_id", engineMode);
		} else {
			Logger.warn("AvEngineHelper", "saveAvEngineMode:" + "illegal AvEngine mode " + engineMode);
		}
	}

	public static void saveSwitchResult(EngineContext context, int engineMode,
			String result) {
		SettingsStore store;

		if (context == null) {
			return;
		}

		store = context.getStore();
		if (store == null) {
			return;
		}

		if (engineMode == 1 || engineMode == 2) {
			// Uses the same mode rule as saveMode; the key embeds the mode, so mode 2 writes
			// ability_switch_2_result.
			store.putString(String.format(Locale.getDefault(), "ability_switch_%d_result", engineMode), result, true);
		} else {
			Logger.warn("AvEngineHelper", "saveLastSwitchResult:" + "illegal AvEngine mode " + engineMode);
		}
	}

	public static String getEngineDir(EngineContext context,
			int engineMode) {
		// Mode 2 uses the avt directory and any other mode uses av; the directory is created when
		// missing.
		String engineDirPath = context.getDir(engineMode == 2 ? "avt" : "av");
		File engineDir = new File(engineDirPath);
		if (!engineDir.exists()) {
			engineDir.mkdirs();
		}
		return engineDir.getAbsolutePath();
	}

	public static boolean isEngineReady(EngineContext context) {
		File lib;

		// Always checks the mode-2 library: in lib mode 1 it looks under the files directory,
		// otherwise it looks wherever LibraryUtils finds it in the library directory.
		if (EngineEnv.getLibMode() == 1) {
			String filesDir = context.getFilesDir();
			String fileName = getLibName(2, false);
			lib = new File(filesDir, fileName);

			File versionFile = new File(filesDir, fileName.substring(0, fileName.length() - 1));
			versionFile.deleteOnExit();
		} else {
			String libDir = LibraryUtils.findLibrary(context.getLibDir(), getLibName(2, true));
			lib = new File(libDir);
		}

		return lib.exists();
	}

	public static boolean isSiglibReady(EngineContext context) {
		String engineDir = getEngineDir(context, 2);
		File config = new File(engineDir, "avl/conf/avllib.conf");
		// Ready only when the config file exists and avl/android holds at least one entry accepted
		// by SiglibFileFilter.
		if (!config.exists()) {
			return false;
		}

		File siglibDir = new File(engineDir, "avl/android");
		return siglibDir.exists()
				&& siglibDir.list(new SiglibFileFilter()).length > 0;
	}
}
