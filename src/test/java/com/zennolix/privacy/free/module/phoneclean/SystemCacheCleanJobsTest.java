/*
 * Drives the system-cache clean with overlays and the accessibility service switched on. The test
 * connects AppCleanService itself, serves the Settings package's two button labels through fake
 * Resources, and binds the overlay window services behind a forwarding binder. runSettingsHelper
 * plays the Settings pages SettingHelperActivity opens: for each app it shows the service two
 * windows and delivers the helper's restart intent until the helper finishes, and it records which
 * packages were cleared. The scan, reset and install helpers come from JunkCleanJobsTest.
 */
package com.zennolix.privacy.free.module.phoneclean;

import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.install;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.nextStarted;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ViewFlipper;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.phoneclean.service.CleanCacheWindowService;
import com.zennolix.privacy.free.module.phoneclean.service.CleanFileWindowService;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * System-cache clean through Settings: an overlay window runs while SettingHelperActivity
 * opens each app's Settings page and AppCleanService taps "Storage" and "Clear cache" there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemCacheCleanJobsTest {
    /**
     * Held only for JunkCleanJobsTest's instance reset and teardown methods.
     */
    private final JunkCleanJobsTest junk = new JunkCleanJobsTest();

    @Before
    public void freshInstall() {
        junk.freshInstall();
    }

    @After
    public void tearDown() {
        junk.tearDown();
        // Stops AppCleanService's cleaning after each test.
        AppCleanService.serviceStopCleaning();
    }

    @Test
    public void systemCacheCleanFromHomeClearsEachAppInSettings() throws Exception {
        // A junk clean without the accessibility service leaves the app caches for later.
        install("com.example.big2", 200 * 1024);
        PhoneCleanActivity clean = JunkCleanJobsTest.scanFromHome();
        clean.findViewById(R.id.tv_clean_garbage).performClick();
        waitFor(clean::isFinishing);
        assertNotNull(nextStarted(HandleSuccessActivity.class));
        // With the accessibility service off, the delete keeps both app caches in cacheResults.
        assertEquals(2, CleanFileHelper.cacheResults.size());

        AppCleanService a11y = switchOnOverlayAndAccessibility();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_clean).performClick();
        Intent next = nextStarted(SystemCacheCleanActivity.class);
        // 500 * 1024 is 307,200 + 204,800 bytes, the two stored app caches.
        assertEquals(500 * 1024, next.getLongExtra("system_cache", 0));
        // Bound before the activity is built, so its bind to CleanCacheWindowService gets the
        // forwarding binder.
        bindInOwnProcess(CleanCacheWindowService.class);
        SystemCacheCleanActivity sys = Robolectric.buildActivity(SystemCacheCleanActivity.class, next).setup().get();
        JunkCleanJobsTest.save(sys, "system_cache_clean");
        sys.findViewById(R.id.btn_instant_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays());

        ShadowActivity.IntentForResult forResult = shadowOf(sys).getNextStartedActivityForResult();
        List<String> cleared = new ArrayList<>();
        ActivityController<SettingHelperActivity> helper = runSettingsHelper(forResult.intent, a11y, cleared);
        // The game is missing because its 1000 bytes are under the floor.
        assertEquals(List.of("com.example.big", "com.example.big2"), cleared);
        assertTrue(CleanFileHelper.cacheResults.isEmpty());

        // The system hands the helper's result back (receiveResult cannot: the helper's own
        // restarts share the request's intent filter).
        assertEquals(Activity.RESULT_OK, shadowOf(helper.get()).getResultCode());
        // The recorded request code is passed back so the activity matches the result to its own
        // request.
        ReflectionHelpers.callInstanceMethod(sys, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, forResult.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        // One second of looper time lets the result screen be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The result tells what was cleaned: the first app's cache, reported as the second started.
        HandleSucBean result = nextStarted(HandleSuccessActivity.class).getParcelableExtra("key_intent_data");
        assertEquals("300.0KB", result.getTextTitle());
        // The stored system-cache amount is reset to 0 after the clean.
        assertEquals(0, KeyValueCache.getInstance().getLong("system_cache"));
        assertTrue(sys.isFinishing());
        waitFor(() -> overlays() == 0);
    }

    @Test
    public void junkCleanWithAccessibilityRunsOverlayAndSettingsThenResult() throws Exception {
        // Switched on before the scan, so the delete below takes the overlay and Settings path
        // instead of keeping the app caches.
        AppCleanService a11y = switchOnOverlayAndAccessibility();
        PhoneCleanActivity clean = JunkCleanJobsTest.scanFromHome();
        bindInOwnProcess(CleanFileWindowService.class);
        clean.findViewById(R.id.tv_clean_garbage).performClick();
        // The file overlay covers the screen while the files go; then the Settings helper starts.
        waitFor(() -> shadowOf(clean).peekNextStartedActivityForResult() != null);
        assertEquals(1, overlays());
        List<String> cleared = new ArrayList<>();
        runSettingsHelper(shadowOf(clean).getNextStartedActivityForResult().intent, a11y, cleared);
        // Only com.example.big's cache is above the floor, and the files are already gone, as
        // adcache shows.
        assertEquals(List.of("com.example.big"), cleared);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "adcache").exists());

        waitFor(clean::isFinishing);
        assertNotNull(nextStarted(HandleSuccessActivity.class));
        waitFor(() -> overlays() == 0);
    }

    /**
     * The window services run in processes of their own (manifest): their binder is reached
     * through parcels, so they work on copies of what the screen sends, as on a device.
     */
    static void bindInOwnProcess(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, cls.getName());
        // The service is created and bound locally, and its binder is wrapped rather than handed
        // out.
        IBinder local = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null keeps the client from getting the local object, so every call is
                // marshalled through transact.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the parcels unchanged; the real binder reads its own copy of the data.
                return local.transact(code, data, reply, flags);
            }
        };
        // Makes bindService for this intent deliver the wrapping binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls.getName()), remote);
    }

    /** The user turns on overlays and the accessibility service; the system connects the service. */
    static AppCleanService switchOnOverlayAndAccessibility() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The service is listed as package/class, with accessibility turned on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AppCleanService.class.getName());
        AppCleanService a11y = Robolectric.setupService(AppCleanService.class);
        // AccessibilityService's onServiceConnected is invoked by reflection, as the system does
        // on connecting.
        ReflectionHelpers.callInstanceMethod(AccessibilityService.class, a11y, "onServiceConnected");
        // The Settings app, with the button labels the service looks up by name.
        install("com.android.settings", 0);
        // Resource names paired with the labels that settingsWindow puts on its rows.
        String[][] labels = {{"storage_settings_for_app", "Storage & cache"}, {"clear_cache_btn_text", "Clear cache"}};
        Resources base = app.getResources();
        // getIdentifier returns the base plus the row index, so "clear_cache_btn_text" gives base
        // + 1, and getString subtracts the base to find "Clear cache". Unknown names give 0.
        ShadowPackageManager.resources.put("com.android.settings",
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
        return a11y;
    }

    /**
     * Plays Settings for SettingHelperActivity: each app page it opens is shown to the service,
     * and its 3-second restart is delivered as the new intent, until the helper finishes.
     */
    static ActivityController<SettingHelperActivity> runSettingsHelper(Intent start, AppCleanService a11y,
            List<String> cleared) throws Exception {
        // setup creates and resumes the helper with the start intent.
        ActivityController<SettingHelperActivity> helper = Robolectric.buildActivity(SettingHelperActivity.class, start).setup();
        while (!helper.get().isFinishing()) {
            Intent details = shadowOf(helper.get()).getNextStartedActivity();
            // Each round the helper must have started one app-details page.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // The app's page: the service opens its storage page, then clears the cache.
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), settingsWindow(a11y, "Storage & cache"));
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), settingsWindow(a11y, "Clear cache"));
            // The data URI is package:<name>, so its scheme-specific part is the package that was
            // cleared.
            cleared.add(details.getData().getSchemeSpecificPart());
            // Advancing the looper 3 s lets the helper's delayed restart be started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The restart goes to the same instance as a new intent; the loop ends once the helper
            // finishes after the last app.
            helper.newIntent(nextStarted(SettingHelperActivity.class));
        }
        return helper;
    }

    /** A Settings window with one clickable row of that text; gives the actions done on the row. */
    static List<Integer> settingsWindow(AppCleanService service, String text) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setText(text);
        row.setClickable(true);
        row.setEnabled(true);
        shadowOf(root).addChild(row);
        // The row becomes the active window's content for the service to search.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        // A window-state change from the Settings package is the event passed to the service.
        service.onAccessibilityEvent(event);
        // Every action performed on the row is returned; the caller expects exactly one click.
        return shadowOf(row).getPerformedActions();
    }

    /** Overlay windows up (DeepCleanWindow's root, ll_root, not the junk screen's flipper). */
    static int overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        int count = 0;
        for (View view : windows.getViews()) {
            // The junk screen's ViewFlipper shares the ll_root id, so flippers are not counted.
            count += view.getId() == R.id.ll_root && !(view instanceof ViewFlipper) ? 1 : 0;
        }
        return count;
    }
}
