package com.ralrilor.app.commonlib.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where runtime permissions are switched by hand.
 */
public class AppConfig {

    /**
     * With forResult the caller's onActivityResult receives requestCode when the user comes back.
     */
    public static void openPermissionSettings(Activity activity, int requestCode, boolean forResult) {
        Intent intent = createAppSettingsIntent(activity);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void openAppSettings(Activity activity, boolean newTask) {
        Intent intent = createAppSettingsIntent(activity);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    private static Intent createAppSettingsIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
    }
}
