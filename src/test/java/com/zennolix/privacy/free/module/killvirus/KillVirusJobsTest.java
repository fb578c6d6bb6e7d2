/*
 * Robolectric tests that drive the antivirus quick scan from the home button to the uninstall
 * result, plus public static helpers that the real-time and update tests import. Each test starts
 * with freshProcess, which resets VirusScanManager's singleton fields through reflection and seeds
 * KeyValueCache, then binds VirusScanService. Apps are registered through the shadow package
 * manager, and a signature list is written into the engine's avl directory before any page or
 * manager call starts a scan. Progress is awaited with runUntil, which moves the paused main
 * looper forward in fake time while background threads run in real time.
 */
package com.zennolix.privacy.free.module.killvirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.switcher.AvEngineHelper;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.killvirus.callback.ScanListener;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Quick scan of installed apps (home button -> KillVirusActivity -> VirusScanService -> engine
 * stand-in) and the rules it rests on: threat types and behaviour labels from engine names.
 * The public helpers are shared with the other antivirus job tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KillVirusJobsTest {

    /**
     * Runs before every test, so each one begins from the same manager flags and cache values
     * whatever an earlier test in this JVM left behind.
     */
    @Before
    public void setUp() throws Exception {
        freshProcess();
        // VirusScanService is bound only after the reset, so the binding cannot see the previous
        // test's manager fields.
        TestHost.bindOwnServices(VirusScanService.class.getName());
    }

    @Test
    public void quickScanFindsListedAppShowsItByTypeAndUninstallRemovesIt() throws Exception {
        // Only com.evil.game gets a signature line, so Good Notes is scanned and passes; a line
        // reads "package <name> <engine name>[codes]".
        installApp("com.evil.game", "Evil Game");
        installApp("com.good.notes", "Good Notes");
        installSignatures("1", "package com.evil.game Trojan.AndroidOS.Agent[prv,pay]");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_virus).performClick();
        // getNextStartedActivity removes the intent the click recorded; it is passed to
        // buildActivity so the scan page gets the same extras as a real launch.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(KillVirusActivity.class.getName(), started.getComponent().getClassName());
        KillVirusActivity scan = Robolectric.buildActivity(KillVirusActivity.class, started).setup().get();
        AppStartTest.save(scan, "killvirus_scanning");
        ViewFlipper flipper = scan.findViewById(R.id.viewFlipper);
        // Child 0 of the flipper is the scanning view and child 1 the result view, so the switch
        // marks the end of the scan; up to 60 s of fake time is allowed.
        runUntil(() -> flipper.getDisplayedChild() == 1, 60000);
        AppStartTest.save(scan, "killvirus_result");

        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_virus_count)).getText().toString());
        assertEquals("100%", ((TextView) scan.findViewById(R.id.tv_progress)).getText().toString());
        // The scan is expected to store its finish time under key_last_scan_time; freshProcess
        // does not set this key.
        assertTrue(KeyValueCache.getInstance().getLong("key_last_scan_time") > 0);
        RecyclerView list = scan.findViewById(R.id.recyclerview);
        // getChildCount counts the row views actually laid out, and the one row carries both the
        // group title and the app name checked below.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(scan.getString(R.string.virus_threat), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Evil Game", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        // The codes [prv,pay] become two labels joined by a comma with no space, and that text
        // fills the high-risk description format.
        String labels = scan.getString(R.string.virus_behavior_prv) + "," + scan.getString(R.string.virus_behavior_pay);
        assertEquals(scan.getString(R.string.virus_hight_risk_desc, labels),
                ((TextView) row.findViewById(R.id.tv_virus_desc)).getText().toString());

        // One-key kill asks the system to uninstall the checked app; the system removes it.
        scan.findViewById(R.id.btn_handle).performClick();
        // The kill button only asks the system to delete the package, so the test acts as the
        // system and calls removeApp with the same package.
        Intent uninstall = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.evil.game", uninstall.getDataString());
        removeApp("com.evil.game");
        // The page is expected to close by itself once the removal broadcast has been handled.
        runUntil(scan::isFinishing, 5000);
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(HandleSuccessActivity.class.getName(), result.getComponent().getClassName());
        HandleSucBean done = result.getParcelableExtra("key_intent_data");
        // The result page gets page-from 0 and a description formatted with 1, the number of
        // handled apps.
        assertEquals(0, done.getPageFrom());
        assertEquals(scan.getString(R.string.handle_virus_result_desc, 1), done.getTextTitleDesc());
        // After the removal the manager's count drops from 1 to 0.
        assertEquals(0, VirusScanManager.getInstance().getVirusCount());
    }

    @Test
    public void threatTypesAndBehaviourLabelsComeFromEngineNames() throws Exception {
        installApp("com.trojan.app", "Trojan App");
        installApp("com.tool.app", "Tool App");
        installApp("com.porn.app", "Porn App");
        installApp("com.unknown.app", "Unknown App");
        Application app = RuntimeEnvironment.getApplication();
        // Trojan, HackTool and PornWare names map to groups 0, 1 and 2; Adware and the app's own
        // package are expected to be left out.
        installSignatures("1",
                "package com.trojan.app Trojan.AndroidOS.X[sms]",
                "package com.tool.app HackTool.Spy[spy,bkd,ads]",
                "package com.porn.app PornWare.Site",
                "package com.unknown.app Adware.Something[ads]",
                "package " + app.getPackageName() + " Trojan.Self");

        VirusScanManager manager = VirusScanManager.getInstance();
        // The scan service is bound with no callback, and the test waits on the static engineReady
        // flag instead.
        manager.bindScanService(app, null);
        runUntil(() -> VirusScanManager.engineReady, 5000);
        List<Integer> progress = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // Results are read straight after this call without any wait, so the test expects
        // startVirusScan to finish the whole scan before it returns.
        manager.startVirusScan(new ScanListener() {
            public void onScanProgress(String appName, int percent, int total, int viruses) {
                progress.add(percent);
            }

            public void onVirusCount(int count) {
                counts.add(count);
            }

            public void onScanFinished() {
            }
        });

        // 0 virus (Trojan), 1 flaw (Tool), 2 privacy (PornWare); other names and this app are left out.
        List<ScanVirusResultBean> groups = manager.getScanResults();
        assertEquals(3, groups.size());
        assertEquals(List.of("com.trojan.app"), packages(groups.get(0)));
        assertEquals(List.of("com.tool.app"), packages(groups.get(1)));
        assertEquals(List.of("com.porn.app"), packages(groups.get(2)));
        // Three viruses, one per group; countByType(2) counts only the PornWare entry.
        assertEquals(3, manager.getVirusCount());
        assertEquals(1, manager.countByType(2));
        // Entries in the virus and flaw groups start checked, so one-key kill picks them; the
        // privacy entry starts unchecked.
        assertTrue(groups.get(0).getVirusBeanList().get(0).isChecked());
        assertTrue(groups.get(1).getVirusBeanList().get(0).isChecked());
        assertFalse(groups.get(2).getVirusBeanList().get(0).isChecked());
        // Labels: the first two codes inside [...], unknown codes give nothing.
        assertEquals(app.getString(R.string.virus_behavior_sms), groups.get(0).getVirusBeanList().get(0).getVirusDesc());
        // [spy,bkd,ads] yields only the spy and bkd labels, so ads, the third code, adds nothing;
        // [sms] on the line above has one code and so no comma.
        assertEquals(app.getString(R.string.virus_behavior_spy) + "," + app.getString(R.string.virus_behavior_bkd),
                groups.get(1).getVirusBeanList().get(0).getVirusDesc());
        // PornWare.Site has no bracket part, so its description is empty.
        assertEquals("", groups.get(2).getVirusBeanList().get(0).getVirusDesc());
        // One progress step per installed app, ending at 100; the finished scan reports 0.
        int apps = app.getPackageManager().getInstalledPackages(0).size();
        // Every installed package, including the test app and the skipped ones, adds one progress
        // step, so the step count equals the package manager's count.
        assertEquals(apps, progress.size());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals(List.of(0), counts);
    }

    @Test
    public void secondScanStaysInStageZeroUntilTheEngineReports() throws Exception {
        // The only installed app is not on the list, so the first scan finds nothing.
        installApp("com.good.notes", "Good Notes");
        installSignatures("1", "package com.evil.game Trojan.AndroidOS.Agent[prv]");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_virus).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // A first, clean scan: its page closes by itself once done.
        KillVirusActivity first = Robolectric.buildActivity(KillVirusActivity.class, started).setup().get();
        runUntil(first::isFinishing, 60000);

        // Scan again while the pool the scan runs on is still busy, so the engine reports late.
        CountDownLatch busy = new CountDownLatch(1);
        // Each of the three tasks blocks on the latch and keeps one thread of the network pool
        // taken until countDown.
        for (int i = 0; i < 3; i++) {
            AppExecutors.getInstance().getNetworkIO().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            // The same launch intent is reused for the second page.
            KillVirusActivity second = Robolectric.buildActivity(KillVirusActivity.class, started).setup().get();
            TextView progress = second.findViewById(R.id.tv_progress);
            // Waits only until the progress text leaves 0%, meaning the page has begun its display
            // progress.
            runUntil(() -> !"0%".equals(progress.getText().toString()), 10000);
            // Twenty fake seconds pass on the main looper while the engine is still held back by
            // the blocked pool.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            String shown = progress.getText().toString();
            // Progress under 80% shows the page held in its first stage without an engine report;
            // 80 is the bound this test checks.
            assertTrue("went past stage 0 (" + shown + ") before the engine reported", Integer.parseInt(shown.replace("%", "")) < 80);
            // Releasing the latch frees the pool so the engine can report and the page can finish.
            busy.countDown();
            runUntil(second::isFinishing, 60000);
        } finally {
            // A second countDown is harmless on an open latch and frees the pool threads if an
            // assertion above fails.
            busy.countDown();
        }
    }

    /**
     * Keeps the list order of the group, so callers compare order as well as content.
     */
    private static List<String> packages(ScanVirusResultBean group) {
        List<String> names = new ArrayList<>();
        for (VirusBean bean : group.getVirusBeanList()) {
            names.add(bean.getPackageName());
        }
        return names;
    }

    // ---- shared by the antivirus job tests ----

    /**
     * Each test is a new app process: the manager singleton forgets the app, engine binding and
     * flags a previous test in this JVM left behind.
     */
    public static void freshProcess() throws Exception {
        // Fields are set by name through reflection; a renamed field in VirusScanManager makes
        // getDeclaredField throw and every test fail in setUp.
        VirusScanManager manager = VirusScanManager.getInstance();
        set(manager, "appContext", RuntimeEnvironment.getApplication());
        set(manager, "antivirusEngine", null);
        set(manager, "updating", false);
        set(manager, "engineUpdateListener", null);
        set(manager, "realtimeCallback", null);
        set(null, "lastUpdateTipTime", -1L);
        set(null, "firstScan", true);
        // engineReady and dbReady are public static flags, so they are set directly.
        VirusScanManager.engineReady = false;
        VirusScanManager.dbReady = false;
        KeyValueCache cache = KeyValueCache.getInstance();
        // Baseline cache values: real-time protection on, no new library known, update size 0, tip
        // time -1 and key_virus_update true; single tests override some of these after the reset.
        cache.putBoolean("key_realtime_protect", true);
        cache.putBoolean("key_virus_has_newversion", false);
        cache.putLong("key_virus_updatesize", 0);
        cache.putLong("key_last_show_updatevirus_time", -1);
        cache.putBoolean("key_virus_update", true);
    }

    /**
     * A null target sets a static field such as lastUpdateTipTime or firstScan; fields are looked
     * up on VirusScanManager only.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = VirusScanManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** An installed app whose APK file exists, labelled as given. */
    public static void installApp(String packageName, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        // The APK file only holds the package name's bytes, but it exists at sourceDir, so code
        // that opens the app's file finds a real path.
        Files.write(apk.toPath(), packageName.getBytes(StandardCharsets.UTF_8));
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        // nonLocalizedLabel gives the shown label without any resource lookup.
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    /** The system removing a package: gone from the package manager, then the broadcast. */
    public static void removeApp(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        // The package is removed before the broadcast, so a receiver that queries the package
        // manager already finds it gone.
        shadowOf(app.getPackageManager()).removePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        // Idling the main looper delivers the broadcast before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's installed signature list (avl/android/test.avl) and its avllib.conf version. */
    public static void installSignatures(String version, String... lines) throws Exception {
        // The directory matches avlDir in the update tests, so both write to and read from the
        // same signature library.
        File avl = new File(AvEngineHelper.getEngineDir(new EngineContext(RuntimeEnvironment.getApplication()), 2), "avl");
        new File(avl, "android").mkdirs();
        new File(avl, "conf").mkdirs();
        // Lines are joined with newlines and end with one, and the file is overwritten on each
        // call.
        Files.write(new File(avl, "android/test.avl").toPath(),
                (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        // The conf file holds just "version=" and the value, with no newline.
        Files.write(new File(avl, "conf/avllib.conf").toPath(), ("version=" + version).getBytes(StandardCharsets.UTF_8));
    }

    /** A zip archive of the given entry names and texts. */
    public static byte[] zip(String... namesAndBodies) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the zip's central directory before the
        // bytes are taken.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments alternate entry name and body; an odd count makes the last read of i + 1
            // throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndBodies.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndBodies[i]));
                out.write(namesAndBodies[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x writes each byte, negatives included, as two lowercase hex digits, so the
            // 32-byte digest gives a 64-character string.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Runs the main looper in 50 ms steps (background threads get real time) until done. */
    public static void runUntil(BooleanSupplier done, long maxMillis) throws Exception {
        // The limit counts fake main-looper time: 60000 allows 1200 passes of 50 ms, each with a 5
        // ms real sleep so background threads can work.
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // A last idle runs whatever is due now before the final check, which fails with the limit
        // in its message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in " + maxMillis + " ms", done.getAsBoolean());
    }
}
