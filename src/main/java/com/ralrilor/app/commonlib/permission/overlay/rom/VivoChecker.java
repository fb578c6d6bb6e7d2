package com.ralrilor.app.commonlib.permission.overlay.rom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import permission.guide.PermissionUtils2;

/**
 * Vivo overlay screens. From M on the standard overlay settings screen is used; before that the
 * ROM's own floating window manager.
 */
public class VivoChecker {

    /**
     * Activities of the ROM's floating window manager, newest first.
     */
    private static final String[][] FLOAT_WINDOW_ACTIVITIES = {
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager"},
    };

    public static boolean isStandardSettingsAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The first floating window manager screen that resolves on this device, or null.
     */
    public static Intent getPermissionIntent(Context context) {
        for (String[] activity : FLOAT_WINDOW_ACTIVITIES) {
            Intent intent = new Intent();
            intent.setClassName(activity[0], activity[1]);
            intent.putExtra("packagename", context.getPackageName());
            if (PermissionUtils2.isIntentResolvable(intent, context)) {
                return intent;
            }
        }
        return null;
    }
}
