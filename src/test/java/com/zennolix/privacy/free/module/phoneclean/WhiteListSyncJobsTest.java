/*
 * Runs the clean-whitelist sync against a LocalServer, with SplashActivity launched as from the
 * launcher. The checks cover the request sent, the names stored in the whitelist DAO, the stored
 * timestamp, and the in-memory WhiteListManager.cleanWhiteList, which holds only installed
 * packages. A second start shows the stored timestamp being sent and the stored list reused when
 * the server fails. Without a server list, the built-in list is used.
 */
package com.zennolix.privacy.free.module.phoneclean;

import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.install;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanWhiteListItem;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.SplashActivity;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Clean whitelist sync: the splash screen's start-up work asks the server for the list. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListSyncJobsTest {
    private static final String PATH = "/game/package/v1/iapplock/whitelist";
    private LocalServer server;

    @Before
    public void freshInstall() throws Exception {
        new JunkCleanJobsTest().freshInstall();
        server = new LocalServer();
        // Points the app's base-URL property at the local server; it is cleared after each test.
        System.setProperty("server.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.base.url");
        server.close();
    }

    @Test
    public void startUpSyncKeepsInstalledPackagesOfTheServerList() throws Exception {
        install("com.example.game", 0);
        install("com.tencent.ig", 0);
        // Lists one installed and one absent package, with timestamp 1700.
        server.reply(PATH, "{\"error_code\":0,\"data\":{\"list\":[\"com.example.game\",\"com.example.absent\"],"
                + "\"timestamp\":1700}}");
        startApp();
        // The sync ends by storing the server's timestamp, so the test waits for "1700".
        waitFor(() -> "1700".equals(KeyValueCache.getInstance().getStringOrDefault("key_last_get_clean_white_list", "")));
        assertTrue(server.requests.get(0).startsWith("POST " + PATH + "?timestamp="));
        // On first start there is no stored timestamp, so the body carries an empty one.
        assertTrue(server.requests.get(0).contains("\"timestamp\":\"\""));
        // Both listed names are stored, installed or not.
        assertEquals(List.of("com.example.game", "com.example.absent"), stored());
        // The in-memory list keeps only installed listed packages: the game, but neither
        // com.example.absent nor the built-in entry.
        waitFor(() -> List.of("com.example.game").equals(WhiteListManager.cleanWhiteList));

        // A listed game installed while the app runs joins the whitelist at once.
        install("com.example.absent", 0);
        // A package-added broadcast for a listed name adds it without a new request.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.absent")));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> List.of("com.example.game", "com.example.absent").equals(WhiteListManager.cleanWhiteList));

        // Next start: the stored timestamp goes along; the server fails, the stored list is used.
        server.reply(PATH, "{\"error_code\":5}");
        // A fresh empty list, so the reload from the stored names can be seen.
        WhiteListManager.cleanWhiteList = new ArrayList<>();
        startApp();
        waitFor(() -> server.requests.size() == 2);
        // The stored "1700" is sent along on the second start.
        assertTrue(server.requests.get(1).contains("\"timestamp\":\"1700\""));
        // With the server failing, the stored names are filtered again, and both are installed
        // now.
        waitFor(() -> List.of("com.example.game", "com.example.absent").equals(WhiteListManager.cleanWhiteList));
    }

    @Test
    public void withoutServerListTheBuiltInGamesAreUsed() throws Exception {
        install("com.tencent.ig", 0);
        install("com.example.game", 0);
        startApp();
        // No reply is set for the path; the wait only ensures the request was made.
        waitFor(() -> !server.requests.isEmpty());
        // Only the built-in entry is whitelisted; com.example.game is not on that list.
        waitFor(() -> List.of("com.tencent.ig").equals(WhiteListManager.cleanWhiteList));
        // Nothing is stored when the server gives no list.
        assertTrue(stored().isEmpty());
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (CleanWhiteListItem item : GreenDaoManager.getInstance().getCleanWhiteListDao().loadAll()) {
            names.add(item.getPkgName());
        }
        return names;
    }

    /** The launcher starts the app; the splash screen runs its start-up work when idle. */
    private static void startApp() throws Exception {
        // The app's own services are bound before the splash screen starts.
        TestHost.bindOwnServices();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup brings the splash screen to resumed, and its start-up work then runs while the
        // looper is idle.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }
}
