/*
 * Declares native methods backed by the "security" library. ReLinker loads that library from the
 * static block when this class is first initialized, using the application instance as context.
 */
package com.zennolix.privacy.free.common.utils;

import android.content.res.AssetManager;

import com.zennolix.privacy.free.MyApplication;
import com.getkeepsafe.relinker.ReLinker;

public class NativeUtils {

    static {

        ReLinker.loadLibrary(MyApplication.getInstance(), "security");
    }

    public static native String deleteFiles(String path);

    public static native String getAppDir(AssetManager assetManager);

    public static native String getKey();

    public static native String getFileSize(String path);

    public static native String getLastUseTime(String path);

    public static native String getConfigData(AssetManager assetManager, int len, int index);

    public static native String getConfigLine(AssetManager assetManager);

    /**
     * The Object returned here is what logScanTimeEnd takes, so the two calls come in pairs.
     */
    public static native Object logScanTime(String scanName, String runMode, String resetMode);

    public static native void logScanTimeEnd(Object obj);

}
