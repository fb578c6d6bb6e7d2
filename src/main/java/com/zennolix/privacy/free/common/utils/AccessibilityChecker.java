/*
 * Reports whether this app's accessibility service is on. It first reads the global accessibility
 * switch, then looks for the service's component name in the colon-separated list of enabled
 * services in Settings.Secure. A null context, a missing setting, an empty list or no match each
 * give false. isAccessibilityEnabled and isServiceEnabled return the same result as isEnabled.
 */
package com.zennolix.privacy.free.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether this app's accessibility service (the system-cache cleaner) is switched on in the
 * system settings.
 */
public class AccessibilityChecker {

    private static final String SERVICE_CLASS =
            "com.zennolix.privacy.free.module.phoneclean.service.AppCleanService";

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Starts at 0 so that a failed read, such as a missing setting throwing
        // SettingNotFoundException, counts as switched off.
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Exception ignored) {
        }
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName ours = new ComponentName(context.getPackageName(), SERVICE_CLASS);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            // Each entry is a flattened "package/class" name. Malformed entries unflatten to null,
            // and ours.equals(null) is false, so they are skipped. For example, in
            // "a.b/a.b.S:pkg/cls", only an entry equal to this app's package and SERVICE_CLASS
            // matches.
            ComponentName name = ComponentName.unflattenFromString(splitter.next());
            if (ours.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context);
    }
}
