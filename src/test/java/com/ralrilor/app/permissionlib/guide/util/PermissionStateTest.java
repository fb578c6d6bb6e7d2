/*
 * Checks the permission-state readers against values set directly in Robolectric's app-op,
 * secure-settings and overlay shadows, and the device-specific rules picked by Build.MANUFACTURER
 * and cached system properties. RomUtils.propertyCache and
 * OverlayPermissionHelper.manuallyGrantedAfterOppoOverlay are static and outlive a test, so both
 * are reset before and after each test. The Before step seeds two properties with empty strings,
 * so device detection sees no special ROM unless a test writes a value. The first test covers each
 * guide type's check; the second covers property caching and the manufacturer rules.
 */
package com.ralrilor.app.permissionlib.guide.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import permission.guide.OverlayPermissionHelper;

/** K4: permission state (commonlib PermissionUtils2, permissionlib PermissionUtils per guide type) and ROM rules. */
@RunWith(RobolectricTestRunner.class)
public class PermissionStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDevice() {
        // Seeded values sit in the cache, so the properties are never read from the host and
        // detection starts from empty strings.
        RomUtils.propertyCache.clear();
        RomUtils.propertyCache.put("ro.miui.ui.version.name", "");
        RomUtils.propertyCache.put("ro.build.display.id", "");
        OverlayPermissionHelper.manuallyGrantedAfterOppoOverlay = null;
    }

    /**
     * Static state would otherwise leak into later test classes run in the same JVM.
     */
    @After
    public void leaveNoRom() {
        RomUtils.propertyCache.clear();
        OverlayPermissionHelper.manuallyGrantedAfterOppoOverlay = null;
    }

    private void usageMode(int mode) throws Exception {
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), mode);
    }

    @Test
    public void eachGuideTypeReadsTheSystemSwitch() throws Exception {
        usageMode(AppOpsManager.MODE_IGNORED);
        // The commonlib reader and the guide-type reader must agree: with || both must be false,
        // and below with && both must be true.
        assertFalse(PermissionUtils2.hasUsageStatsPermission() || PermissionUtils.hasPermission(app, PermissionActionManager.USAGE));
        usageMode(AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionUtils2.hasUsageStatsPermission() && PermissionUtils.hasPermission(app, PermissionActionManager.USAGE));

        String listeners = "enabled_notification_listeners";
        // The setting is a colon-separated list of package/service entries; another package's
        // entry alone does not count.
        Settings.Secure.putString(app.getContentResolver(), listeners, "com.example.other/.Listener");
        assertFalse(PermissionUtils2.isNotificationListenerEnabled(app));
        // This app's entry as the second item in the list is enough.
        Settings.Secure.putString(app.getContentResolver(), listeners, "com.example.other/.L:" + app.getPackageName() + "/.L");
        assertTrue(PermissionUtils2.isNotificationListenerEnabled(app));
        assertTrue(PermissionUtils.hasPermission(app, PermissionActionManager.NOTIFICATION));

        // The app's guide names its own accessibility service; only that entry counts.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // The returned helper is not kept; only the call's effect on the accessibility check below
        // is used.
        PermissionGuideFactory.createHelper(host, PermissionActionManager.ACCESSIBILITY);
        String service = app.getPackageName() + "/com.zennolix.privacy.free.module.phoneclean.service.AppCleanService";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service);
        // The service is listed, but with the master accessibility switch at 0 the permission
        // still reads as not held.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(PermissionUtils.hasPermission(app, PermissionActionManager.ACCESSIBILITY));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(PermissionUtils.hasPermission(app, PermissionActionManager.ACCESSIBILITY));

        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PermissionUtils.hasPermission(app, PermissionActionManager.WINDOW));
        // Accessibility is still switched on from the lines above, so overlay permission alone
        // decides deep clean here.
        assertFalse(PermissionUtils.canDeepClean(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtils.canDeepClean(app));

        // Background start is a switch only Vivo and MIUI have; unknown types count as held.
        assertTrue(PermissionUtils.hasPermission(app, PermissionActionManager.BGSTARTACT));
        assertTrue(PermissionUtils.hasPermission(app, 9));
    }

    @Test
    public void romDetectionAndRomSwitches() throws Exception {
        // A property the host cannot read is "" and is not read again.
        assertEquals("", RomUtils.getSystemProperty("ro.example.missing"));
        assertTrue(RomUtils.propertyCache.containsKey("ro.example.missing"));

        // Oppo without its floating-window screen: overlays can't be granted, so no deep clean.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        ShadowSettings.setCanDrawOverlays(true);
        // Overlays read as allowed, yet this manufacturer rule still forbids deep clean and so
        // overrides the overlay check.
        assertTrue(PermissionUtils.isForbiddenDeepClean(app));
        assertFalse(PermissionUtils.canDeepClean(app));

        // Vivo without its permission manager: background start allowed, no label to show.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        assertTrue(PermissionUtils.hasBgStartActivityPermission(app));
        assertEquals("", PermissionUtils.getBgStartActivityDesc(app));

        // MIUI: its auto-start app-op 10021.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // Writing the version straight into the cache makes detection see this ROM without any
        // system property read.
        RomUtils.propertyCache.put("ro.miui.ui.version.name", "V125");
        int uid = android.os.Process.myUid();
        // The same numbered app-op is set for this app's uid, ignored then allowed, and the
        // background-start check follows it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(10021, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionUtils.hasBgStartActivityPermission(app));
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(10021, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionUtils.hasBgStartActivityPermission(app));
    }
}
