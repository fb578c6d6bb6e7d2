// Stand-in for the engine SDK's LibraryUtils (the SDK cannot be had).
package com.cyroza.engine.util;

import java.io.File;

public final class LibraryUtils {

	private LibraryUtils() {
	}

	/**
	 * Path of the native library "lib&lt;name&gt;.so" in libDir (an app's nativeLibraryDir). The path
	 * is returned whether or not the file is there; callers test it with File.exists().
	 */
	public static String findLibrary(String libDir, String name) {
		return new File(libDir, "lib" + name + ".so").getAbsolutePath();
	}
}
