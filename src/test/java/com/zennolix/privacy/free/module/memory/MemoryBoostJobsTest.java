package com.zennolix.privacy.free.module.memory;

import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.follow;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.ignore;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.installApp;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.result;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.save;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.usedRecently;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.bean.NoxMemoryInfo;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.memory.info.MemoryManager;
import com.zennolix.privacy.free.module.memory.service.CleanMemoryWindowService;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * M1-M3: the memory boost from the home screen (scan, running-app list, ordinary and deep boost,
 * result), and the RAM figure with its rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryBoostJobsTest {

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        KeyValueCache.getInstance().putLong("memorydialog", 0L);
        KeyValueCache.getInstance().putLong("memory_size", 0L);
        installApp("com.example.chat", "Chat", false);
        installApp("com.example.music", "Music", false);
        installApp("com.example.keep", "Keep", false);
        usedRecently("com.example.chat", "com.example.music", "com.example.keep");
        ignore("com.example.keep", "Keep");
        // A quarter of the RAM is free.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = totalRam() / 4;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** MemTotal of /proc/meminfo, in bytes (the figure the app reads). */
    static long totalRam() throws Exception {
        String first = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo")).get(0);
        return Long.parseLong(first.split("\\s+")[1]) * 1024L;
    }

    /** Home -> scan -> list of the running apps (the ignored one left out). */
    static ManageMemoryActivity scanFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_memory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanningMemoryActivity scanning = follow(home, ScanningMemoryActivity.class);
        save(scanning, "memory_scanning");
        waitFor(scanning::isFinishing);
        ManageMemoryActivity manage = follow(scanning, ManageMemoryActivity.class);
        waitFor(() -> ((TextView) manage.findViewById(R.id.tv_memory_size)).getText().toString().endsWith("%"));
        return manage;
    }

    /** The shown row of the app with that name (the scan gives no fixed order). */
    static android.view.View row(android.app.Activity page, String name) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void memoryBoostFromHomeListsRunningAppsAndStopsTheChosenOnes() throws Exception {
        ManageMemoryActivity manage = scanFromHome();
        save(manage, "memory_list");
        assertEquals("75%", ((TextView) manage.findViewById(R.id.tv_memory_size)).getText().toString());
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(manage.getString(R.string.memory_running_app_num, 2),
                ((TextView) manage.findViewById(R.id.tv_app_num)).getText().toString());

        // The user unticks Music and boosts: no overlay, so the once-a-day dialog offers the
        // ordinary boost.
        row(manage, "Music").findViewById(R.id.checkbox).performClick();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        MemorySpeedActivity speed = follow(manage, MemorySpeedActivity.class);
        save(speed, "memory_speed");
        waitFor(speed::isFinishing);

        HandleSucBean page = result(speed);
        assertEquals(7, page.getPageFrom());
        assertEquals(speed.getString(R.string.released_app_count, "1"), page.getTextTitle());
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        List<CleanItem> cleaned = GreenDaoManager.getInstance().getCleanItemDao().loadAll();
        assertEquals(1, cleaned.size());
        assertEquals("com.example.chat", cleaned.get(0).getPackageName());
        CleanPhoneItem record = GreenDaoManager.getInstance().getCleanPhoneItemDao().loadAll().get(0);
        assertEquals(1, record.getCleanType());
        assertEquals(1L, KeyValueCache.getInstance().getLong("memory_size"));

        // A scan within three minutes leaves out the app just stopped.
        MemoryCleaner.getInstance().scan();
        assertEquals(1, MemoryCleaner.getInstance().getProcessBeans().size());
        assertEquals("com.example.music", MemoryCleaner.getInstance().getProcessBeans().get(0).packageName);
    }

    @Test
    public void deepBoostRunsTheOverlayWindowAndForceStopsEachAppInSettings() throws Exception {
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(CleanMemoryWindowService.class.getName());
        ManageMemoryActivity manage = scanFromHome();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The overlay window opened and asked for the force stops of the two checked apps.
        List<String> stopped = MemoryTestSupport.runForceStops(manage, a11y);
        assertEquals(java.util.Set.of("com.example.chat", "com.example.music"), new java.util.HashSet<>(stopped));
        waitFor(manage::isFinishing);
        HandleSucBean page = result(manage);
        assertEquals(7, page.getPageFrom());
        assertEquals(manage.getString(R.string.released_app_counts, "2"), page.getTextTitle());
        // All apps were chosen: a full clean, so a scan within three minutes lists nothing.
        assertEquals(0, GreenDaoManager.getInstance().getCleanPhoneItemDao().loadAll().get(0).getCleanType());
        MemoryCleaner.getInstance().scan();
        assertEquals(-1, MemoryCleaner.getInstance().cleanedCount);
        assertTrue(MemoryCleaner.getInstance().getProcessBeans().isEmpty());
    }

    @Test
    public void ramFigureLeavesOutWhatTheLastBoostFreedForThreeMinutes() throws Exception {
        long total = totalRam();
        NoxMemoryInfo[] got = new NoxMemoryInfo[1];
        MemoryManager.getInstance().loadMemoryInfo(true, info -> got[0] = info);
        waitFor(() -> got[0] != null);
        assertEquals("75%", got[0].percentStr);

        // A boost a minute ago freed a tenth of the RAM: it counts as free for three minutes.
        CleanPhoneItem record = new CleanPhoneItem();
        record.setId(4L);
        record.setIndex(4);
        record.setCleanSize(total / 10);
        record.setLastCleanTime(System.currentTimeMillis() - 60_000L);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        got[0] = null;
        MemoryManager.getInstance().loadMemoryInfo(true, info -> got[0] = info);
        waitFor(() -> got[0] != null);
        assertEquals("65%", got[0].percentStr);
        assertEquals(0.65f, got[0].percent, 0.001f);
        // Without a forced refresh the last figure comes back at once.
        NoxMemoryInfo[] cached = new NoxMemoryInfo[1];
        MemoryManager.getInstance().loadMemoryInfo(false, info -> cached[0] = info);
        assertEquals("65%", cached[0].percentStr);

        record.setLastCleanTime(System.currentTimeMillis() - 4 * 60_000L);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        got[0] = null;
        MemoryManager.getInstance().loadMemoryInfo(true, info -> got[0] = info);
        waitFor(() -> got[0] != null);
        assertEquals("75%", got[0].percentStr);
    }

    @Test
    public void boostDialogComesOnceADayAndUsageAccessGuardsTheScan() throws Exception {
        // The dialog was answered an hour ago: the boost goes straight to the ordinary clean.
        KeyValueCache.getInstance().putLong("memorydialog", System.currentTimeMillis() - 60 * 60 * 1000L);
        ManageMemoryActivity manage = scanFromHome();
        Dialog before = ShadowDialog.getLatestDialog();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(2, follow(manage, MemorySpeedActivity.class).getIntent().getIntExtra("cleanNum", 0));

        // Without usage access the home button opens the permission page, whose button starts the
        // guide; once access is granted the guide comes back and the scan opens.
        MemoryTestSupport.usageAccess(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_memory).performClick();
        MemoryOPlusPermisstionActivity gate = follow(home, MemoryOPlusPermisstionActivity.class);
        save(gate, "memory_usage_gate");
        gate.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent guide = shadowOf(gate).getNextStartedActivity();
        assertEquals(com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity.class.getName(),
                guide.getComponent().getClassName());
        MemoryTestSupport.usageAccess(true);
        Robolectric.buildActivity(com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity.class, guide).setup();
        waitFor(gate::isFinishing);
        follow(gate, ScanningMemoryActivity.class);
    }

    @Test
    public void tappingARowIgnoresTheAppOrStopsItAtOnce() throws Exception {
        ManageMemoryActivity manage = scanFromHome();
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        row(manage, "Music").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment dialog = (android.app.DialogFragment) manage.getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_add_white_list).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, GreenDaoManager.getInstance().getMemoryDao().queryBuilder()
                .where(com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao.Properties.PackageName.eq("com.example.music")).count());

        // "Stop now" on Chat: without accessibility, the ordinary clean of that one app.
        row(manage, "Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (android.app.DialogFragment) manage.getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        MemorySpeedActivity single = follow(manage, MemorySpeedActivity.class);
        waitFor(single::isFinishing);
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertEquals(1, GreenDaoManager.getInstance().getCleanPhoneItemDao().loadAll().get(0).getCleanType());

        // The next scan skips the ignored app and, for three minutes, the one just stopped.
        MemoryCleaner.getInstance().scan();
        assertTrue(MemoryCleaner.getInstance().getProcessBeans().isEmpty());
        assertEquals(1, MemoryCleaner.getInstance().cleanedCount);
    }

    @Test
    public void rescanRightAfterAFullBoostOffersTheDeepCleanList() throws Exception {
        // All apps were boosted the ordinary way a minute ago (two of them).
        CleanPhoneItem record = new CleanPhoneItem();
        record.setId(4L);
        record.setIndex(4);
        record.setCleanType(0);
        record.setLastCleanTime(System.currentTimeMillis() - 60_000L);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        KeyValueCache.getInstance().putLong("memory_size", 2L);
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(CleanMemoryWindowService.class.getName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_memory).performClick();
        ScanningMemoryActivity scanning = follow(home, ScanningMemoryActivity.class);
        waitFor(scanning::isFinishing);
        MemoryDeepCleanActivity deep = follow(scanning, MemoryDeepCleanActivity.class);
        save(deep, "memory_deep_list");
        RecyclerView list = deep.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) deep.findViewById(R.id.tv_app_num)).getText().toString());

        deep.findViewById(R.id.tv_acce_imme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> stopped = MemoryTestSupport.runForceStops(deep, a11y);
        assertEquals(java.util.Set.of("com.example.chat", "com.example.music"), new java.util.HashSet<>(stopped));
        waitFor(deep::isFinishing);
        assertEquals(deep.getString(R.string.released_app_counts, "2"), result(deep).getTextTitle());
        assertEquals(0L, KeyValueCache.getInstance().getLong("memory_size"));
    }
}
