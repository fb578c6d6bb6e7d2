/*
 * Checks the ignore list against the memory scan. setUp installs two recently used user apps and
 * one system app. The test opens the list from the home drawer, adds Chat through the add page the
 * list opens by itself, then removes Chat again. After each step it checks the count on screen,
 * the rows in the memory DAO and what a fresh scan reports. scanned runs the scan and returns
 * sorted package names, so the expected lists don't depend on scan order.
 */
package com.zennolix.privacy.free.module.whitelist;

import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.installApp;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.row;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.save;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.usedRecently;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.memory.MemoryTestSupport;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.whitelist.fragment.AppListFragment;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list from the home screen's drawer: adding installed apps (user or system tab)
 * and removing them; the memory scan skips the apps on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IgnoreListJobsTest {

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        installApp("com.example.chat", "Chat", false);
        installApp("com.example.music", "Music", false);
        // The third argument marks Clock as a system app, which is why it shows under systemApps
        // rather than in the user tab.
        installApp("com.example.clock", "Clock", true);
        // Only Chat and Music count as recently used, so Clock never appears in the scan results
        // below.
        usedRecently("com.example.chat", "com.example.music");
    }

    static List<String> scanned() {
        // getProcessBeans is read right after scan returns, so this relies on the scan finishing
        // within the call.
        MemoryCleaner.getInstance().scan();
        List<String> found = new ArrayList<>();
        for (MemoryBean bean : MemoryCleaner.getInstance().getProcessBeans()) {
            found.add(bean.packageName);
        }
        java.util.Collections.sort(found);
        return found;
    }

    @Test
    public void appsAddedToTheIgnoreListAreSkippedUntilRemoved() throws Exception {
        assertEquals(List.of("com.example.chat", "com.example.music"), scanned());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_ignore_list).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WhiteListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<WhiteListActivity> controller = Robolectric.buildActivity(WhiteListActivity.class, open).setup();
        WhiteListActivity list = controller.get();

        // The list is empty, so the page to add apps opens by itself.
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        // The add page is started for a result so its chosen apps flow back through receiveResult
        // below; 2 is the request code the list uses.
        assertEquals(2, forResult.requestCode);
        AddWhiteListActivity add = Robolectric.buildActivity(AddWhiteListActivity.class, forResult.intent).setup().get();
        AppListFragment userTab = add.fragments.get(0);
        AppListFragment systemTab = add.fragments.get(1);
        // The user tab fills its rows after loading, so the test waits for the loading view to
        // hide before counting rows.
        waitFor(() -> userTab.getView() != null && userTab.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        save(add, "ignore_add");
        RecyclerView userRows = userTab.getView().findViewById(R.id.recycler_view);
        assertEquals(2, userRows.getAdapter().getItemCount());
        assertEquals(1, add.systemApps.size());
        assertEquals("Clock", add.systemApps.get(0).name);
        // Clicking a row ticks it; tv_add then finishes the page with RESULT_OK and a result
        // intent.
        row(userRows, "Chat").performClick();
        userTab.getView().findViewById(R.id.tv_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertNotNull(shadowOf(add).getResultIntent());

        shadowOf(list).receiveResult(forResult.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Idling the main looper runs the UI updates posted after the result arrives, before
        // tv_num is read.
        shadowOf(Looper.getMainLooper()).idle();
        save(list, "ignore_list");
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_num)).getText().toString());
        // The ignore entry reaches the memory DAO asynchronously, so the scan is checked only
        // after one row exists.
        waitFor(() -> GreenDaoManager.getInstance().getMemoryDao().count() == 1);
        assertEquals(List.of("com.example.music"), scanned());

        // The user ticks Chat and removes it: the list empties and the scan lists Chat again.
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        row(rows, "Chat").performClick();
        list.findViewById(R.id.tv_remove).performClick();
        // Waits for the list to show its empty view, which follows the removal of its only row.
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, GreenDaoManager.getInstance().getMemoryDao().count());
        assertEquals(List.of("com.example.chat", "com.example.music"), scanned());
    }
}
