// Stand-in for the antivirus engine SDK's AVLUpdateCheckCallBack (the SDK cannot be had).
package com.cyroza.engine;

public interface AVLUpdateCheckCallBack {

	void updateCheckStart();

	void updateCheckEnd(AVLCheckUpdate update);
}
