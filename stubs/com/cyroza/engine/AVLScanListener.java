// Stand-in for the antivirus engine SDK's AVLScanListener (the SDK cannot be had).
package com.cyroza.engine;

public interface AVLScanListener {

	void scanStart();

	/** Number of items the scan will report with scanSingleEnd. */
	void scanCount(int count);

	/** The path (APK file) about to be scanned. */
	void scanSingleIng(String path);

	void scanSingleIngEx(String path, String packageName);

	/**
	 * One per scanned item: risk level (0 clean), virus name ("" when clean), package name, app
	 * name, APK path.
	 */
	void scanSingleEnd(int riskLevel, String virusName, String packageName, String appName, String path);

	void scanSingleEndEx(int riskLevel, String path, String packageName, String virusType, String virusName,
			String orgSignName);

	/** The scan was stopped with AVLEngine.stopScan before it was through. */
	void scanStop();

	/** Every item was scanned. */
	void scanFinished();

	void onCrash();
}
