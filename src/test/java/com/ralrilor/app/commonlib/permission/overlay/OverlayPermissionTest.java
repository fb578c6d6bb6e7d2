package com.ralrilor.app.commonlib.permission.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrilor.app.commonlib.permission.rom.RomHelper;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * K3: overlay checks, the settings screen to ask for the permission, and the window parameters
 * the overlay services use, on a plain device and on the ROMs OverlayPermission tells apart.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OverlayPermission overlay = OverlayPermission.getInstance();

    @Before
    public void freshDevice() {
        // Both caches live as long as the process; each test is a new device.
        ReflectionHelpers.setStaticField(OverlayPermission.class, "overlayAllowed", null);
        RomUtils.propertyCache.clear();
        RomUtils.propertyCache.put("ro.miui.ui.version.name", "");
        RomUtils.propertyCache.put("ro.build.display.id", "");
    }

    private void rom(String manufacturer) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(OverlayPermission.class, "overlayAllowed", null);
    }

    @Test
    public void plainDeviceFollowsOverlaySwitchAndOverlayWindowGoesUp() {
        assertFalse(overlay.isOverlayRestricted());
        assertFalse(RomHelper.getInstance().isOverlayRestrictedRom());
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(overlay.checkOverlayPermission());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(overlay.checkOverlayPermission());

        Intent ask = overlay.createPermissionIntent(app);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        WindowManager.LayoutParams full = overlay.createOverlayLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, full.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, full.height);
        assertTrue((full.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, full.layoutInDisplayCutoutMode);
        WindowManager.LayoutParams bar = overlay.createDefaultLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, bar.type);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, bar.height);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bar.gravity);

        // As the clean window services do: a view added with these parameters is on screen.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View view = new View(app);
        wm.addView(view, full);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isAttachedToWindow());
        wm.removeView(view);
    }

    @Test
    public void romsWithTheirOwnOverlayScreens() {
        ShadowSettings.setCanDrawOverlays(true);

        // Smartisan without its security center: no way to grant, so no overlay at all.
        rom("smartisan");
        assertTrue(overlay.isOverlayRestricted());
        assertFalse(overlay.checkOverlayPermission());
        assertNull(overlay.createPermissionIntent(app));
        // With it installed the switch screen is offered (the answer is kept for the process).
        ComponentName center = new ComponentName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(center);
        assertTrue(overlay.isOverlayRestricted());
        rom("smartisan");
        assertFalse(overlay.isOverlayRestricted());
        assertTrue(overlay.checkOverlayPermission());
        Intent smartisan = overlay.createPermissionIntent(app);
        assertEquals(center, smartisan.getComponent());
        assertEquals(app.getPackageName(), smartisan.getStringArrayExtra("packages")[0]);

        // Flyme (told by its display id) has its own security screen.
        rom("Meizu");
        RomUtils.propertyCache.put("ro.build.display.id", "Flyme 8.1.0A");
        Intent meizu = overlay.createPermissionIntent(app);
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", meizu.getAction());
        assertEquals(app.getPackageName(), meizu.getStringExtra("packageName"));

        // Vivo from M on uses the standard screen and the standard check.
        RomUtils.propertyCache.put("ro.build.display.id", "");
        rom("vivo");
        assertFalse(overlay.isOverlayRestricted());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.createPermissionIntent(app).getAction());
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(overlay.checkOverlayCapability());
    }
}
