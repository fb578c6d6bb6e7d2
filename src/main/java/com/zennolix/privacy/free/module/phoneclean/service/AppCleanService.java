package com.zennolix.privacy.free.module.phoneclean.service;

import android.accessibilityservice.AccessibilityService;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility service that does the taps in the system Settings screens that
 * SettingHelperActivity opens: force stop (+ its confirmation) on an app's details page, "Clear
 * cache" on an app's storage page (O and later), and the cached-data entry (+ confirmation) on the
 * internal storage page (before O). Button labels are the Settings app's own strings, looked up by
 * resource name so they match the device language.
 */
public class AppCleanService extends AccessibilityService {

    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private static final int MODE_NONE = 0;
    private static final int MODE_FORCE_STOP = 1;
    private static final int MODE_CACHE_CLEAN = 2;
    private static final int MODE_STORAGE_CLEAN = 3;

    /** True while the service is connected (switched on in the accessibility settings). */
    public static volatile boolean active = false;

    private static volatile int mode = MODE_NONE;
    // 每个应用的清理步骤: 0 打开存储页, 1 清除缓存, 2 完成
    private static volatile int step = 0;

    public static void serviceStartCacheClean() {
        mode = MODE_CACHE_CLEAN;
        step = 0;
    }

    public static void serviceStartStorageClean() {
        mode = MODE_STORAGE_CLEAN;
        step = 0;
    }

    public static void serviceStartForceStop() {
        mode = MODE_FORCE_STOP;
        step = 0;
    }

    /** Starts the taps for the next app of a cache clean. */
    public static void serviceStartClearCacheStep() {
        mode = MODE_CACHE_CLEAN;
        step = 0;
    }

    public static void serviceStopCleaning() {
        mode = MODE_NONE;
        step = 0;
    }

    public static void stopCleaning() {
        serviceStopCleaning();
    }

    public static void reset() {
        serviceStopCleaning();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        active = true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (mode == MODE_NONE || event == null || event.getPackageName() == null) {
            return;
        }
        if (!SETTINGS_PACKAGE.equals(event.getPackageName().toString())
                && !"android".equals(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        switch (mode) {
            case MODE_FORCE_STOP:
                // 强行停止, 然后在确认框点确定
                if (step == 0 && clickText(root, settingsString("force_stop"))) {
                    step = 1;
                } else if (step == 1 && (clickText(root, settingsString("dlg_ok"))
                        || clickText(root, getString(android.R.string.ok)))) {
                    step = 2;
                }
                break;
            case MODE_CACHE_CLEAN:
                if (step == 0 && (clickText(root, settingsString("storage_settings_for_app"))
                        || clickText(root, settingsString("storage_label")))) {
                    step = 1;
                } else if (step <= 1 && clickText(root, settingsString("clear_cache_btn_text"))) {
                    step = 2;
                }
                break;
            case MODE_STORAGE_CLEAN:
                if (step == 0 && clickText(root, settingsString("memory_media_cache_usage"))) {
                    step = 1;
                } else if (step == 1 && (clickText(root, settingsString("dlg_ok"))
                        || clickText(root, getString(android.R.string.ok)))) {
                    step = 2;
                }
                break;
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    private String settingsString(String name) {
        try {
            Resources res = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = res.getIdentifier(name, "string", SETTINGS_PACKAGE);
            return id == 0 ? null : res.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clicks the first enabled node under root showing the text, or its nearest clickable parent;
     * the tree is walked node by node.
     */
    private boolean clickText(AccessibilityNodeInfo root, String text) {
        if (root == null || TextUtils.isEmpty(text)) {
            return false;
        }
        CharSequence shown = root.getText();
        if (shown != null && text.equalsIgnoreCase(shown.toString().trim())) {
            AccessibilityNodeInfo target = root;
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && target.isEnabled()) {
                return target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            if (clickText(root.getChild(i), text)) {
                return true;
            }
        }
        return false;
    }
}
