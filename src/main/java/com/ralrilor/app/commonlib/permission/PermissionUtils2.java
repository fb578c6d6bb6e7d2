/*
 * Static helpers for permission checks. They include a map from permission names to request codes,
 * SDK-level tests for API 23, 26 and 28, and a target-SDK test. They also check usage-stats access
 * and whether this app is an enabled notification listener. Context comes from AppContextHolder,
 * except in isNotificationListenerEnabled, which takes it as a parameter.
 */
package com.ralrilor.app.commonlib.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.ralrilor.app.commonlib.permission.overlay.rom.RomDetector;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Set;

public class PermissionUtils2 {
    /**
     * Each permission has its own code, and 102 is not assigned. The map is public and mutable, so
     * any caller can change it.
     */
    public static HashMap<String,Integer>PERMISSION_CODES=new HashMap<>();
    static {
        PERMISSION_CODES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,100);
        PERMISSION_CODES.put(Manifest.permission.READ_CONTACTS,101);
        PERMISSION_CODES.put(Manifest.permission.READ_PHONE_STATE,104);
        PERMISSION_CODES.put(Manifest.permission.PROCESS_OUTGOING_CALLS,105);
        PERMISSION_CODES.put(Manifest.permission.ANSWER_PHONE_CALLS,106);
        PERMISSION_CODES.put(Manifest.permission.CALL_PHONE,107);
        PERMISSION_CODES.put(Manifest.permission.ACCESS_COARSE_LOCATION,103);
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isPie() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isTargetMarshmallow() {
        // Reads the app's target SDK, not the device's, so it can differ from isMarshmallow on the
        // same device.
        return AppContextHolder.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean isOverlayRestrictedRom() {
        // isMarshmallow is true at API 23 and above, so the two ROM checks only change the result
        // below that level.
        return RomDetector.isSmartisan() || RomDetector.isVivo() || isMarshmallow();
    }

    @TargetApi(19)
    public static boolean hasUsageStatsPermission() {
        try {
            Application context = AppContextHolder.getInstance();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
            // MODE_DEFAULT or MODE_IGNORED yields false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception ignored) {
        }
        // Reached only when a lookup above throws, and in that case it reports true.
        return true;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        // Enabled listeners are matched by this app's package name only.
        return packageNames.contains(packageName);
    }

}
