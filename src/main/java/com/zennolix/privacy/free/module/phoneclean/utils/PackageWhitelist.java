package com.zennolix.privacy.free.module.phoneclean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

/**
 * Which processes and packages the memory clean may touch. This app and system apps are
 * protected; installed user apps other than this one may be force-stopped (deep clean).
 */
public class PackageWhitelist {

    /** A process (name as "package" or "package:sub") of this app or of a system app. */
    public static boolean isProtected(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        int colon = processName.indexOf(':');
        String packageName = colon > 0 ? processName.substring(0, colon) : processName;
        Context context = AppContextHolder.getContext();
        if (packageName.equals(context.getPackageName())) {
            return true;
        }
        ApplicationInfo info = findApplication(context, packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** An installed user app other than this one, so its force stop through Settings is allowed. */
    public static boolean isDeepCleanable(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        if (packageName.equals(context.getPackageName())) {
            return false;
        }
        ApplicationInfo info = findApplication(context, packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /** On the list of packages the deep clean stops (see isDeepCleanable). */
    public static boolean isWhitelisted(String packageName) {
        return isDeepCleanable(packageName);
    }

    private static ApplicationInfo findApplication(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
