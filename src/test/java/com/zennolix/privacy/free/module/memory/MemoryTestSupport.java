package com.zennolix.privacy.free.module.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Set-up shared by the memory, CPU, battery, game and ignore-list tests: installed apps, their
 * recent use, usage access, the deep-clean switches, and a clean slate of what the scans keep.
 */
public final class MemoryTestSupport {

    static final String SETTINGS = "com.android.settings";

    private MemoryTestSupport() {
    }

    /** Rows and singletons of earlier tests (the process outlives one test). */
    public static void freshState() throws Exception {
        GreenDaoManager db = GreenDaoManager.getInstance();
        db.getMemoryDao().deleteAll();
        db.getCleanItemDao().deleteAll();
        db.getCleanPhoneItemDao().deleteAll();
        db.getSpeedGameDao().deleteAll();
        db.getInstallAppDao().deleteAll();
        Field record = MemoryCleaner.class.getDeclaredField("cleanRecord");
        record.setAccessible(true);
        record.set(MemoryCleaner.getInstance(), null);
        MemoryCleaner.getInstance().reset();
        Field cache = InstalledPackageCache.class.getDeclaredField("installedPackages");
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

    /** Overlays allowed, this app's accessibility service on and connected. */
    public static AppCleanService deepCleanAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AppCleanService.class.getName());
        AppCleanService a11y = Robolectric.setupService(AppCleanService.class);
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(a11y);
        return a11y;
    }

    public static void installApp(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff3a5bff));
    }

    /** The apps were in the foreground for minutes lately (what the scan reads from O on). */
    public static void usedRecently(String... packages) {
        UsageStatsManager usage = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        long now = System.currentTimeMillis();
        for (String pkg : packages) {
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 600_000).setLastTimeStamp(now - 60_000)
                    .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(300_000).build());
        }
    }

    /** Free RAM is a share of MemTotal in /proc/meminfo (the total the app reads). */
    public static long freeRam(double share) throws Exception {
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long total = Long.parseLong(first.split("\\s+")[1]) * 1024L;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = (long) (total * share);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
        return total;
    }

    /** The package whose processes were last ended the ordinary way. */
    public static String killed() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .getBackgroundPackage();
    }

    /** The shown row of a list (laid out) whose tv_name reads name. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(R.id.tv_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Waits for a CPU or battery scan, whose end comes with a turn of its spreading rings once the
     * count is at 100%. Robolectric ends an endless animation after its second turn, so the rings
     * are set turning again each time they have run out, as they keep turning on a phone (not once
     * the scan has stopped them).
     */
    public static void scanUntil(Activity scan, BooleanSupplier done) throws Exception {
        DiffuseView rings = scan.findViewById(R.id.diffuse_view);
        Field animator = DiffuseView.class.getDeclaredField("animator");
        animator.setAccessible(true);
        waitFor(() -> {
            try {
                ValueAnimator turning = (ValueAnimator) animator.get(rings);
                if (turning != null && !turning.isStarted()) {
                    rings.start();
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return done.getAsBoolean();
        });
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

    /** The activity the given one started next, of that class, shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** What the result page the activity opened next shows. */
    public static HandleSucBean result(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no result page from " + from.getClass().getSimpleName(), next);
        assertEquals(HandleSuccessActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("key_intent_data");
    }

    public static void save(Activity activity, String name) throws Exception {
        AppStartTest.save(activity, name);
    }

    /** The Settings app, with the "Force stop" and "OK" labels the service looks up by name. */
    public static void installSettingsApp() {
        installApp(SETTINGS, "Settings", true);
        String[] names = {"force_stop", "dlg_ok"};
        String[] texts = {"Force stop", "OK"};
        Resources base = RuntimeEnvironment.getApplication().getResources();
        ShadowPackageManager.resources.put(SETTINGS,
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return List.of(names).contains(name) ? 0x7f990000 + List.of(names).indexOf(name) : 0;
                    }

                    @Override
                    public String getString(int id) {
                        return texts[id - 0x7f990000];
                    }
                });
    }

    /** A Settings window holding one row with that text, shown to the service; the row. */
    static AccessibilityNodeInfo settingsWindow(AppCleanService service, String text) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setText(text);
        row.setClickable(true);
        row.setEnabled(true);
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(SETTINGS);
        service.onAccessibilityEvent(event);
        return row;
    }

    /**
     * The system's part of the force stops SettingHelperActivity drives: each app's details page
     * opens, the service taps "Force stop" and "OK", three seconds later the helper comes back for
     * the next app. Returns the packages stopped, in order.
     */
    public static List<String> runForceStops(Activity from, AppCleanService a11y) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the Settings helper was not started", forResult);
        ActivityController<SettingHelperActivity> helper =
                Robolectric.buildActivity(SettingHelperActivity.class, forResult.intent).setup();
        List<String> stopped = new ArrayList<>();
        while (!helper.get().isFinishing()) {
            Intent details = shadowOf(helper.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            List<Integer> click = List.of(AccessibilityNodeInfo.ACTION_CLICK);
            assertEquals(click, shadowOf(settingsWindow(a11y, "Force stop")).getPerformedActions());
            assertEquals(click, shadowOf(settingsWindow(a11y, "OK")).getPerformedActions());
            stopped.add(details.getData().getSchemeSpecificPart());
            for (int t = 0; t < 3000; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SettingHelperActivity.class.getName(), again.getComponent().getClassName());
            helper.newIntent(again);
        }
        return stopped;
    }
}
