/*
 * Robolectric tests of the signature-library check and update against a LocalServer started for
 * each test. setUp points the engine at the server through the cyroza.engine.baseUrl system
 * property, and tearDown clears it and closes the server. serveSiglib serves a zip holding
 * android/main.avl together with a total.conf giving the zip's URL, its SHA-256 digest and the new
 * conf line. The tests then check the installed conf and list files, the manager's new-version and
 * updating flags, the cached update size, and the once-a-day tip rule.
 */
package com.zennolix.privacy.free.module.killvirus;

import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.freshProcess;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.installApp;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.installSignatures;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.switcher.AvEngineHelper;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.home.SplashActivity;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Virus-definition check and update, from the scan page's dialog and from VirusUpdater's
 * background run at start, against signature libraries served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusUpdateJobsTest {

    /**
     * One server per test, started in setUp and closed in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        TestHost.bindOwnServices(VirusScanService.class.getName());
        server = new LocalServer();
        // Set before any page starts, so every update request in the test goes to the local
        // server.
        System.setProperty("cyroza.engine.baseUrl", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not send requests to a server that is closed.
        System.clearProperty("cyroza.engine.baseUrl");
        server.close();
    }

    @Test
    public void scanPageOffersNewDefinitionsAndUpdatesThroughDialog() throws Exception {
        installApp("com.evil.game", "Evil Game");
        // The installed list names an app that is not installed, so the first scan is clean;
        // version 2 on the server names the installed app.
        installSignatures("1", "package com.not.installed Trojan.Old");
        byte[] zip = serveSiglib("2", "package com.evil.game Trojan.AndroidOS.New[prv]");
        KeyValueCache.getInstance().putBoolean("key_virus_update", false);

        // First visit: a clean scan, then the silent check finds the newer library.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_virus).performClick();
        KillVirusActivity first = Robolectric.buildActivity(KillVirusActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Both conditions are needed: the clean first page closes by itself, and the background
        // check sets the new-version flag.
        runUntil(() -> first.isFinishing() && VirusScanManager.getInstance().hasNewVersion(), 60000);
        // The cached update size equals the zip's byte length.
        assertEquals(zip.length, KeyValueCache.getInstance().getLong("key_virus_updatesize"));

        // Second visit: the dialog offers the update; the user takes it.
        home.findViewById(R.id.btn_virus).performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        // Skips any other pages the home click started until the scan page; if none is left,
        // getNextStartedActivity returns null and the loop fails.
        while (!KillVirusActivity.class.getName().equals(again.getComponent().getClassName())) {
            again = shadowOf(home).getNextStartedActivity();
        }
        KillVirusActivity second = Robolectric.buildActivity(KillVirusActivity.class, again).setup().get();
        // Waits until the update dialog exists and is showing.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(second.getString(R.string.has_new_virusdb), content.getText().toString());
        dialog.findViewById(R.id.tv_update).performClick();
        // The content text switching to the finished message marks the end of the update.
        runUntil(() -> second.getString(R.string.virus_update_finished).equals(content.getText().toString()), 30000);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        // The new conf text is the value after "conf=" in total.conf.
        assertEquals("version=2", read(new File(avlDir(), "conf/avllib.conf")));
        assertFalse(VirusScanManager.getInstance().hasNewVersion());
        // After a successful update neither the new-version flag nor the update tip is expected.
        assertFalse(VirusScanManager.shouldShowUpdateTip());

        // The dialog closes and the scan runs on the new library, which lists the installed app.
        ViewFlipper flipper = second.findViewById(R.id.viewFlipper);
        // Count 1 shows the scan used version 2, since version 1 did not list the installed app.
        runUntil(() -> flipper.getDisplayedChild() == 1, 60000);
        assertFalse(dialog.isShowing());
        assertEquals("1", ((TextView) second.findViewById(R.id.tv_virus_count)).getText().toString());
    }

    @Test
    public void backgroundUpdaterInstallsNewDefinitionsAtStart() throws Exception {
        installSignatures("1", "package com.not.installed Trojan.Old");
        // Version 3 is served; its list line is checked word for word after the install.
        serveSiglib("3", "package com.evil.game Trojan.AndroidOS.New");
        KeyValueCache.getInstance().putBoolean("key_first_in_app", false);

        Robolectric.buildActivity(SplashActivity.class).setup();
        File conf = new File(avlDir(), "conf/avllib.conf");
        // read returns null while the file is missing, so the equals check simply stays false.
        runUntil(() -> "version=3".equals(read(conf)), 30000);
        // The new conf alone does not show that the update has finished, so the test also waits
        // for the updating flag to clear before checking the other files.
        runUntil(() -> !VirusScanManager.getInstance().isUpdating(), 5000);
        // main.avl holds exactly the zip entry's body, newline included.
        assertEquals("package com.evil.game Trojan.AndroidOS.New\n", read(new File(avlDir(), "android/main.avl")));
        assertFalse(VirusScanManager.getInstance().hasNewVersion());
        assertEquals(0, KeyValueCache.getInstance().getLong("key_virus_updatesize"));
        // The first request the server logs is for total.conf under engine_vendor.
        assertTrue(server.requests.get(0).startsWith("GET /engine_vendor/"));
    }

    @Test
    public void updateTipIsShownAtMostOncePerDay() throws Exception {
        // Fresh state has the static tip time and the cached time both at -1, so the tip is
        // allowed.
        assertTrue(VirusScanManager.shouldShowUpdateTip());
        VirusScanManager.markUpdateTipShown();
        assertFalse(VirusScanManager.shouldShowUpdateTip());

        long hour = 3600 * 1000L;
        // freshProcess resets the static lastUpdateTipTime, so only the cached time counts: 23
        // hours ago still blocks the tip and 25 hours ago allows it.
        freshProcess();
        KeyValueCache.getInstance().putLong("key_last_show_updatevirus_time", System.currentTimeMillis() - 23 * hour);
        assertFalse(VirusScanManager.shouldShowUpdateTip());
        freshProcess();
        KeyValueCache.getInstance().putLong("key_last_show_updatevirus_time", System.currentTimeMillis() - 25 * hour);
        assertTrue(VirusScanManager.shouldShowUpdateTip());
    }

    /**
     * total.conf has three lines, url=, digest= and conf=version=N; the conf line keeps its own
     * "=". The zip is returned so callers can compare its size.
     */
    private byte[] serveSiglib(String version, String list) throws Exception {
        byte[] zip = KillVirusJobsTest.zip("android/main.avl", list + "\n");
        String digest = KillVirusJobsTest.sha256(zip);
        server.reply("/siglib/lib" + version + ".zip", zip);
        server.reply("/engine_vendor/" + RuntimeEnvironment.getApplication().getPackageName() + "/siglib/total.conf",
                "url=" + server.baseUrl() + "/siglib/lib" + version + ".zip\ndigest=" + digest + "\nconf=version=" + version + "\n");
        return zip;
    }

    private static File avlDir() {
        return new File(AvEngineHelper.getEngineDir(new EngineContext(RuntimeEnvironment.getApplication()), 2), "avl");
    }

    /**
     * A missing or unreadable file gives null instead of an exception, so polling before the
     * update is safe.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
