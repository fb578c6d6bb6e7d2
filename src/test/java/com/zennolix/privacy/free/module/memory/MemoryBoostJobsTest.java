/*
 * Robolectric tests of memory boost from the home screen and of the RAM-in-use figure. setUp
 * resets state through MemoryTestSupport, zeroes the memorydialog and memory_size keys, installs
 * Chat, Music and Keep, marks all three as recently used, puts Keep on the ignore list and sets
 * free RAM to a quarter. scanFromHome and listFromHome drive home, the scanning page and the page
 * it opens next; the tests then check the list, the apps stopped, the cached memory_size, the
 * result page, and scans that leave out stopped apps for three minutes. load reads the RAM figure
 * through MemoryManager's callback.
 */
package com.zennolix.privacy.free.module.memory;

import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.follow;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.killed;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.result;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.row;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.save;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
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
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao;
import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The memory boost from the home screen (scan, running-app list, ordinary and deep boost,
 * the deep-clean list, result) and the RAM figure. Chat and Music run; Keep runs but is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryBoostJobsTest {

    /**
     * Keep runs too but is ignored, so these two are what every list and force-stop set is
     * expected to hold.
     */
    static final Set<String> RUNNING = Set.of("com.example.chat", "com.example.music");
    /**
     * Total RAM as returned by freeRam, used to size the amount a boost freed.
     */
    private long totalRam;

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        // A zero time means the boost dialog was never answered, so the first boost shows it.
        KeyValueCache.getInstance().putLong("memorydialog", 0L);
        KeyValueCache.getInstance().putLong("memory_size", 0L);
        MemoryTestSupport.installApp("com.example.chat", "Chat", false);
        MemoryTestSupport.installApp("com.example.music", "Music", false);
        MemoryTestSupport.installApp("com.example.keep", "Keep", false);
        MemoryTestSupport.usedRecently("com.example.chat", "com.example.music", "com.example.keep");
        MemoryTestSupport.ignore("com.example.keep", "Keep");
        // A quarter free is read as 75% in use on the list page.
        totalRam = MemoryTestSupport.freeRam(0.25);
    }

    /**
     * The scanning page opens ManageMemoryActivity normally, or MemoryDeepCleanActivity right
     * after a full boost, so the expected page is passed in.
     */
    static <T extends android.app.Activity> T scanFromHome(Class<T> next) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_memory).performClick();
        // Idling lets the click's activity start be recorded before it is followed.
        shadowOf(Looper.getMainLooper()).idle();
        ScanningMemoryActivity scanning = follow(home, ScanningMemoryActivity.class);
        save(scanning, "memory_scanning");
        waitFor(scanning::isFinishing);
        return follow(scanning, next);
    }

    static ManageMemoryActivity listFromHome() throws Exception {
        ManageMemoryActivity manage = scanFromHome(ManageMemoryActivity.class);
        // The size text ends with "%" only once the page has filled in the figure.
        waitFor(() -> text(manage, R.id.tv_memory_size).endsWith("%"));
        return manage;
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static Set<String> scanned() {
        // The scan runs before the beans are read, and the result is a set, so order does not
        // matter.
        MemoryCleaner.getInstance().scan();
        Set<String> found = new HashSet<>();
        MemoryCleaner.getInstance().getProcessBeans().forEach(bean -> found.add(bean.packageName));
        return found;
    }

    @Test
    public void memoryBoostFromHomeListsRunningAppsAndStopsTheChosenOnes() throws Exception {
        ManageMemoryActivity manage = listFromHome();
        save(manage, "memory_list");
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // Two rows: Chat and Music, with the ignored Keep left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(manage.getString(R.string.memory_running_app_num, 2), text(manage, R.id.tv_app_num));
        assertEquals("75%", text(manage, R.id.tv_memory_size));

        // Music unticked; no overlay, so the once-a-day dialog offers the ordinary boost.
        row(list, "Music").findViewById(R.id.checkbox).performClick();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        // Cancel in the dialog still leads on to MemorySpeedActivity, the ordinary boost.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        MemorySpeedActivity speed = follow(manage, MemorySpeedActivity.class);
        save(speed, "memory_speed");
        waitFor(speed::isFinishing);

        HandleSucBean page = result(speed);
        assertEquals(7, page.getPageFrom());
        assertEquals(speed.getString(R.string.released_app_count, "1"), page.getTextTitle());
        // Only Chat is stopped, since Music was unticked.
        assertEquals("com.example.chat", killed());
        // memory_size goes from 0 to 1 after one app is stopped.
        assertEquals(1L, KeyValueCache.getInstance().getLong("memory_size"));
        // For three minutes a scan leaves out the app just stopped.
        assertEquals(Set.of("com.example.music"), scanned());
    }

    @Test
    public void deepBoostRunsTheOverlayWindowAndForceStopsEachAppInSettings() throws Exception {
        // The returned accessibility service is what runForceStops drives through the Settings
        // pages.
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(CleanMemoryWindowService.class.getName());
        ManageMemoryActivity manage = listFromHome();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The overlay window opened and asked Settings to force-stop both checked apps.
        assertEquals(RUNNING, new HashSet<>(MemoryTestSupport.runForceStops(manage, a11y)));
        waitFor(manage::isFinishing);
        HandleSucBean page = result(manage);
        assertEquals(7, page.getPageFrom());
        assertEquals(manage.getString(R.string.released_app_counts, "2"), page.getTextTitle());
        // All apps chosen: a full clean, so for three minutes a scan lists nothing.
        assertTrue(scanned().isEmpty());
        // cleanedCount is -1 after a full clean, unlike the 1 left by a single-app clean.
        assertEquals(-1, MemoryCleaner.getInstance().cleanedCount);
    }

    @Test
    public void rescanRightAfterAFullBoostOffersTheDeepCleanList() throws Exception {
        // Both apps were boosted the ordinary way a minute ago.
        CleanPhoneItem record = new CleanPhoneItem(4L, 4, 0, System.currentTimeMillis() - 60_000L, 0L);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        KeyValueCache.getInstance().putLong("memory_size", 2L);
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(CleanMemoryWindowService.class.getName());

        // With that recent record, the scanning page opens the deep-clean list instead of the
        // normal list.
        MemoryDeepCleanActivity deep = scanFromHome(MemoryDeepCleanActivity.class);
        save(deep, "memory_deep_list");
        assertEquals(2, ((RecyclerView) deep.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("2", text(deep, R.id.tv_app_num));
        deep.findViewById(R.id.tv_acce_imme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RUNNING, new HashSet<>(MemoryTestSupport.runForceStops(deep, a11y)));
        waitFor(deep::isFinishing);
        assertEquals(deep.getString(R.string.released_app_counts, "2"), result(deep).getTextTitle());
        // The deep clean brings memory_size from 2 to 0.
        assertEquals(0L, KeyValueCache.getInstance().getLong("memory_size"));
    }

    @Test
    public void tappingARowIgnoresTheAppOrStopsItAtOnce() throws Exception {
        ManageMemoryActivity manage = listFromHome();
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        row(list, "Music").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a row opens a dialog fragment with the tag "dialog".
        DialogFragment dialog = (DialogFragment) manage.getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_add_white_list).performClick();
        // Adding Music to the ignore list removes its row and stores one MemoryBeanDao row for it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, GreenDaoManager.getInstance().getMemoryDao().queryBuilder()
                .where(MemoryBeanDao.Properties.PackageName.eq("com.example.music")).count());

        // "Stop now" on Chat, without accessibility: the ordinary clean of that one app.
        row(list, "Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) manage.getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        MemorySpeedActivity single = follow(manage, MemorySpeedActivity.class);
        waitFor(single::isFinishing);
        assertEquals("com.example.chat", killed());
        // The next scan skips the ignored app and, for three minutes, the one just stopped.
        assertTrue(scanned().isEmpty());
        // Stopping one app by itself leaves cleanedCount at 1.
        assertEquals(1, MemoryCleaner.getInstance().cleanedCount);
    }

    @Test
    public void ramFigureLeavesOutWhatTheLastBoostFreedForThreeMinutes() throws Exception {
        assertEquals("75%", load(true).percentStr);
        // A boost a minute ago freed a tenth of the RAM: it counts as free for three minutes.
        CleanPhoneItem record = new CleanPhoneItem(4L, 4, 1, System.currentTimeMillis() - 60_000L, totalRam / 10);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        NoxMemoryInfo info = load(true);
        assertEquals("65%", info.percentStr);
        assertEquals(0.65f, info.percent, 0.001f);
        // The figure without a refresh matches the refreshed one.
        assertEquals("65%", load(false).percentStr);
        // Four minutes ago is past the three-minute window, so the figure returns to 75%.
        record.setLastCleanTime(System.currentTimeMillis() - 4 * 60_000L);
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        assertEquals("75%", load(true).percentStr);
    }

    @Test
    public void ramFigureIsRoundedToTheNearestPercent() throws Exception {
        // 71% free: 0.29 of the RAM in use, which must read 29%, not one lower.
        MemoryTestSupport.freeRam(0.71);
        // In float arithmetic 1 - 0.71 can fall just under 0.29, so truncating instead of rounding
        // would show 28%.
        NoxMemoryInfo info = load(true);
        assertEquals(0.29f, info.percent, 0.001f);
        assertEquals("29%", info.percentStr);
        assertEquals("29%", load(false).percentStr);
    }

    static NoxMemoryInfo load(boolean refresh) throws Exception {
        // The array cell lets the callback hand back its value, and waitFor covers a callback that
        // comes either at once or later.
        NoxMemoryInfo[] got = new NoxMemoryInfo[1];
        MemoryManager.getInstance().loadMemoryInfo(refresh, info -> got[0] = info);
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void boostDialogComesOnceADayAndUsageAccessGuardsTheScan() throws Exception {
        // The dialog was answered an hour ago: the boost goes straight to the ordinary clean.
        KeyValueCache.getInstance().putLong("memorydialog", System.currentTimeMillis() - 60 * 60 * 1000L);
        ManageMemoryActivity manage = listFromHome();
        Dialog before = ShadowDialog.getLatestDialog();
        manage.findViewById(R.id.tv_acce_imme).performClick();
        // The latest dialog is still the same object after the click, so no new dialog was shown.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The ordinary boost is started with cleanNum 2, one for each listed app.
        assertEquals(2, follow(manage, MemorySpeedActivity.class).getIntent().getIntExtra("cleanNum", 0));

        // Without usage access the button leads to the permission page and its guide; once access
        // is granted the guide reports back and the scan opens.
        MemoryTestSupport.usageAccess(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_memory).performClick();
        MemoryOPlusPermisstionActivity gate = follow(home, MemoryOPlusPermisstionActivity.class);
        save(gate, "memory_usage_gate");
        gate.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent guide = shadowOf(gate).getNextStartedActivity();
        assertEquals(PermissionHelperActivity.class.getName(), guide.getComponent().getClassName());
        // Access is granted before the guide page is set up, so the guide finds it and reports
        // back to the gate.
        MemoryTestSupport.usageAccess(true);
        Robolectric.buildActivity(PermissionHelperActivity.class, guide).setup();
        waitFor(gate::isFinishing);
        follow(gate, ScanningMemoryActivity.class);
    }
}
