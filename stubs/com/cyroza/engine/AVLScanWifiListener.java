// Stand-in for the antivirus engine SDK's AVLScanWifiListener (the SDK cannot be had). Each check
// reports a level where 0 and 1 are safe and anything above 1 is a danger, except the Wi-Fi state
// score where 0 is a danger.
package com.cyroza.engine;

public interface AVLScanWifiListener {

	void onScanStart();

	void onScanStop();

	/** Entrance check: connected to Wi-Fi, whether it is a (metered) hotspot, score (0 danger). */
	void onWifiStateResult(boolean isConnected, boolean bHotSpot, int score);

	void onScanFinished();

	/** Router check. */
	void onEvilDeviceResult(int evilDeviceCount);

	/** SSL / man-in-the-middle check. */
	void onMITMAttackpResult(int mitmAttackCount);

	void onARPResultEx(String deviceName, int progress);

	/** ARP spoofing check. */
	void onARPResult(int progress);
}
