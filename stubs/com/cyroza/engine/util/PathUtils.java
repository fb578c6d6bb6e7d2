// Stand-in for the engine SDK's PathUtils (the SDK cannot be had).
package com.cyroza.engine.util;

import java.io.File;

public final class PathUtils {

	private PathUtils() {
	}

	/** Deletes the file or folder at path, with everything in it. */
	public static boolean deletePath(String path) {
		return path == null || FileUtils.deleteRecursively(new File(path));
	}
}
