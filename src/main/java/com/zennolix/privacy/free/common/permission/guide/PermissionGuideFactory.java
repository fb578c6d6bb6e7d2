/*
 * Turns the permission-type numbers a screen asks for into PermissionGuideBean entries and wraps
 * them in a PermissionGuideHelper. Each known type gets a description string and a granted flag
 * read right now. Accessibility entries also carry this app's service component as extra data. The
 * list keeps the order of the types passed in, and unknown types are dropped.
 */
package com.zennolix.privacy.free.common.permission.guide;

import android.app.Activity;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;
import com.ralrilor.app.permissionlib.guide.config.PermissionGuideConfig;
import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the permission guide for this app. Types: 0 usage access, 1 notification listener,
 * 2 overlay, 3 accessibility, 4 background start. Types already granted are marked as held, so
 * the guide skips them.
 */
public class PermissionGuideFactory {

    /**
     * Joined with the package name as "package/class", which is the flattened component form the
     * accessibility extra carries.
     */
    private static final String ACCESSIBILITY_SERVICE =
            "com.zennolix.privacy.free.module.phoneclean.service.AppCleanService";

    public static PermissionGuideHelper createHelper(Activity activity, int... types) {
        PermissionGuideConfig config = new PermissionGuideConfig()
                .setAppName(activity.getString(R.string.app_name))
                .setIconResId(R.mipmap.ic_launcher)
                .setPermissionList(buildPermissionList(activity, types));
        // The helper gets the activity only through a WeakReference, so holding the helper does
        // not keep the activity from being collected.
        return new PermissionGuideHelper(new WeakReference<>(activity), config);
    }

    public static List<PermissionGuideBean> buildPermissionList(Activity activity, int... types) {
        List<PermissionGuideBean> list = new ArrayList<>();
        // A null array, for example one passed as (int[]) null, yields an empty list rather than a
        // NullPointerException.
        if (types == null) {
            return list;
        }
        // Types are not de-duplicated: passing the same type twice adds two entries.
        for (int type : types) {
            String desc;
            String extraData = null;
            switch (type) {
                case PermissionActionManager.USAGE:
                    desc = activity.getString(R.string.permission_guide_usage);
                    break;
                case PermissionActionManager.NOTIFICATION:
                    desc = activity.getString(R.string.permission_guide_notification);
                    break;
                case PermissionActionManager.WINDOW:
                    desc = activity.getString(R.string.permission_guide_overlay);
                    break;
                case PermissionActionManager.ACCESSIBILITY:
                    desc = activity.getString(R.string.permission_guide_accessibility);
                    extraData = activity.getPackageName() + "/" + ACCESSIBILITY_SERVICE;
                    break;
                case PermissionActionManager.BGSTARTACT:
                    desc = activity.getString(R.string.permission_guide_bg_start);
                    break;
                default:
                    // An unrecognised type skips the add below, so the list can be shorter than
                    // the array passed in.
                    continue;
            }
            // The granted flag is read once, at build time. A permission granted afterwards shows
            // only after the list is built again.
            list.add(new PermissionGuideBean(type, desc, isGranted(activity, type), extraData));
        }
        return list;
    }

    private static boolean isGranted(Activity activity, int type) {
        try {
            if (type == PermissionActionManager.ACCESSIBILITY) {
                // Accessibility is checked with AccessibilityChecker against this app's own
                // service instead of the library's generic action.
                return AccessibilityChecker.isEnabled(activity);
            }
            return PermissionActionManager.getPermissionAction(type).isGranted(activity);
        } catch (Exception e) {
            // Any exception from the check counts as not granted, so the guide still shows that
            // permission.
            return false;
        }
    }
}
