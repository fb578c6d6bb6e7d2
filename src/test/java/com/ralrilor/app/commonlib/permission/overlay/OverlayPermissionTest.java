/*
 * Robolectric tests of OverlayPermission across device makers. Each test fakes Build.MANUFACTURER
 * and the ROM property cache. It then checks whether overlays are restricted, whether permission
 * counts as granted, which intent requests it, and the window parameters for the full-screen and
 * top-bar overlays.
 */
package com.ralrilor.app.commonlib.permission.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.ralrilor.app.commonlib.permission.rom.RomHelper;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** K3: overlay checks, the screen to grant it and the overlay window parameters, per ROM. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OverlayPermission overlay = OverlayPermission.getInstance();

    @Before
    public void freshDevice() {
        RomUtils.propertyCache.clear();
        // Empty values for the MIUI version name and the display id start each test with neither
        // set; the Meizu case fills the display id itself.
        RomUtils.propertyCache.put("ro.miui.ui.version.name", "");
        RomUtils.propertyCache.put("ro.build.display.id", "");
        rom(Build.MANUFACTURER);
    }

    @After
    public void leaveNoRom() {
        RomUtils.propertyCache.clear();
        rom(Build.MANUFACTURER);
    }

    /** A device of that maker; the restriction answer is kept per process, so it starts unknown. */
    private void rom(String manufacturer) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        // overlayAllowed is static, so it is reset to null (unknown) to make the next check
        // compute it again.
        ReflectionHelpers.setStaticField(OverlayPermission.class, "overlayAllowed", null);
    }

    @Test
    public void plainDeviceFollowsOverlaySwitch() {
        assertFalse(overlay.isOverlayRestricted());
        assertFalse(RomHelper.getInstance().isOverlayRestrictedRom());
        // ShadowSettings controls what Settings.canDrawOverlays returns for the plain-device case.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(overlay.checkOverlayPermission());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(overlay.checkOverlayPermission());
        Intent ask = overlay.createPermissionIntent(app);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        LayoutParams full = overlay.createOverlayLayoutParams();
        assertEquals(LayoutParams.TYPE_APPLICATION_OVERLAY, full.type);
        assertEquals(LayoutParams.MATCH_PARENT, full.height);
        // A not-focusable overlay leaves key input with the window beneath it.
        assertTrue((full.flags & LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        // Short-edges cutout mode lets the overlay extend into a display cutout.
        assertEquals(LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, full.layoutInDisplayCutoutMode);
        LayoutParams bar = overlay.createDefaultLayoutParams();
        assertEquals(LayoutParams.TYPE_APPLICATION_OVERLAY, bar.type);
        assertEquals(LayoutParams.WRAP_CONTENT, bar.height);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bar.gravity);
    }

    @Test
    public void romsWithTheirOwnOverlayScreens() {
        // The system switch is on, so the false below comes from the ROM rule and not from the
        // setting.
        ShadowSettings.setCanDrawOverlays(true);
        // Smartisan without its security center: no way to grant, so no overlay at all.
        rom("smartisan");
        assertTrue(overlay.isOverlayRestricted());
        assertFalse(overlay.checkOverlayPermission());
        assertNull(overlay.createPermissionIntent(app));
        ComponentName center = new ComponentName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
        // Registering the security center activity makes its intent resolve; rom is called again
        // so the cached answer is recomputed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(center);
        rom("smartisan");
        assertTrue(overlay.checkOverlayPermission());
        Intent smartisan = overlay.createPermissionIntent(app);
        assertEquals(center, smartisan.getComponent());
        // The packages extra is a string array with this app's package first.
        assertEquals(app.getPackageName(), smartisan.getStringArrayExtra("packages")[0]);

        rom("Meizu");
        // With a Flyme display id, Meizu gets the SHOW_APPSEC action with a packageName extra.
        RomUtils.propertyCache.put("ro.build.display.id", "Flyme 8.1.0A");
        Intent meizu = overlay.createPermissionIntent(app);
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", meizu.getAction());
        assertEquals(app.getPackageName(), meizu.getStringExtra("packageName"));
    }
}
