// Stand-in for the engine SDK's EngineStatus (the SDK cannot be had).
package com.cyroza.engine.core;

public final class EngineStatus {

	private EngineStatus() {
	}

	/**
	 * Whether the engine can take work. The stand-in engine has no life cycle that could shut it
	 * down, so it is always available.
	 */
	public static boolean isAvailable() {
		return true;
	}
}
