/*
 * Robolectric tests of the battery saver started from the home screen: the scan of recently used
 * apps, the list of apps to put to sleep, and the two clean paths. setUp resets state through
 * MemoryTestSupport, installs three apps and puts one on the ignore list. scanFromHome clicks the
 * home button, follows into the scan page and runs it until the page finishes. Each test then
 * follows into the next page, or reads the result bean, and checks counts, texts and which apps
 * were stopped.
 */
package com.zennolix.privacy.free.module.battery;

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

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.memory.MemorySpeedActivity;
import com.zennolix.privacy.free.module.memory.MemoryTestSupport;
import com.zennolix.privacy.free.module.memory.service.CleanMemoryWindowService;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The battery saver from the home screen: the scan of recently used apps, the list of apps to
 * put to sleep, and the ordinary or deep (Settings force-stop) clean.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatterySaverJobsTest {

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        KeyValueCache.getInstance().putLong("memory_size", 0L);
        installApp("com.example.chat", "Chat", false);
        installApp("com.example.music", "Music", false);
        installApp("com.example.keep", "Keep", false);
        // Keep is ignored, so it stays out of the list even when used recently.
        ignore("com.example.keep", "Keep");
    }

    /**
     * Shared entry for all three tests; returns the finished scan page so callers follow its next
     * start.
     */
    static ScanBatteryActivity scanFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanBatteryActivity scan = follow(home, ScanBatteryActivity.class);
        MemoryTestSupport.scanUntil(scan, scan::isFinishing);
        return scan;
    }

    @Test
    public void batterySaverListsDrainingAppsAndPutsThemToSleep() throws Exception {
        usedRecently("com.example.chat", "com.example.music", "com.example.keep");
        SavingBatteryActivity saving = follow(scanFromHome(), SavingBatteryActivity.class);
        save(saving, "battery_list");
        RecyclerView list = saving.findViewById(R.id.recycler_view);
        // A title row and the two apps (the ignored one is left out).
        assertEquals(3, list.getAdapter().getItemCount());
        MemoryTestSupport.row(list, "Chat");
        // The title row's text is formatted with the count of listed apps, 2.
        assertEquals(saving.getString(R.string.battery_scan_result_desc1, 2),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc1)).getText().toString());

        // No accessibility: the dialog's ordinary choice runs the plain clean.
        saving.findViewById(R.id.tv_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        MemorySpeedActivity speed = follow(saving, MemorySpeedActivity.class);
        // The plain clean opens the speed page with fromPage 1.
        assertEquals(1, speed.getIntent().getIntExtra("fromPage", 0));
        waitFor(speed::isFinishing);
        HandleSucBean page = result(speed);
        // The result bean carries page 8 on all three paths in this class.
        assertEquals(8, page.getPageFrom());
        assertEquals(speed.getString(R.string.released_app_counts, "2"), page.getTextTitle());
        // Only membership is checked, so either listed app may be the one reported.
        assertTrue(Set.of("com.example.chat", "com.example.music").contains(MemoryTestSupport.killed()));
    }

    @Test
    public void withAccessibilityTheAppsAreForceStoppedUnderTheOverlay() throws Exception {
        usedRecently("com.example.chat", "com.example.music");
        // Enables the accessibility service the test drives. The Settings app is installed so
        // force-stops have a page to act on, and the overlay service is bound.
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(CleanMemoryWindowService.class.getName());
        SavingBatteryActivity saving = follow(scanFromHome(), SavingBatteryActivity.class);
        saving.findViewById(R.id.tv_clean).performClick();
        // Idles so the click's posted work has started before the force-stops are driven.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> stopped = MemoryTestSupport.runForceStops(saving, a11y);
        // Compared as sets, so the order of stopping is not checked.
        assertEquals(Set.of("com.example.chat", "com.example.music"), new HashSet<>(stopped));
        waitFor(saving::isFinishing);
        HandleSucBean page = result(saving);
        assertEquals(8, page.getPageFrom());
        assertEquals(saving.getString(R.string.has_sleep_app, 2), page.getTextTitleDesc());
    }

    @Test
    public void nothingRunningEndsOnTheOptimizedPage() throws Exception {
        // With no recently used apps, the scan leads straight to the result page with the title
        // "Good".
        HandleSucBean page = result(scanFromHome());
        assertEquals(8, page.getPageFrom());
        assertEquals("Good", page.getTextTitle());
    }
}
