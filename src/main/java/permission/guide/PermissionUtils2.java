/*
 * Static helpers that check the overlay-window permission, choose how to show a GuideWindow, read
 * strings from another installed package, and test whether an intent can be opened. The overlay
 * checks call AppOpsManager.checkOp by reflection for the calling uid and this package.
 * createGuideWindow picks a window, toast or dialog guide from the API level and the overlay
 * permission.
 */
package permission.guide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 悬浮窗等权限判断及引导窗口创建工具类
 */

public class PermissionUtils2 {

    /**
     * Below KitKat this reports permitted; otherwise it is true only when checkOp returns
     * MODE_ALLOWED, and any reflection or invocation failure gives false.
     */
    public static boolean isOverlayPermitted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Looked up reflectively as checkOp(int, int, String); if the lookup or the call
                // throws, the catch below reports not permitted.
                Method checkOP = AppOpsManager.class.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // 24 对应 AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                Integer result = (Integer) checkOP.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                // Any mode other than MODE_ALLOWED, for example MODE_IGNORED, makes this return
                // false.
                if (result != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives true below KitKat or on MODE_ALLOWED, and false for any other mode or on any failure.
     */
    public static boolean isOverlayGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method checkOP = AppOpsManager.class.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                Integer result = (Integer) checkOP.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Gives the same result as isOverlayPermitted at every API level and for every op mode.
     */
    public static boolean hasOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method checkOP = AppOpsManager.class.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                Integer result = (Integer) checkOP.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                if (result != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Another copy of the same check: false on any mode other than MODE_ALLOWED or on reflection
     * failure, true otherwise.
     */
    public static boolean checkOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method checkOP = AppOpsManager.class.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                Integer result = (Integer) checkOP.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                if (result != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds full-width, wrap-height, bottom-aligned, non-focusable portrait window settings, then
     * picks the guide by API level: from 26 always a WindowGuide; on 25 a WindowGuide with overlay
     * permission and a ToastGuide without; below that a WindowGuide or a DialogGuide when an
     * overlay check applies, and otherwise a toast-type WindowGuide.
     */
    public static GuideWindow createGuideWindow(Activity activity, PermissionGuideHelper helper) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.BOTTOM;
        // The permission checks use the application context, while the guides themselves still get
        // the activity.
        Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            // With overlay permission the window uses TYPE_APPLICATION_OVERLAY; without it a fixed
            // numeric type is set, and the result is still a WindowGuide.
            if (Settings.canDrawOverlays(context)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                return new WindowGuide(activity, layoutParams, helper);
            } else {
                layoutParams.type = 2037;
                return new WindowGuide(activity, layoutParams, helper);
            }
        } else if (Build.VERSION.SDK_INT == 25) {
            if (Settings.canDrawOverlays(context)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                return new WindowGuide(activity, layoutParams, helper);
            } else {
                return new ToastGuide(activity, helper);
            }
        } else if (OverlayPermissionHelper.needsOverlayCheck()) {
            if (OverlayPermissionHelper.hasOverlayPermission(context)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                return new WindowGuide(activity, layoutParams, helper);
            } else {
                return new DialogGuide(activity, helper);
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            return new WindowGuide(activity, layoutParams, helper);
        }

    }

    /**
     * Looks up the string resource called name in package defPackageName and returns its text; an
     * empty name or package, a package that is not installed, or a resource that is not found (id
     * 0) all give "".
     */
    public static String getStringFromPackage(Context context, String name, String defPackageName) {
        int id = -1;
        Resources resources = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(defPackageName)) {
            if (!TextUtils.isEmpty(defPackageName)) {
                try {
                    // NameNotFoundException leaves resources null, so the id stays -1 and the
                    // method returns "".
                    resources = context.createPackageContext(defPackageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            if (resources != null) {
                try {
                    id = resources.getIdentifier(name, "string", defPackageName);
                } catch (Exception ignored) {
                }
            }
        }
        // The package context is created again before the text is read; any exception while
        // reading is swallowed and the method returns "".
        if (id > 0) {
            try {
                if (!TextUtils.isEmpty(defPackageName)) {
                    try {
                        resources = context.createPackageContext(defPackageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                    } catch (PackageManager.NameNotFoundException e) {
                        resources = null;
                    }
                }
                return resources.getString(id);
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * True when the package manager finds at least one matching activity; a null intent gives
     * false without a query.
     */
    public static boolean isIntentResolvable(Intent intent, Context context) {
        if (intent == null) {
            return false;
        } else {
            List list = context.getPackageManager().queryIntentActivities(intent, 65536);
            return list.size() <= 0 ? false : true;
        }
    }

    /**
     * ret starts as true, so it reports allowed below KitKat, with no AppOpsManager, or when the
     * reflective checkOpNoThrow call fails; otherwise it is true only for MODE_ALLOWED.
     */
    public static boolean isAutoStartAllowed(Context context) {
        boolean ret = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                if (appOpsManager != null) {
                    Class clazz = appOpsManager.getClass();
                    Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    // Uses this process's uid, whereas the overlay checks above pass
                    // Binder.getCallingUid().
                    int uid = android.os.Process.myUid();
                    int state = (int) method.invoke(appOpsManager, 10021, uid, context.getPackageName());
                    ret = (state == AppOpsManager.MODE_ALLOWED);
                }
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

}
