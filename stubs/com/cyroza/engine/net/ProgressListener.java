// Stand-in for the engine SDK's ProgressListener (the SDK cannot be had).
package com.cyroza.engine.net;

public interface ProgressListener {

	/** Fraction of the download done, 0 to 1. */
	void onProgress(float percent);
}
