/*
 * Reads this app's version code and name from the PackageManager, using the application context
 * held by AppContextHolder. Each getter fetches the PackageInfo again and maps failure to 0 or "".
 */
package com.zennolix.privacy.free.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

/**
 * Version of the installed app, read from the package manager; 0 and "" when it cannot be read.
 */
public class AppVersion {

    private static PackageInfo getPackageInfo() {
        try {
            Context context = AppContextHolder.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any failure, such as a missing context or NameNotFoundException, becomes null so
            // that the getters can fall back.
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // A package can have a null versionName, which is also turned into "".
        return info != null && info.versionName != null ? info.versionName : "";
    }
}
