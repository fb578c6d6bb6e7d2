package com.zennolix.privacy.free.module.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the memory, battery, CPU and game tests set up: installed user apps, their recent use
 * (usage stats), usage access, overlay/accessibility switches, and a clean slate of the rows and
 * singletons the scans keep between runs.
 */
public final class MemoryTestSupport {

    private MemoryTestSupport() {
    }

    /** Rows and in-memory state of earlier tests (the process outlives one test). */
    public static void freshState() throws Exception {
        GreenDaoManager db = GreenDaoManager.getInstance();
        db.getMemoryDao().deleteAll();
        db.getCleanItemDao().deleteAll();
        db.getCleanPhoneItemDao().deleteAll();
        db.getSpeedGameDao().deleteAll();
        db.getInstallAppDao().deleteAll();
        db.getLongCacheDao().deleteAll();
        java.lang.reflect.Field record = MemoryCleaner.class.getDeclaredField("cleanRecord");
        record.setAccessible(true);
        record.set(MemoryCleaner.getInstance(), null);
        MemoryCleaner.getInstance().reset();
        java.lang.reflect.Field cache = InstalledPackageCache.class.getDeclaredField("installedPackages");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
        AppCleanService.serviceStopCleaning();
        usageAccess(true);
    }

    public static void usageAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Overlay permission and this app's accessibility service switched on, the service connected. */
    public static AppCleanService deepCleanAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AppCleanService.class.getName());
        AppCleanService a11y = Robolectric.setupService(AppCleanService.class);
        java.lang.reflect.Method connected = android.accessibilityservice.AccessibilityService.class
                .getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(a11y);
        return a11y;
    }

    /**
     * Settings' page of an app, shown to the accessibility service: one clickable row with that
     * text (the Settings app answers its label names with these texts). Returns the row.
     */
    public static android.view.accessibility.AccessibilityNodeInfo settingsWindow(AppCleanService service, String text) {
        android.view.accessibility.AccessibilityNodeInfo root = android.view.accessibility.AccessibilityNodeInfo.obtain();
        android.view.accessibility.AccessibilityNodeInfo row = android.view.accessibility.AccessibilityNodeInfo.obtain();
        row.setText(text);
        row.setClickable(true);
        row.setEnabled(true);
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);
        android.view.accessibility.AccessibilityEvent event = android.view.accessibility.AccessibilityEvent
                .obtain(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(SETTINGS);
        service.onAccessibilityEvent(event);
        return row;
    }

    static final String SETTINGS = "com.android.settings";

    /** The Settings app, with the "Force stop" and "OK" labels the service looks up by name. */
    public static void installSettingsApp() {
        Application app = RuntimeEnvironment.getApplication();
        installApp(SETTINGS, "Settings", true);
        String[][] labels = {{"force_stop", "Force stop"}, {"dlg_ok", "OK"}};
        android.content.res.Resources base = app.getResources();
        org.robolectric.shadows.ShadowPackageManager.resources.put(SETTINGS,
                new android.content.res.Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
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

    /**
     * Plays the system's part of the Settings automation SettingHelperActivity drives: each app's
     * details page opens, the service taps "Force stop" and "OK", three seconds later the helper
     * brings itself back for the next app. Returns the packages force-stopped, in order.
     */
    public static List<String> runForceStops(Activity from, AppCleanService a11y) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the Settings helper was not started", forResult);
        org.robolectric.android.controller.ActivityController<com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity> helper =
                Robolectric.buildActivity(com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity.class, forResult.intent).setup();
        List<String> stopped = new java.util.ArrayList<>();
        while (!helper.get().isFinishing()) {
            Intent details = shadowOf(helper.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            android.view.accessibility.AccessibilityNodeInfo stop = settingsWindow(a11y, "Force stop");
            android.view.accessibility.AccessibilityNodeInfo ok = settingsWindow(a11y, "OK");
            assertEquals(List.of(android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK), shadowOf(stop).getPerformedActions());
            assertEquals(List.of(android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            stopped.add(details.getData().getSchemeSpecificPart());
            idle(3000);
            Intent again = shadowOf(app).getNextStartedActivity();
            assertEquals(com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity.class.getName(),
                    again.getComponent().getClassName());
            helper.newIntent(again);
        }
        return stopped;
    }

    /** An installed app; system apps carry FLAG_SYSTEM. */
    public static void installApp(String pkg, String label, boolean system) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new android.graphics.drawable.ColorDrawable(0xff000000 | pkg.hashCode()));
    }

    /** The apps were in the foreground a while during the last minutes (what the O+ scan reads). */
    public static void usedRecently(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        for (String pkg : packages) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 10 * 60 * 1000).setLastTimeStamp(now - 60 * 1000)
                    .setLastTimeUsed(now - 60 * 1000).setTotalTimeInForeground(5 * 60 * 1000).build());
        }
    }

    /** An entry of the ignore list. */
    public static void ignore(String pkg, String label) {
        MemoryBean bean = new MemoryBean();
        bean.packageName = pkg;
        bean.name = label;
        GreenDaoManager.getInstance().getMemoryDao().insert(bean);
    }

    /** Runs posted work and background threads in small steps (animations are slow here). */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The activity the given one started next, of that class, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The result page the activity opened next. */
    public static HandleSucBean result(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no result page from " + from.getClass().getSimpleName(), next);
        assertEquals(HandleSuccessActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("key_intent_data");
    }

    public static void save(Activity activity, String name) throws Exception {
        java.lang.reflect.Method m = com.zennolix.privacy.free.AppStartTest.class.getDeclaredMethod("save",
                Activity.class, String.class);
        m.invoke(null, activity, name);
    }
}
