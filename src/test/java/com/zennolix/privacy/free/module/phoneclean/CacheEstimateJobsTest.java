/*
 * Checks the background cache estimate end to end. The test fakes disk totals, a just-done memory
 * boost and five installed apps with cache sizes, and checks StorageStats2's totals directly. It
 * then lets MainActivity register its static battery receiver, sends the app to the background and
 * fires a battery broadcast. The posted notice is read back from the shadow NotificationManager,
 * and its RemoteViews are inflated so the shown text can be compared with the expected cache sum.
 */
package com.zennolix.privacy.free.module.phoneclean;

import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.install;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.notice.NotificationHelper;
import com.zennolix.privacy.free.module.phoneclean.helper.StorageStats2;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;


/**
 * Background cache estimate and storage totals: the device monitor that the home screen
 * registers gets a battery change while the app is in the background; storage and memory need
 * nothing, so it estimates the app caches and posts the cache notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheEstimateJobsTest {

    @Before
    public void freshInstall() {
        // Reuses the junk-clean reset of database tables, whitelist, cache results and
        // installed-package list, so no apps or rows from an earlier test enter the estimate.
        new JunkCleanJobsTest().freshInstall();
        // The receiver field is static, so a value left by another test would let the registration
        // wait below pass before this test's home screen has set it.
        ReflectionHelpers.setStaticField(MainActivity.class, "mBatteryReceiver", null);
        // Zeroes the static started-activity count, so stopping the home screen below leaves the
        // app with no started activity.
        ReflectionHelpers.setStaticField(MyApplication.class, "startedActivities", 0);
    }

    @Test
    public void deviceMonitorEstimatesAppCachesAndPostsCacheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 10 GB of storage, 5 GB free; memory half used and just boosted; a cool, charged phone.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_621_440, 1_310_720, 1_310_720);
        // Stamps the last memory boost as now, so memory is not what the monitor reports on.
        KeyValueCache.getInstance().putLong("key_memory_accelerate_time", System.currentTimeMillis());
        NotificationHelper.setMemoryUsage(50);
        install("com.example.maps", 80L * 1024 * 1024);
        install("com.example.video", 40L * 1024 * 1024);
        install("com.example.tiny", 10 * 1024);
        install("com.example.kept", 50L * 1024 * 1024);
        install("com.example.game", 50L * 1024 * 1024);
        // A memory-list row for com.example.kept takes its 50 MB out of the estimate.
        GreenDaoManager.getInstance().getMemoryDao().insert(new MemoryBean(null, "com.example.kept", "Kept", 0, false));
        // The static whitelist takes com.example.game's 50 MB out as well, leaving 80 MB + 40 MB.
        WhiteListManager.cleanWhiteList.add("com.example.game");

        StorageStats2 storage = new StorageStats2(app);
        // Fills totalBytes and totalFreeBytes from the StatFs registered for the data directory.
        storage.measureStorage();
        assertEquals(10L * 1024 * 1024 * 1024, storage.totalBytes);
        assertEquals(5L * 1024 * 1024 * 1024, storage.totalFreeBytes);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The static field is not yet set when setup returns, so it is polled before the activity
        // goes to the background.
        waitFor(() -> ReflectionHelpers.getStaticField(MainActivity.class, "mBatteryReceiver") != null);
        home.pause().stop();
        // Level 80 and a temperature of 300 tenths of a degree (30 °C) describe a charged, cool
        // phone, so battery gives nothing to report.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The estimate finishes off the main thread, so the test polls for the notification posted
        // under id 17095.
        waitFor(() -> shadowOf(nm).getNotification(17095) != null);
        Notification notice = shadowOf(nm).getNotification(17095);
        // The tap target is a PendingIntent; its saved intent exposes the "type" extra, expected
        // to be 1221678.
        assertEquals(1221678, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("type", 0));
        // RemoteViews hold no views until applied, so they are inflated into a throwaway
        // FrameLayout to read tv_desc_tip.
        View view = notice.contentView.apply(app, new FrameLayout(app));
        // maps and video only: the tiny cache is under 16 KB, kept and whitelisted apps are skipped
        assertEquals(app.getString(R.string.notice_desc_trash_tip,
                        TextFormatUtils.formatFileSize(120L * 1024 * 1024)),
                ((TextView) view.findViewById(R.id.tv_desc_tip)).getText().toString());
    }

}
