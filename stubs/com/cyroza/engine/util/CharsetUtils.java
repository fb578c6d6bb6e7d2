// Stand-in for the engine SDK's CharsetUtils (the SDK cannot be had).
package com.cyroza.engine.util;

import java.nio.charset.Charset;

public final class CharsetUtils {

	private CharsetUtils() {
	}

	/**
	 * The charset named by a Content-Type value such as "text/plain; charset=ISO-8859-1". A missing
	 * or unsupported charset gives "UTF-8".
	 */
	public static String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String param = part.trim();
				if (param.regionMatches(true, 0, "charset=", 0, 8)) {
					String name = param.substring(8).trim().replace("\"", "");
					try {
						if (Charset.isSupported(name)) {
							return name;
						}
					} catch (IllegalArgumentException ignored) {
					}
				}
			}
		}
		return "UTF-8";
	}
}
