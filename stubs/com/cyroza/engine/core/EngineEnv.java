// Stand-in for the engine SDK's EngineEnv (the SDK cannot be had).
package com.cyroza.engine.core;

public final class EngineEnv {

	/** System property that sets the library mode; see getLibMode(). */
	public static final String LIB_MODE_PROPERTY = "cyroza.engine.libMode";

	private EngineEnv() {
	}

	/**
	 * 1 when the engine library is kept in the app's files folder, any other value when it is
	 * installed with the app in its native library folder. Read from the system property
	 * LIB_MODE_PROPERTY; 0 when unset.
	 */
	public static int getLibMode() {
		return Integer.getInteger(LIB_MODE_PROPERTY, 0);
	}
}
