// Stand-in for the antivirus engine SDK's AVLUpdateCallback (the SDK cannot be had).
package com.cyroza.engine;

public interface AVLUpdateCallback {

	void updateStart();

	/** Percent done, 0 to 100. */
	void updateProgress(int progress);

	/** A negative code is a failure. */
	void updateEnd(int errorCode);
}
