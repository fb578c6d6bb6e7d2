/*
 * Drives the junk scan and delete both through the real screens and through CleanFileHelper
 * directly. Apps are installed in the shadow package manager, files are written under external
 * storage, and rule tables are fed to ShadowNativeUtils. scanFromHome goes from MainActivity's
 * clean button to PhoneCleanActivity's result list, and the scan and delete tests share it.
 * scanDirect runs the helper without a screen for the rule-matching cases. The other phone-clean
 * test classes reuse the static helpers (install, file, waitFor, nextStarted, save) and call
 * freshInstall and tearDown to reset the shared tables and statics.
 */
package com.zennolix.privacy.free.module.phoneclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.ShadowNativeUtils;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Junk scan and junk delete, started from the home screen's clean button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JunkCleanJobsTest {

    /** A rule table of the test's own (id, path, name, package; sections cache/app/ad/other). */
    static final String TABLE = "brule\tcache\n"
            + "1\t/Android/data/com.example.game/cache\tGame cache\tcom.example.game\n"
            + "brule\tapp\n"
            + "2\t/oldapp/tmp\tOld app files\tcom.example.gone\n"
            + "brule\tad\n"
            + "3\t/adcache\tAd cache\tad\n"
            + "brule\tother\n"
            + "4\t/Download\tDownloads\tapk\n";

    /** Clears what the process keeps between tests (one process per app on a device). */
    @Before
    public void freshInstall() {
        // GreenDao tables keep their rows across tests in the process, so each DAO the tests fill
        // is emptied: key-value caches, clean history, clean items, memory list and whitelist.
        GreenDaoManager db = GreenDaoManager.getInstance();
        db.getLongCacheDao().deleteAll();
        db.getStringCacheDao().deleteAll();
        db.getCleanPhoneItemDao().deleteAll();
        db.getCleanItemDao().deleteAll();
        db.getMemoryDao().deleteAll();
        db.getCleanWhiteListDao().deleteAll();
        WhiteListManager.cleanWhiteList.clear();
        // cacheResults is static and holds app caches found by earlier scans; the system-cache
        // test counts its entries.
        CleanFileHelper.cacheResults.clear();
        // The private static installed-package list is reached by reflection and emptied, so
        // packages from an earlier test are not still listed.
        ReflectionHelpers.<List<?>>getStaticField(InstalledPackageCache.class, "installedPackages").clear();
    }

    @After
    public void tearDown() {
        // Passing null for both tables removes the rule table, which the no-rule test relies on.
        ShadowNativeUtils.supplyRuleTables(null, null);
    }

    @Test
    public void junkScanFromHomeListsCacheResidueAdsApksAndSystemCache() throws Exception {
        PhoneCleanActivity clean = scanFromHome();
        save(clean, "junk_scan_result");
        // The scan's types come in TABLE's section order: cache, app, ad, other.
        List<CleanType> types = helper(clean).getCleanTypes();
        // cache: the game's folder and the app caches over 16 KB ("System cache"); residue of an
        // app not installed; the ad folder; the APK in Download.
        assertEquals(1000 + 300 * 1024, types.get(0).totalSize);
        assertEquals(250, types.get(1).totalSize);
        assertEquals(400, types.get(2).totalSize);
        assertEquals(600, types.get(3).totalSize);
        assertEquals("old.apk", types.get(3).cleanItems.get(0).name);
        // The expected header is built with getTotalFileSizeSB from 309,450 bytes, the sum of the
        // four sections, rather than from a fixed string.
        assertEquals(FileUtils.getTotalFileSizeSB(1000 + 300 * 1024 + 250 + 400 + 600, 3.5f).toString(),
                ((TextView) clean.findViewById(R.id.tv_total_garbage2)).getText().toString());
    }

    @Test
    public void junkDeleteRemovesCheckedFilesAndOpensResultPage() throws Exception {
        PhoneCleanActivity clean = scanFromHome();
        // Starts the delete of the checked items; the activity finishes once it is done.
        clean.findViewById(R.id.tv_clean_garbage).performClick();
        waitFor(clean::isFinishing);
        // Each rule folder is removed as a whole, while in Download only the APK is removed.
        for (String path : new String[]{"Android/data/com.example.game/cache", "oldapp/tmp", "adcache", "Download/old.apk"}) {
            assertFalse(path, new File(Environment.getExternalStorageDirectory(), path).exists());
        }
        assertNotNull(nextStarted(HandleSuccessActivity.class));
        // Without the accessibility service the app caches stay for the system-cache page.
        assertEquals(300 * 1024, KeyValueCache.getInstance().getLong("system_cache"));
        // One clean-history row is written per rule section, and TABLE has four.
        assertEquals(4, GreenDaoManager.getInstance().getCleanPhoneItemDao().loadAll().size());
    }

    @Test
    public void ruleSectionsWildcardsWhitelistAndRecentCleanSkips() throws Exception {
        // These apps report no cache bytes, so the cache section holds only rule matches;
        // com.example.other is never installed.
        for (String pkg : new String[]{"com.example.game", "com.example.kept", "com.example.white"}) {
            install(pkg, 0);
        }
        file("Android/data/com.example.game/cache/a", 100);
        file("Android/data/com.example.other/cache/b", 50);
        file("Android/data/com.example.game/files/x.log", 30);
        file("Android/data/com.example.game/files/y.txt", 7);
        file("Android/data/com.example.kept/cache/c", 40);
        file("Android/data/com.example.white/cache/d", 60);
        file("leftover/old.tmp", 20);
        file("leftover/keep.dat", 5);
        // "|||" splits a rule path into a base folder, a regex for the folder below it and, in
        // rule 12, a regex for file names, so rule 12 takes x.log but not y.txt. The null second
        // argument leaves the other table unset.
        ShadowNativeUtils.supplyRuleTables("brule\tcache\n"
                + "10\t/Android/data|||com\\.example\\.(game|other)/cache\tWild cache\tcom.example.game\t2\n"
                + "11\t/Android/data/com.example.game/cache\tSame path again\tcom.example.game\n"
                + "12\t/Android/data|||com\\.example\\.game/files|||.*\\.log\tLogs\tcom.example.game\t2\n"
                + "13\t/Android/data/com.example.kept/cache\tKept\tcom.example.kept\n"
                + "14\t/Android/data/com.example.white/cache\tWhite\tcom.example.white\n"
                + "brule\tapp\n"
                + "20\t/leftover|||.*\\.tmp\tLeftovers\tcom.example.gone\t2\n", null);
        GreenDaoManager.getInstance().getMemoryDao().insert(new MemoryBean(null, "com.example.kept", "Kept", 0, false));
        WhiteListManager.cleanWhiteList.add("com.example.white");

        List<CleanType> types = scanDirect();
        // One group for the game: its cache, the other folder the wildcard matched, the .log file;
        // the same path under a second rule once; kept (memory list) and whitelisted apps skipped.
        assertEquals(2, types.get(0).cleanItems.size());
        // The first cache item is the "nox_system" group, which has no sizes here because every
        // app reports 0 cache bytes.
        assertEquals("nox_system", types.get(0).cleanItems.get(0).getPackageName());
        assertEquals("com.example.game", types.get(0).cleanItems.get(1).getPackageName());
        // cleanAction lists three paths: the game's cache, com.example.other's cache that rule
        // 10's regex matched, and x.log.
        assertEquals(3, ((List<?>) types.get(0).cleanItems.get(1).cleanAction).size());
        // 100 + 50 + 30 = 180. Rule 11's repeated path adds nothing, and the 40- and 60-byte
        // caches of the kept and whitelisted apps are left out.
        assertEquals(100 + 50 + 30, types.get(0).totalSize);
        // Only old.tmp (20 bytes) matches rule 20's .tmp regex; keep.dat's 5 bytes stay.
        assertEquals(20, types.get(1).totalSize);

        // Both categories cleaned a moment ago: the next scan skips them.
        long now = System.currentTimeMillis();
        // Two history rows stamped with the current time, one for each of the first two sections,
        // carrying the sizes just found (180 and 20).
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplaceInTx(
                new CleanPhoneItem(0, 0, 0, now, 180), new CleanPhoneItem(1, 1, 0, now, 20));
        types = scanDirect();
        assertEquals(0, types.get(0).totalSize);
        assertEquals(0, types.get(1).totalSize);
    }

    @Test
    public void withoutRuleTableTheScanEndsClean() throws Exception {
        // This 100-byte file sits on a path TABLE would match, but with no table loaded every
        // section totals 0.
        file("Android/data/com.example.game/cache/a", 100);
        for (CleanType type : scanDirect()) {
            assertEquals(0, type.totalSize);
        }
    }

    /** The scan as PhoneCleanActivity runs it when usage access is refused ("ordinary clean"). */
    static List<CleanType> scanDirect() throws Exception {
        // The helper is built with 1 and told step 1 is done before startScan, and scan state 2 is
        // polled before the types are read.
        CleanFileHelper helper = new CleanFileHelper(1);
        helper.onScanStepDone(1);
        helper.startScan();
        waitFor(() -> helper.getScanState() == 2);
        return helper.getCleanTypes();
    }

    /** Home, clean button, the junk scan until its result list shows. */
    static PhoneCleanActivity scanFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage read and write are granted before the home screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // com.example.game's 1000-byte cache is under the 16 KB floor, while com.example.big's 300
        // KB counts; each file below matches one TABLE rule.
        install("com.example.game", 1000);
        install("com.example.big", 300 * 1024);
        file("Android/data/com.example.game/cache/a.tmp", 1000);
        file("oldapp/tmp/b.log", 250);
        file("adcache/ad.bin", 400);
        file("Download/old.apk", 600);
        ShadowNativeUtils.supplyRuleTables(TABLE, null);

        TestHost.bindOwnServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_clean).performClick();
        // The activity is built from the intent the clean button started, so it gets the extras
        // the home screen set.
        PhoneCleanActivity clean = Robolectric.buildActivity(PhoneCleanActivity.class,
                nextStarted(PhoneCleanActivity.class)).setup().get();
        // First visit: a permission sheet (overlay, accessibility) still missing is closed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet != null && sheet.isShowing()) {
            sheet.findViewById(R.id.iv_close).performClick();
        }
        ViewFlipper flipper = clean.findViewById(R.id.ll_root);
        // Child 1 of the ll_root flipper is the result list, shown once the background scan ends.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // nextStarted(Object.class) matches no component, so it drains every plain start and
        // returns null. The loop therefore repeats only while for-result starts remain, and it
        // ends with both queues empty.
        while (shadowOf(clean).getNextStartedActivityForResult() != null || nextStarted(Object.class) != null) {
            // what was started before (permission screens) is out of the way
        }
        return clean;
    }

    /** The next activity the app started of that class, skipping others (null if none). */
    public static Intent nextStarted(Class<?> cls) {
        // Idling first runs posted tasks, so starts queued on the main looper are recorded before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        return next;
    }

    static CleanFileHelper helper(PhoneCleanActivity activity) {
        // Reads the activity's private cleanFileHelper field by reflection.
        return ReflectionHelpers.getField(activity, "cleanFileHelper");
    }

    public static void save(Activity activity, String name) {
        // Calls AppStartTest's static save reflectively with the activity and the name.
        ReflectionHelpers.callStaticMethod(AppStartTest.class, "save",
                ReflectionHelpers.ClassParameter.from(Activity.class, activity),
                ReflectionHelpers.ClassParameter.from(String.class, name));
    }

    public static File file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first, since tests write deep paths such as
        // Android/data/<pkg>/cache.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes size zero bytes, so the file's length equals size.
            out.write(new byte[size]);
        }
        return f;
    }

    /** An installed app with that cache size in its storage stats. */
    public static void install(String pkg, long cacheBytes) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        // Stats are registered for the default storage volume and the current user.
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Runs the main looper and lets background threads work, up to about 14 s. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Each round advances the main looper's clock by 50 ms and sleeps 20 ms of real time for
        // worker threads, so 200 rounds add up to 10 s of looper time and 4 s of sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final round posted before the condition is checked one
        // more time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
