package com.zennolix.privacy.free.module.notice;

import static com.zennolix.privacy.free.common.broadcast.PackageEventJobTest.text;
import static com.zennolix.privacy.free.common.broadcast.PackageEventJobTest.waitForNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.battery.ScanBatteryActivity;
import com.zennolix.privacy.free.module.memory.info.MemoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The periodic notice job, the device monitor it wakes and the push notices it posts, run
 * as on a device: the app starts, the home screen registers the monitor, the app goes to the
 * background, the system fires the scheduled job, the user taps the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNoticeJobTest {
    private static final String[] KEYS = {"key_msg_setting_state", "key_memory_accelerate_time", "key_cool_cpu_time",
            "key_msg_setting_memory", "key_msg_setting_cpu", "key_msg_setting_battery", "key_msg_setting_storage",
            "key_msg_setting_cache"};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Process-wide state of earlier tests in this JVM (one process per app on a device).
        setStatic(MainActivity.class, "mBatteryReceiver", null);
        setStatic(NoticeService.class, "jobScheduler", null);
        setStatic(NoticeService.class, "jobInfo", null);
        setStatic(NoticeService.class, "lastRunTime", 0L);
        setStatic(NoticeService.class, "handler", null);
        setStatic(NoticeService.class, "workerThread", null);
        setStatic(MyApplication.class, "startedActivities", 0);
        forget(KEYS);
        // 10 GB of storage with 5 GB free, memory half used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_621_440, 1_310_720, 1_310_720);
        setMemoryUse(0.5);
    }

    @After
    public void tearDown() {
        forget(KEYS);
    }

    @Test
    public void noticeJobWakesMonitorWhichPushesLowBatteryNoticeThatOpensBatteryPage() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> scheduler.getPendingJob(11) != null && getStatic(MainActivity.class, "mBatteryReceiver") != null);
        assertEquals(2 * 60 * 1000, scheduler.getPendingJob(11).getMinLatencyMillis());
        home.pause().stop();
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);

        // The system runs the job: it broadcasts the notice action to the monitor.
        NoticeService service = Robolectric.buildService(NoticeService.class).create().get();
        service.onStartJob(null);
        Notification notice = waitForNotice(17095);

        assertNotNull(notice);
        assertEquals("Battery is low", text(notice, R.id.tv_desc));
        assertEquals("Only 20% left, save power now", text(notice, R.id.tv_desc_tip));
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(1221680, tap.getIntExtra("type", 0));

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(ScanBatteryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void monitorPicksTheFirstNoticeDueAndStaysQuietInForegroundOrWithinFortyMinutes() throws Exception {
        // Memory was just boosted, so the monitor checks at once: storage first, then memory.
        KeyValueCache.getInstance().putLong("key_memory_accelerate_time", System.currentTimeMillis());
        NotificationHelper.setMemoryUsage(50);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_621_440, 12_800, 12_800);
        BatteryReceiver monitor = new BatteryReceiver();
        monitor.onReceive(app, battery(20, 300));
        Notification notice = waitForNotice(17095);
        assertEquals("Only 50 MB of storage left", text(notice, R.id.tv_desc_tip));
        assertEquals(1221684, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("type", 0));

        // A second change within 40 minutes is not checked.
        nm().cancelAll();
        monitor.onReceive(app, battery(10, 300));
        assertNull(waitForNotice(17095));

        // Enough storage: a hot CPU (55 degrees) comes before the low battery.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_621_440, 1_310_720, 1_310_720);
        new BatteryReceiver().onReceive(app, battery(20, 550));
        assertEquals("CPU temperature is 55, cool it down", text(waitForNotice(17095), R.id.tv_desc_tip));

        // While one of the app's screens is open nothing is pushed.
        nm().cancelAll();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        new BatteryReceiver().onReceive(app, battery(20, 300));
        assertNull(waitForNotice(17095));
        home.pause().stop();

        // With message notices switched off in the settings, nothing either.
        KeyValueCache.getInstance().putLong("key_msg_setting_state", 2L);
        new BatteryReceiver().onReceive(app, battery(20, 300));
        assertNull(waitForNotice(17095));
    }

    @Test
    public void aJobAfterTheDeviceSleptRestartsTheWakeChainInsteadOfAddingOne() throws Exception {
        NoticeService service = Robolectric.buildService(NoticeService.class).create().get();
        service.onStartJob(null);
        waitFor(() -> wakes() == 1);
        // The device slept: by the clock the next job comes over three minutes later, while the
        // delayed wake-up still waits.
        setStatic(NoticeService.class, "lastRunTime", 0L);
        service.onStartJob(null);
        waitFor(() -> wakes() == 2);
        shadowOf(((HandlerThread) getStatic(NoticeService.class, "workerThread")).getLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(3, wakes());
    }

    private long wakes() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zennolix.privacy.free.notice".equals(i.getAction())).count();
    }

    private static Intent battery(int level, int tenthsOfDegree) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
    }

    private void setMemoryUse(double fraction) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        long total = MemoryManager.getInstance().getTotalMemory();
        info.totalMem = total;
        info.availMem = (long) (total * (1 - fraction));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 250 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(check.ok());
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Back to a fresh install for these settings: the app database outlives each test in this JVM. */
    static void forget(String... keys) {
        for (String key : keys) {
            GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
