// Stand-in for the engine SDK's ConfigException (the SDK cannot be had).
package com.cyroza.engine.data.siglib.error;

/**
 * Thrown by SiglibConfig when a value the caller asks for is missing from the loaded config.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}
