/*
 * Decides whether the app may draw overlays and builds the Intent that opens the overlay settings
 * screen. RomUtils checks pick either a per-ROM detector or the platform Settings call.
 * needsOverlayCheck tells callers whether the question applies at all. isOverlayBlocked works out
 * its answer once and caches it in a static field, so later calls repeat it until the field is set
 * back to null.
 */
package permission.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.ralrilor.app.commonlib.permission.overlay.rom.VivoChecker;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 浮层权限检查工具类
 * 用于检测和引导用户开启浮层权限
 */
public class OverlayPermissionHelper {

    /**
     * Tri-state cache for isOverlayBlocked: null means not yet computed, and after a successful
     * first call it holds that result.
     */
    public static Boolean manuallyGrantedAfterOppoOverlay;

    /**
     * 检查浮层权限
     */
    public static boolean hasOverlayPermission(Context context) {
        // The RomUtils.isVivo() branch returns before any other check. On SDK 23+ it asks
        // Settings.canDrawOverlays, on SDK 19 to 22 it queries AppOpsManager by reflection, and
        // below SDK 19 it grants.
        if (RomUtils.isVivo()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Settings.canDrawOverlays(context);
                }
                try {
                    Class<?> contextClass = Class.forName("android.content.Context");
                    Field appOpsField = contextClass.getDeclaredField("APP_OPS_SERVICE");
                    appOpsField.setAccessible(true);
                    Object serviceConstant = appOpsField.get(contextClass);
                    if (!(serviceConstant instanceof String)) {
                        return false;
                    }
                    String appOpsServiceName = (String) serviceConstant;
                    Method getSystemServiceMethod = contextClass.getMethod("getSystemService", new Class[]{String.class});
                    Object appOpsService = getSystemServiceMethod.invoke(context, new Object[]{appOpsServiceName});
                    Class<?> appOpsClass = Class.forName("android.app.AppOpsManager");
                    Field modeField = appOpsClass.getDeclaredField("MODE_ALLOWED");
                    modeField.setAccessible(true);
                    Method checkOpMethod = appOpsClass.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                    // checkOp is called with op code 24, the calling uid and this package. The
                    // result must equal the MODE_ALLOWED constant read from AppOpsManager, or the
                    // permission counts as denied; any reflection failure also counts as denied.
                    Object result = checkOpMethod.invoke(appOpsService, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                    if (((Integer) result).intValue() != modeField.getInt(appOpsClass)) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
        // Below SDK 23 each matched ROM goes to its own PermissionUtils2 detector. An unmatched
        // ROM falls through and ends up true, because granted keeps its default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isMiui()) {
                return PermissionUtils2.hasOverlayOp(context);
            }
            if (RomUtils.isFlyme()) {
               return PermissionUtils2.isOverlayGranted(context);
            }
            if (RomUtils.isHuawei()) {
                return PermissionUtils2.isOverlayPermitted(context);
            }
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("qiku")
                || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("360")) {
                return PermissionUtils2.checkOverlayOp(context);
            }
            if (RomUtils.isOppo()) {
                return PermissionUtils2.checkOverlayOp(context);
            }
        }
        // Reached for Flyme only on SDK 23+, where it still uses its own detector instead of the
        // platform call.
        if (RomUtils.isFlyme()) {
            return PermissionUtils2.isOverlayGranted(context);
        }
        Boolean granted = true;
        // canDrawOverlays is invoked reflectively; if the call throws, granted stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class[] clsArr = {Context.class};
                granted = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", clsArr).invoke(null, new Object[]{context});
            } catch (Exception e2) {
            }
        }
        return granted;
    }

    /**
     * 检查是否需要检查浮层权限
     */
    public static boolean needsOverlayCheck() {
        // For example, a device where neither isOppo nor isVivo holds, on SDK 22, returns false.
        return RomUtils.isOppo() || RomUtils.isVivo() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检测是否被浮层权限限制
     */
    public static boolean isOverlayBlocked(Context context) {
        try {
            // With RomUtils.isVivo() true and no standard settings screen per VivoChecker, the
            // result is true. Otherwise it is true only for RomUtils.isOppo() with a null guide
            // intent from SettingsPermission. An exception returns true without caching.
            if (manuallyGrantedAfterOppoOverlay == null) {
                if (RomUtils.isVivo() && !VivoChecker.isStandardSettingsAvailable()) {
                    manuallyGrantedAfterOppoOverlay = Boolean.TRUE;
                } else {
                    manuallyGrantedAfterOppoOverlay = RomUtils.isOppo() && SettingsPermission.getGuideIntent(context) == null;
                }
                return manuallyGrantedAfterOppoOverlay;
            }
            return manuallyGrantedAfterOppoOverlay;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 获取浮层权限设置页面的 Intent
     */
    public static Intent createOverlaySettingsIntent(Context context) {
        Intent intent;
        try {
            Field declaredField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            intent = new Intent(declaredField.get(null).toString());
            // The package data Uri is added except on RomUtils.isHuawei() at SDK 26+. A reflection
            // failure returns null, so callers must handle a null Intent.
            if (!RomUtils.isHuawei() || Build.VERSION.SDK_INT < 26) {
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
