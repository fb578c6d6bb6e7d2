/*
 * Static entry points for permission checks. The window checks delegate to
 * OverlayPermissionHelper, and canDeepClean combines them into one answer. The background-start
 * check and its description depend on which ROM RomUtils detects. hasPermission maps the
 * PermissionActionManager ids to a fresh checker on every call rather than using the manager's
 * cache. The requesting flag is a public static field that isRequesting only reads.
 */
package com.ralrilor.app.permissionlib.guide.util;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import permission.guide.AccessibilityPermission;
import permissionguide.BgStartActivityPermission;
import permission.guide.PermissionUtils2;
import permission.guide.NotificationPermission;
import permission.guide.OverlayPermissionHelper;
import permission.guide.PermissionChecker;
import permission.guide.RomPermission;
import permission.guide.UsageStatsPermission;
import permissionguide.VivoBgStartPermission;

public class PermissionUtils {
    public static boolean requesting;

    @Keep
    public static boolean isRequesting() {
        return requesting;
    }

    //检测是否需要做window权限检测
    @Keep
    public static boolean needCheckWindowPermission() {
        return OverlayPermissionHelper.needsOverlayCheck();
    }

    //检测用户是否禁用了window权限
    @Keep
    public static boolean isForbiddenDeepClean(Context context) {
        return OverlayPermissionHelper.isOverlayBlocked(context);
    }

    //检测是否有window权限
    @Keep
    public static boolean hasWindowPermission(Context context) {
        return OverlayPermissionHelper.hasOverlayPermission(context);
    }

    //检测是否能进行深度清理
    @Keep
    public static boolean canDeepClean(Context context) {
        // The checks run in order: a null context or a blocked overlay gives false. Otherwise the
        // result is the window permission if a window check is needed, and true if it isn't; for
        // example, not blocked and no check needed gives true.
        if (context == null || isForbiddenDeepClean(context)) return false;
        return needCheckWindowPermission() ? hasWindowPermission(context) : true;
    }

    //Bg Start Activity权限检测
    @Keep
    public static boolean hasBgStartActivityPermission(Context context) {
        // isVivo is tested first, so a device matching both checks uses VivoBgStartPermission. Any
        // device matching neither is treated as granted.
        if (RomUtils.isVivo()) return VivoBgStartPermission.isGranted(context);
        if (RomUtils.isMiui()) return PermissionUtils2.isAutoStartAllowed(context);
        return true;
    }

    @Keep
    public static String getBgStartActivityDesc(Context context) {
        // The key and package name look up that ROM's own title string for the setting. Other ROMs
        // return "" without any lookup.
        String key = "";
        String pkgName = "";
        if (RomUtils.isVivo()) {
            key = "bg_activity_manager_title";
            pkgName = "com.vivo.permissionmanager";
        } else if (RomUtils.isMiui()) {
            key = "HIPS_Perm_background_start_activity";
            pkgName = "com.lbe.security.miui";
        } else {
            return "";
        }
        return PermissionUtils2.getStringFromPackage(context, key, pkgName);
    }

    //检测该权限是否已被开启  example：hasPermission(context, PermissionActionManager.USAGE);
    @Keep
    public static boolean hasPermission(Context context, int permissionId) {
        // A new checker is built on every call, so no state carries over between calls. Ids
        // outside the five constants fall through to true.
        PermissionChecker permissionChecker = null;
        switch (permissionId) {
            case PermissionActionManager.USAGE:
                permissionChecker = new UsageStatsPermission();
                break;
            case PermissionActionManager.NOTIFICATION:
                permissionChecker = new NotificationPermission();
                break;
            case PermissionActionManager.WINDOW:
                permissionChecker = new RomPermission();
                break;
            case PermissionActionManager.ACCESSIBILITY:
                permissionChecker = new AccessibilityPermission();
                break;
            case PermissionActionManager.BGSTARTACT:
                permissionChecker = new BgStartActivityPermission();
                break;
        }
        if (permissionChecker!=null) {
           return permissionChecker.isGranted(context);
        }
        return true;
    }
}
