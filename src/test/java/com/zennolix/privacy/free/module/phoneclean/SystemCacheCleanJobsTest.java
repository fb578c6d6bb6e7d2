package com.zennolix.privacy.free.module.phoneclean;

import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.install;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.saveScreen;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * System-cache clean (C3): after a junk clean done without the accessibility service, the home
 * screen's clean button opens SystemCacheCleanActivity; with overlay and accessibility on, the
 * overlay window runs while SettingHelperActivity opens each app's Settings page and AppCleanService
 * taps "Storage" and "Clear cache" there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemCacheCleanJobsTest {

    private final JunkCleanJobsTest junk = new JunkCleanJobsTest();

    @Before
    public void freshInstall() throws Exception {
        junk.freshInstall();
    }

    @After
    public void tearDown() {
        junk.tearDown();
        AppCleanService.serviceStopCleaning();
    }

    @Test
    public void systemCacheCleanFromHomeClearsEachAppInSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.big2", 200 * 1024);
        PhoneCleanActivity clean = JunkCleanJobsTest.scanFromHome();
        clean.findViewById(R.id.tv_clean_garbage).performClick();
        waitFor(clean::isFinishing);
        assertNotNull(JunkCleanJobsTest.nextStarted(HandleSuccessActivity.class));
        assertEquals(2, CleanFileHelper.cacheResults.size());

        AppCleanService a11y = switchOnOverlayAndAccessibility();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemCacheCleanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(500 * 1024, next.getLongExtra("system_cache", 0));
        SystemCacheCleanActivity sys = Robolectric.buildActivity(SystemCacheCleanActivity.class, next).setup().get();
        saveScreen(sys, "system_cache_clean");
        sys.findViewById(R.id.btn_instant_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowWindowManagerImpl windows = (org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class));
        assertEquals(1, overlays(windows));
        List<String> cleared = new ArrayList<>();
        ShadowActivity.IntentForResult forResult = shadowOf(sys).getNextStartedActivityForResult();
        assertNotNull(forResult);
        assertEquals(SettingHelperActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ActivityController<SettingHelperActivity> helper = runSettingsHelper(forResult.intent, a11y, cleared);
        assertEquals(List.of("com.example.big", "com.example.big2"), cleared);
        assertTrue(CleanFileHelper.cacheResults.isEmpty());

        // The system hands the helper's result back to the page (receiveResult cannot: the helper's
        // own restarts share the request's intent filter).
        assertEquals(Activity.RESULT_OK, shadowOf(helper.get()).getResultCode());
        java.lang.reflect.Method result = SystemCacheCleanActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(sys, forResult.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(JunkCleanJobsTest.nextStarted(HandleSuccessActivity.class));
        assertEquals(0, KeyValueCache.getInstance().getLong("system_cache"));
        assertTrue(sys.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, overlays(windows));
    }

    @Test
    public void junkCleanWithAccessibilityRunsOverlayAndSettingsThenResult() throws Exception {
        AppCleanService a11y = switchOnOverlayAndAccessibility();
        PhoneCleanActivity clean = JunkCleanJobsTest.scanFromHome();
        bindInOwnProcess(com.zennolix.privacy.free.module.phoneclean.service.CleanFileWindowService.class);
        clean.findViewById(R.id.tv_clean_garbage).performClick();
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowWindowManagerImpl windows = (org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class));
        // The file overlay covers the screen while the files go; then the Settings helper starts.
        waitFor(() -> shadowOf(clean).peekNextStartedActivityForResult() != null);
        assertEquals(1, overlays(windows));
        ShadowActivity.IntentForResult forResult = shadowOf(clean).getNextStartedActivityForResult();
        assertEquals(SettingHelperActivity.class.getName(), forResult.intent.getComponent().getClassName());
        List<String> cleared = new ArrayList<>();
        runSettingsHelper(forResult.intent, a11y, cleared);
        assertEquals(List.of("com.example.big"), cleared);
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "adcache").exists());

        waitFor(clean::isFinishing);
        assertNotNull(JunkCleanJobsTest.nextStarted(HandleSuccessActivity.class));
        waitFor(() -> overlays(windows) == 0);
    }

    /**
     * The window service runs in a process of its own (manifest): its binder is reached through
     * parcels, so it works on copies of what the screen sends, as on a device.
     */
    static void bindInOwnProcess(Class<? extends android.app.Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, cls.getName());
        android.os.IBinder local = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        android.os.Binder remote = new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                    throws android.os.RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, cls.getName()), remote);
    }

    /** The user turns on overlays and the accessibility service; the system connects the service. */
    static AppCleanService switchOnOverlayAndAccessibility() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AppCleanService.class.getName());
        AppCleanService a11y = Robolectric.setupService(AppCleanService.class);
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(a11y);
        installSettingsApp();
        return a11y;
    }

    /**
     * Plays Settings for SettingHelperActivity: each app page it opens is shown to the service,
     * and its 3-second restart is delivered as the new intent, until the helper finishes.
     */
    static ActivityController<SettingHelperActivity> runSettingsHelper(Intent start, AppCleanService a11y,
            List<String> cleared) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingHelperActivity> helper = Robolectric.buildActivity(SettingHelperActivity.class, start).setup();
        while (!helper.get().isFinishing()) {
            Intent details = shadowOf(helper.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // The app's Settings page: the service opens its storage page, then clears the cache.
            AccessibilityNodeInfo storage = settingsWindow(a11y, "Storage & cache");
            AccessibilityNodeInfo clear = settingsWindow(a11y, "Clear cache");
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(storage).getPerformedActions());
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(clear).getPerformedActions());
            cleared.add(details.getData().getSchemeSpecificPart());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent again = JunkCleanJobsTest.nextStarted(SettingHelperActivity.class);
            assertNotNull(again);
            helper.newIntent(again);
        }
        return helper;
    }

    /** Overlay windows of the window services (their root is the WindowLinearLayout ll_root). */
    static int overlays(org.robolectric.shadows.ShadowWindowManagerImpl windows) {
        int count = 0;
        for (android.view.View view : windows.getViews()) {
            count += view.getId() == R.id.ll_root && !(view instanceof android.widget.ViewFlipper) ? 1 : 0;
        }
        return count;
    }

    /** A Settings window holding one clickable row with that text, shown to the service. */
    static AccessibilityNodeInfo settingsWindow(AppCleanService service, String text) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setText(text);
        row.setClickable(true);
        row.setEnabled(true);
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        return row;
    }

    /** The Settings app with the button labels the service looks up by name. */
    static void installSettingsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.android.settings", 0);
        PackageInfo info = app.getPackageManager().getPackageInfo("com.android.settings", 0);
        String[][] labels = {{"storage_settings_for_app", "Storage & cache"}, {"clear_cache_btn_text", "Clear cache"},
                {"force_stop", "Force stop"}, {"dlg_ok", "OK"}};
        Resources base = app.getResources();
        ShadowPackageManager.resources.put(info.packageName,
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i][0].equals(name)) {
                                return 0x7f990000 + i;
                            }
                        }
                        return 0;
                    }

                    @Override
                    public String getString(int id) {
                        return labels[id - 0x7f990000][1];
                    }
                });
    }
}
