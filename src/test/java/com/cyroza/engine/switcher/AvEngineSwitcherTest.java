/*
 * Robolectric tests for switching the engine to mode 2 against a local HTTP server. setUp points
 * the engine's base URL property at the server, gives the app a native library folder holding the
 * engine library file, and clears the avl directory so each test starts without signatures. serve
 * publishes total.conf and the archive. runSwitch runs switchEngine on a worker thread while
 * draining the main looper, and Recorder keeps the progress and phase messages. The cases cover a
 * full install followed by a no-op repeat, a digest mismatch, cancellation, a missing engine
 * library, and a first app start whose lists a quick scan then uses.
 */
package com.cyroza.engine.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.SettingsStore;
import com.cyroza.engine.switcher.task.ProgressController;
import com.cyroza.engine.switcher.task.TaskHandler;
import com.cyroza.engine.util.FileUtils;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.home.SplashActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The engine switch (mode 2) fetches total.conf from the engine server, downloads the
 * signature archive it names, checks its digest and installs the android/**.avl files.
 */
@RunWith(RobolectricTestRunner.class)
public class AvEngineSwitcherTest {

    private LocalServer server;
    private EngineContext engine;
    private File avlDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        // Set before the engine objects are built so that each test's engine requests go to this
        // server; tearDown clears it again.
        System.setProperty("cyroza.engine.baseUrl", server.baseUrl());
        // A device always has a native library folder; Robolectric leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir().getParentFile(), "lib").getPath();
        engine = new EngineContext(app);
        // The engine library itself cannot be had; the switch only checks that it is installed.
        File lib = new File(engine.getLibDir(), "libavlmt.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), new byte[]{0x7f, 'E', 'L', 'F'});
        // Deleting mode 2's avl folder makes isSiglibReady false at the start, so every test has
        // to download.
        avlDir = new File(AvEngineHelper.getEngineDir(engine, 2), "avl");
        FileUtils.deleteRecursively(avlDir);
    }

    @After
    public void tearDown() {
        // Cleared so later tests never reach a server that is already closed.
        System.clearProperty("cyroza.engine.baseUrl");
        server.close();
    }

    @Test
    public void switchDownloadsAndInstallsSignatureLibrary() throws Exception {
        // The archive mixes an .avl file nested below android/, a non-.avl file under android/ and
        // an .avl file for another platform. Only the android .avl files may install, and they
        // keep their path, so android/main.avl lands at avl/android/main.avl and not at
        // avl/main.avl.
        byte[] zip = KillVirusJobsTest.zip("android/main.avl", "package com.evil.app Trojan.AndroidOS.Test[prv,pay]\n",
                "android/extra/more.avl", "package com.other.app RiskWare.Tool\n",
                "android/readme.txt", "not a signature file",
                "ios/main.avl", "other platform");
        // The digest is computed from the same archive bytes, so the check passes.
        serve(zip, KillVirusJobsTest.sha256(zip), "version=7");

        Recorder recorder = new Recorder();
        int result = runSwitch(new AvEngineSwitcher(engine), recorder);

        // Across these tests, 1 means installed now, 0 already present, -1 failed and -7
        // cancelled.
        assertEquals(1, result);
        // Exactly one phase message is sent, carrying the same result the method returns.
        assertEquals(List.of(1), recorder.phases);
        // Progress runs 1..90 in order: 10 and 50 from the switch, 5 for total.conf, 35 for the download.
        assertEquals(90, recorder.progress.size());
        assertEquals(Integer.valueOf(90), recorder.progress.get(89));
        // total.conf is requested under engine_vendor, followed by the app's package name.
        assertTrue(server.requests.get(0).startsWith("GET /engine_vendor/" + engine.getAppContext().getPackageName()
                + "/siglib/total.conf"));
        assertEquals("package com.evil.app Trojan.AndroidOS.Test[prv,pay]\n", read(new File(avlDir, "android/main.avl")));
        assertTrue(new File(avlDir, "android/extra/more.avl").isFile());
        assertFalse(new File(avlDir, "android/readme.txt").exists());
        assertFalse(new File(avlDir, "main.avl").exists());
        // The conf value from total.conf is written unchanged to conf/avllib.conf.
        assertEquals("version=7", read(new File(avlDir, "conf/avllib.conf")));
        assertTrue(AvEngineHelper.isSiglibReady(engine));

        // With the library in place a second switch downloads nothing and reports 0.
        int requests = server.requests.size();
        Recorder again = new Recorder();
        assertEquals(0, runSwitch(new AvEngineSwitcher(engine), again));
        assertEquals(List.of(0), again.phases);
        // An unchanged request count shows that the second switch made no network call.
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void wrongDigestMissingEngineAndCancelFailTheSwitch() throws Exception {
        byte[] zip = KillVirusJobsTest.zip("android/main.avl", "package com.evil.app Trojan.AndroidOS.Test\n");
        // The digest belongs to other bytes, so verification rejects the archive.
        serve(zip, KillVirusJobsTest.sha256("something else".getBytes(StandardCharsets.UTF_8)), "version=8");

        Recorder recorder = new Recorder();
        assertEquals(-1, runSwitch(new AvEngineSwitcher(engine), recorder));
        assertEquals(List.of(-1), recorder.phases);
        // After a failed check no signature file is left in place.
        assertFalse(new File(avlDir, "android/main.avl").exists());
        assertFalse(AvEngineHelper.isSiglibReady(engine));

        // A cancel before the switch starts stops it at the first checkpoint.
        AvEngineSwitcher cancelled = new AvEngineSwitcher(engine);
        ProgressController controller = new ProgressController(new Recorder());
        controller.setReady();
        // setReady before the switch starts is what the switch treats as a cancel here, so it
        // returns -7 synchronously, without a worker thread.
        assertEquals(-7, cancelled.switchEngine(2, controller));

        // Without the engine library, mode 2 fails before asking the server.
        new File(engine.getLibDir(), "libavlmt.so").delete();
        int requests = server.requests.size();
        Recorder noEngine = new Recorder();
        assertEquals(-1, runSwitch(new AvEngineSwitcher(engine), noEngine));
        assertEquals(List.of(-1), noEngine.phases);
        // The request count is unchanged, so the missing library stopped the switch before
        // total.conf was fetched.
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void firstStartSwitchesInTheListsAndAQuickScanUsesThem() throws Exception {
        byte[] zip = KillVirusJobsTest.zip("android/main.avl", "package com.evil.game Trojan.AndroidOS.Agent\n");
        serve(zip, KillVirusJobsTest.sha256(zip), "version=9");
        KillVirusJobsTest.freshProcess();
        // -1 is also the default used when reading this key below, so the wait only ends once
        // start-up work writes 0.
        KeyValueCache.getInstance().putLong("key_virus_updatesize", -1);
        // The installed package matches the signature in this archive, so the quick scan should
        // report exactly one threat.
        KillVirusJobsTest.installApp("com.evil.game", "Evil Game");
        // Lets the app bind its own VirusScanService under Robolectric.
        TestHost.bindOwnServices(VirusScanService.class.getName());

        // The launcher starts the app; its start-up work binds the engine, whose init switches.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The engine's settings file, read afresh.
        Supplier<SettingsStore> store = () -> new EngineContext(engine.getAppContext()).getStore();
        // The store keeps the switch result as text; "1" is the install result seen in the first
        // test.
        KillVirusJobsTest.runUntil(() -> "1".equals(store.get().getString("ability_switch_2_result")), 100000);
        // avl_ability_id 2 shows that the engine now runs in mode 2.
        assertEquals(2, store.get().getInt("avl_ability_id"));
        // The start-up update check (and the update it may start) ends with no size pending.
        KillVirusJobsTest.runUntil(() -> KeyValueCache.getInstance().getLongOrDefault("key_virus_updatesize", -1) == 0
                && !VirusScanManager.getInstance().isUpdating(), 100000);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_virus).performClick();
        // The button starts KillVirusActivity; its intent is taken from the shadow and built here,
        // because Robolectric does not launch it.
        KillVirusActivity scan = Robolectric.buildActivity(KillVirusActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewFlipper flipper = scan.findViewById(R.id.viewFlipper);
        // Child 1 of the flipper shows the results, and the count "1" is the one installed app
        // matching the signature.
        KillVirusJobsTest.runUntil(() -> flipper.getDisplayedChild() == 1, 60000);
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_virus_count)).getText().toString());
    }

    private void serve(byte[] zip, String digest, String conf) {
        server.reply("/files/siglib.zip", zip);
        // total.conf is key=value lines giving the archive URL, its digest and the conf text.
        server.reply("/engine_vendor/" + engine.getAppContext().getPackageName() + "/siglib/total.conf",
                "url=" + server.baseUrl() + "/files/siglib.zip\ndigest=" + digest + "\nconf=" + conf + "\n");
    }

    /** Runs the switch off the main thread, as the engine does, and delivers its messages. */
    private static int runSwitch(AvEngineSwitcher switcher, Recorder recorder) throws Exception {
        // MIN_VALUE stays only if the worker never stores a result, and no assertion accepts it.
        int[] result = {Integer.MIN_VALUE};
        Thread thread = new Thread(() -> result[0] = switcher.switchEngine(2, new ProgressController(recorder)));
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        // Idling the main looper every 20 ms delivers the messages the switch posts while it runs;
        // the loop gives up after 20 seconds.
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        thread.join(1000);
        // A last idle delivers messages posted just before the worker ended.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Ignores done and result callbacks and keeps every progress value and phase in arrival order.
     */
    private static class Recorder extends TaskHandler {
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> phases = new ArrayList<>();

        @Override
        protected void onDone() {
        }

        @Override
        protected void onResult(boolean result) {
        }

        @Override
        protected void onProgress(int value) {
            progress.add(value);
        }

        @Override
        protected void onPhase(int phase) {
            phases.add(phase);
        }
    }
}
