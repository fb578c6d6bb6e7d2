/*
 * Decides whether the app may draw overlay windows, builds layout parameters for such windows, and
 * creates an Intent for the screen where the user grants the permission. Results depend on the API
 * level and on which ROM RomDetector reports, and the per-ROM checks are delegated to other
 * helpers. checkOverlayPermission combines isOverlayRestricted,
 * PermissionUtils2.isOverlayRestrictedRom and checkOverlayCapability. isOverlayRestricted caches
 * its answer in a static field for the life of the process, and one instance is created lazily
 * through the holder class.
 */
package com.ralrilor.app.commonlib.permission.overlay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.overlay.rom.RomDetector;
import com.ralrilor.app.commonlib.permission.overlay.rom.SmartisanChecker;
import com.ralrilor.app.commonlib.permission.overlay.rom.VivoChecker;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermission {
    private static boolean romFlag = false;
    /**
     * Null means not yet computed; once isOverlayRestricted sets it, nothing resets it.
     */
    private static Boolean overlayAllowed = null;
    private boolean enabled = true;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private OverlayPermission() {

    }

    public static OverlayPermission getInstance() {
        // The holder class loads on the first call, so the class loader creates the instance
        // lazily and only once.
        return SingletonHolder.INSTANCE;
    }

    public WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams layoutParams;
        // Every branch below uses these flags, full-screen size and a translucent format; only the
        // window type differs.
        int flag = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Below API 23 the type depends on the ROM: isSmartisan gets TYPE_SYSTEM_OVERLAY and any
        // other ROM gets TYPE_TOAST.
        if (!PermissionUtils2.isMarshmallow()) {
            if (RomDetector.isSmartisan()){
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        flag,
                        PixelFormat.TRANSLUCENT
                );
            }else{
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        flag,
                        PixelFormat.TRANSLUCENT
                );
            }

        } else if (PermissionUtils2.isOreo()) {
            // API 26 and above uses TYPE_APPLICATION_OVERLAY.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    flag,
                    PixelFormat.TRANSLUCENT
            );
            if (PermissionUtils2.isPie()) {
                // From API 28 the window may extend into a display cutout on the short edges.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            // Reached only for API 23 to 25.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    flag,
                    PixelFormat.TRANSLUCENT
            );
        }

        // Set after the branches so every window type gets the same orientation.
        layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        return layoutParams;
    }

    public WindowManager.LayoutParams createDefaultLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The type is chosen by API level: 26 and above gets a fixed numeric type, and older
        // levels get TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is neither focusable nor touch-modal, so touches outside it go to the windows
        // behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Anchored at top center with no offset, spanning the full width at content height.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.alpha = 1f;
        return layoutParams;
    }

    /**
     * The order matters. A true isOverlayRestricted answer wins first. Next, below API 23 on a ROM
     * that is neither isSmartisan nor isVivo, the result is true without any check. Otherwise
     * checkOverlayCapability decides.
     */
    public boolean checkOverlayPermission() {
        if (isOverlayRestricted()) {
            return false;
        } else if (!PermissionUtils2.isOverlayRestrictedRom()) {
            return true;
        } else {
            return checkOverlayCapability();
        }
    }

    public boolean isOverlayRestricted() {
        Application context = AppContextHolder.getInstance();
        // Computed on the first call only; later calls return the cached value even if the ROM
        // state changes.
        if (overlayAllowed == null) {
            // When isVivo holds and VivoChecker reports no standard settings, the cached value is
            // true, which makes checkOverlayPermission return false.
            if (RomDetector.isVivo() && !VivoChecker.isStandardSettingsAvailable()) {
                overlayAllowed = true;
            } else if (RomDetector.isSmartisan()) {
                // For isSmartisan, the value is true when SmartisanChecker finds no permission
                // Intent.
                overlayAllowed = SmartisanChecker.getPermissionIntent(context) == null;
            } else {
                // Every other ROM caches false.
                overlayAllowed = false;
            }
        }
        return overlayAllowed;
    }

    public boolean checkOverlayCapability() {
        Application context = AppContextHolder.getInstance();
        // isVivo is tested first at every API level. The ROM checks below apply only under API 23,
        // and every other case falls through to checkDefaultOverlay.
        if (RomDetector.isVivo()) {
            return checkAppOpsOverlay(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isEmui()) {
                return checkEmuiOverlay(context);
            } else if (RomDetector.isMeizu()) {
                // isMeizu devices are checked through checkColorOsOverlay.
                return checkColorOsOverlay(context);
            } else if (RomDetector.isMiui()) {
                return checkMiuiOverlay(context);
            } else if (RomDetector.isOppo()) {
                return checkOppoOverlay(context);
            } else if (RomDetector.isSmartisan()) {
                return checkSmartisanOverlay(context);
            }
        }
        // Also reached below API 23 when none of the listed ROMs matches.
        return checkDefaultOverlay(context);
    }

    public Intent createPermissionIntent(Context context) {
        // The result can be null. For example, below API 23 on a ROM none of the branches names,
        // intent is never assigned.
        Intent intent = null;
        if (RomDetector.isVivo()) {
            // With standard settings the generic overlay settings screen is used; otherwise
            // VivoChecker supplies the Intent.
            if (VivoChecker.isStandardSettingsAvailable()) {
                return createOverlaySettingsIntent(context);
            } else {
                intent = VivoChecker.getPermissionIntent(context);
            }
        } else if (RomDetector.isSmartisan()) {
            return SmartisanChecker.getPermissionIntent(context);
        } else if (RomDetector.isMeizu()) {
            try {
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                // The package name goes in an extra named packageName, which the ROM's security
                // screen reads.
                intent.putExtra("packageName", context.getPackageName());
            } catch (Exception e) {
                // If building that Intent throws, it falls back to the generic settings screen,
                // and then to null.
                try {
                    return createOverlaySettingsIntent(context);
                } catch (Exception e2) {
                    return null;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RomDetector.isMeizu()) {
                try {
                    intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.putExtra("packageName", context.getPackageName());
                } catch (Exception e3) {
                    try {
                        return createOverlaySettingsIntent(context);
                    } catch (Exception e4) {
                        return null;
                    }
                }
            } else {
                // At API 23 and above, a ROM not matched earlier gets the generic overlay settings
                // screen.
                intent = createOverlaySettingsIntent(context);
            }
        }
        return intent;
    }

    public Intent createOverlaySettingsIntent(Context context) {
        try {
            // Reads the Settings action constant through reflection, so on a level without that
            // field the lookup throws and the method returns null.
            Field setting = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(setting.get(null).toString());
            // The package: URI opens the settings screen on this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean checkMiuiOverlay(Context context) {
        return permission.guide.PermissionUtils2.hasOverlayOp(context);
    }

    private boolean checkEmuiOverlay(Context context) {
        return permission.guide.PermissionUtils2.isOverlayPermitted(context);
    }

    private boolean checkColorOsOverlay(Context context) {
        return permission.guide.PermissionUtils2.isOverlayGranted(context);
    }

    private boolean checkOppoOverlay(Context context) {
        // Uses the same check as checkSmartisanOverlay.
        return permission.guide.PermissionUtils2.checkOverlayOp(context);
    }

    private boolean checkSmartisanOverlay(Context context) {
        return permission.guide.PermissionUtils2.checkOverlayOp(context);
    }

    /**
     * isMeizu devices go to checkColorOsOverlay here as well.
     */
    private boolean checkDefaultOverlay(Context context) {
        if (RomDetector.isMeizu()) {
            return checkColorOsOverlay(context);
        }
        // Defaults to true, so overlays are reported as allowed below API 23 or when the
        // reflective call throws.
        Boolean canDraw = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The result comes back as an Object from invoke and is cast to Boolean.
                canDraw = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
            } catch (Exception ignored) {
            }
        }
        return canDraw;
    }

    private boolean checkAppOpsOverlay(Context context) {
        boolean result = false;
        // AppOpsManager exists from API 19, so below that level this reports allowed.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        } else if (Build.VERSION.SDK_INT < 23) {
            // For API 19 to 22 every step goes through reflection. It reads the service name from
            // Context.APP_OPS_SERVICE, gets the manager through getSystemService, then compares
            // checkOp's result with MODE_ALLOWED.
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object object = field.get(clazz);
                if (!(object instanceof String)) {
                    // A service name that is not a String stops the lookup, and the method reports
                    // not allowed.
                    return false;
                }
                String value = (String) object;
                Object svc = clazz.getMethod("getSystemService", String.class).invoke(context, value);
                Class<?> svc_cls = Class.forName("android.app.AppOpsManager");
                Field field1 = svc_cls.getDeclaredField("MODE_ALLOWED");
                field1.setAccessible(true);
                Method method = svc_cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // op 24 is OP_SYSTEM_ALERT_WINDOW
                int mode = (int) method.invoke(svc, 24, Binder.getCallingUid(), context.getPackageName());
                // MODE_ALLOWED is a static field, so the object passed to getInt is ignored.
                result = mode == field1.getInt(svc_cls);
            } catch (Exception e) {
                // Any reflection failure reports not allowed, whereas checkDefaultOverlay defaults
                // to allowed.
                return false;
            }
        } else {
            // API 23 and above calls Settings.canDrawOverlays directly.
            return Settings.canDrawOverlays(context);
        }
        return result;
    }


    private static class SingletonHolder {
        public static final OverlayPermission INSTANCE = new OverlayPermission();
    }
}
