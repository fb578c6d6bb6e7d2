/*
 * Drives the install-junk flow end to end under Robolectric. Each test writes an installer APK
 * into the external Download folder and registers it with the shadow package manager. It then
 * installs the package and sends ACTION_PACKAGE_ADDED. The first test starts with no tip time
 * stored and expects the tip screen, whose clean button opens MainActivity. The second stamps
 * today's tip time first and expects a notice only when an APK is found and the delete-APK switch
 * is on. setUp and tearDown load and clear the junk rule table and wipe the three setting rows
 * through forget.
 */
package com.zennolix.privacy.free.module.setting.navigation;

import static com.zennolix.privacy.free.common.broadcast.PackageEventJobTest.text;
import static com.zennolix.privacy.free.common.broadcast.PackageEventJobTest.waitForNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.ShadowNativeUtils;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.setting.InstallJunkTipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * An app is installed while its installer APK still lies in a junk folder; once a day a tip
 * screen offers the clean, otherwise a notice does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallJunkJobTest {
    /**
     * Setting keys reset around every test: a tip time left by the first test would send the other
     * straight to the notice path, and a false key_delete_apk would suppress its notices.
     */
    private static final String[] KEYS = {"key_delete_apk", "lastCleanTime", "key_install_tip_time"};
    private Application app;
    private File downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Download under the shadow external storage root; the folder must exist before
        // leaveInstaller writes APKs into it, hence mkdirs.
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        // The "other" junk rules name the download folder.
        ShadowNativeUtils.supplyRuleTables(null, "brule\tother\nrule\t/Download\n");
        forget(KEYS);
    }

    @After
    public void tearDown() {
        // Undoes the rule table supplied in setUp so it does not carry over to other tests.
        ShadowNativeUtils.supplyRuleTables(null, null);
        forget(KEYS);
        // Clears the lock and notification-app records the app keeps for the four packages these
        // tests install, so the next test starts without them.
        for (String pkg : new String[]{"com.example.notes", "com.example.maps", "com.example.clock", "com.example.radio"}) {
            AppLockManager.getInstance().deleteByPackage(pkg);
            NotificationAppManager.getInstance().deleteAppByPackage(pkg);
        }
    }

    @Test
    public void firstInstallOfTheDayShowsTipWhoseCleanButtonOpensJunkClean() throws Exception {
        leaveInstaller("com.example.notes", "Notes", 3 * 1024);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));

        Intent tip = null;
        // Polls for the started tip for up to 100 rounds of 20 ms (about 2 s), idling the main
        // looper each round so work posted back from the package-added handling gets to run.
        for (int i = 0; i < 100 && tip == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tip = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(tip);
        assertEquals(InstallJunkTipActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue((tip.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The tip time may be written after the screen is started, so this waits up to 250 × 20 ms
        // (5 s) for a positive value before checking it falls within the last minute.
        for (int i = 0; i < 250 && KeyValueCache.getInstance().getLong("key_install_tip_time") <= 0L; i++) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - KeyValueCache.getInstance().getLong("key_install_tip_time") < 60_000);

        Activity screen = Robolectric.buildActivity(InstallJunkTipActivity.class, tip).setup().get();
        // 3 * 1024 bytes is shown as 3.0KB, with the label taken from the package's
        // nonLocalizedLabel.
        assertEquals("Notes left 3.0KB of junk files", ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString());
        Method save = AppStartTest.class.getDeclaredMethod("save", Activity.class, String.class);
        save.setAccessible(true);
        save.invoke(null, screen, "install_junk_tip");

        // The clean button hands MainActivity a different type extra from the notice's content
        // intent in the next test (1221683 here, 1221682 there) and finishes the tip.
        screen.findViewById(R.id.tv_clean).performClick();
        Intent clean = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(1221683, clean.getIntExtra("type", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterInstallsThatDayGetANoticeOnlyWhenTheirInstallerIsFoundAndTheSwitchIsOn() throws Exception {
        // A tip time of now means the once-a-day tip was already shown today, so this install
        // takes the notice path.
        KeyValueCache.getInstance().putLong("key_install_tip_time", System.currentTimeMillis());
        leaveInstaller("com.example.maps", "Maps", 2 * 1024 * 1024);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        Notification notice = waitForNotice(17094);
        assertNotNull(notice);
        assertEquals("Maps left 2.0MB of junk files", text(notice, R.id.tv_desc));
        assertEquals(1221682, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("type", 0));

        // No installer left behind: nothing to offer.
        nm().cancelAll();
        // The Maps notice was cleared just above, so the null check below can only fail on a new
        // notice with that id; Clock is installed with no APK written to Download.
        install("com.example.clock", "Clock");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        assertNull(waitForNotice(17094));

        // "Delete installer APKs" switched off in the settings.
        KeyValueCache.getInstance().putBoolean("key_delete_apk", false);
        // The tip time is still today's, so only the switch keeps Radio's 4096-byte APK from
        // producing a notice.
        leaveInstaller("com.example.radio", "Radio", 4096);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
        assertNull(waitForNotice(17094));
    }

    /** Installs the package and leaves its installer APK of the given size in Download. */
    private void leaveInstaller(String pkg, String label, int size) throws Exception {
        // Only the size matters: the file holds size zero bytes and is named after the label, e.g.
        // Notes.apk with 3072 bytes.
        File apk = new File(downloads, label + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        // Makes getPackageArchiveInfo for this path return the same package name and label as the
        // installed app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), packageInfo(pkg, label));
        install(pkg, label);
    }

    private void install(String pkg, String label) {
        shadowOf(app.getPackageManager()).installPackage(packageInfo(pkg, label));
    }

    private static PackageInfo packageInfo(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The installed copy lives under /data/app, outside Download, so the only APK the Download
        // rule can match is the one leaveInstaller writes.
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        return info;
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Back to a fresh install for these settings: the app database outlives each test in this JVM. */
    static void forget(String... keys) {
        for (String key : keys) {
            GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
