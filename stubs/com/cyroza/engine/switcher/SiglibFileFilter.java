// Stand-in for the engine SDK's SiglibFileFilter (the SDK cannot be had).
package com.cyroza.engine.switcher;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts signature-library files: plain files whose name ends in ".avl".
 */
public class SiglibFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name != null && name.endsWith(".avl") && new File(dir, name).isFile();
	}
}
