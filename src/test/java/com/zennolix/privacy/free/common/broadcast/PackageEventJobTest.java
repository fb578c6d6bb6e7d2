/*
 * Checks how the app reacts to the system's package-added and package-removed broadcasts, driving
 * them through Robolectric's package manager and main looper. Each test installs or deletes a
 * package, sends the broadcast and then polls until the lock list and the PackageChecker flags
 * change; the removal case also waits for a posted notification and an UnInstallSucEvent. Static
 * flags, a private static counter and two long-cache keys are reset around each test, because they
 * outlive a single test.
 */
package com.zennolix.privacy.free.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.home.checker.PackageChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The system's package broadcasts reach the receiver MyApplication registers; an installed
 * app joins the app lists, a removed one leaves them with a residue notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageEventJobTest {
    private Application app;
    /**
     * Filled by the EventBus subscriber and read by the test thread; the copy-on-write list lets
     * the two run on different threads without extra locking.
     */
    public final List<String> uninstalled = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field is private and static, so it is reset through reflection; a value left by an
        // earlier test could otherwise carry into this one.
        Field started = MyApplication.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.set(null, 0);
        // The first test waits for this flag to turn true, so it must start false.
        PackageChecker.hasWhatsapp = false;
        // The second test writes lastCleanTime; clearing it here and in tearDown keeps its
        // three-minute window from hiding the notice in the first test.
        forget("lastCleanTime", "key_uninstall_apk");
    }

    @After
    public void tearDown() {
        forget("lastCleanTime", "key_uninstall_apk");
    }

    @Subscribe
    public void onUninstalled(UnInstallSucEvent event) {
        uninstalled.add(event.getPkgName());
    }

    @Test
    public void installedAppJoinsListsAndRemovedAppLeavesThemWithResidueNotice() throws Exception {
        install("com.whatsapp", "WhatsApp");
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.whatsapp"));
        // The receiver's work finishes on later looper turns, so this polls for up to about ten
        // seconds instead of asserting at once.
        waitFor(() -> AppLockManager.getInstance().findByPackage("com.whatsapp") != null && PackageChecker.hasWhatsapp);
        assertEquals("WhatsApp", AppLockManager.getInstance().getAppName("com.whatsapp"));

        EventBus.getDefault().register(this);
        try {
            // The package is deleted before the broadcast, so the receiver sees it gone; the
            // update case in the other test leaves it installed instead.
            shadowOf(app.getPackageManager()).deletePackage("com.whatsapp");
            app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.whatsapp"));
            Notification residue = waitForNotice(17093);
            assertNotNull(residue);
            assertEquals("WhatsApp was removed and left junk files behind", text(residue, R.id.tv_desc));
            // The notice's tap intent must carry this "type" extra; 0 is the value read back when
            // the extra is missing.
            assertEquals(1221681, shadowOf(residue.contentIntent).getSavedIntent().getIntExtra("type", 0));
            waitFor(() -> AppLockManager.getInstance().findByPackage("com.whatsapp") == null && !PackageChecker.hasWhatsapp);
            // The first UnInstallSucEvent received must name the removed package.
            assertEquals("com.whatsapp", uninstalled.get(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void updatesAndStaleEventsAreIgnoredAndNoResidueNoticeRightAfterAClean() throws Exception {
        // Removal half of an update: the package is still installed, so it stays listed.
        install("jp.naver.line.android", "LINE");
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED, "jp.naver.line.android"));
        waitFor(() -> AppLockManager.getInstance().findByPackage("jp.naver.line.android") != null);
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "jp.naver.line.android"));
        // The notice is polled for about two seconds and must not appear, because the package is
        // still installed.
        assertNull(waitForNotice(17093));
        assertNotNull(AppLockManager.getInstance().findByPackage("jp.naver.line.android"));

        // An install event for a package that is gone again adds nothing.
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.gone"));
        // The check is true at once, so the loop never runs: this only idles the main looper once,
        // letting the queued broadcast be handled before the assert.
        waitFor(() -> true);
        assertNull(AppLockManager.getInstance().findByPackage("com.example.gone"));

        // Removed within three minutes of a junk clean: lists are cleaned, no notice.
        KeyValueCache.getInstance().putLong("lastCleanTime", System.currentTimeMillis());
        shadowOf(app.getPackageManager()).deletePackage("jp.naver.line.android");
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "jp.naver.line.android"));
        waitFor(() -> AppLockManager.getInstance().findByPackage("jp.naver.line.android") == null);
        assertNull(waitForNotice(17093));
        // Removing LINE must clear its flag even though no notice is posted.
        assertFalse(PackageChecker.hasLine);
    }

    /**
     * Registers a package with Robolectric's package manager; the label set here is the app name
     * the lists later report.
     */
    static PackageInfo install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    static Intent packageEvent(String action, String pkg) {
        // The system's package broadcasts carry the package name as a "package:" data URI, so the
        // receiver reads it from there.
        return new Intent(action, Uri.parse("package:" + pkg));
    }

    /** The notice with this id once it is posted, or null after two seconds. */
    public static Notification waitForNotice(int id) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 100 rounds of 20 ms give about two seconds; the main looper is idled on each round so
        // posts queued there get to run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The text of that view in the notice's layout. */
    public static String text(Notification notice, int viewId) {
        Application app = RuntimeEnvironment.getApplication();
        // Inflates the notice's RemoteViews into a throwaway parent so its views can be looked up
        // like a normal layout.
        View view = notice.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /**
     * Unlike Supplier, this lets the polled check throw checked exceptions.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds; it stops early once the check passes.
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, then an assertion, so a timeout fails the test instead of passing
        // silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.ok());
    }

    /** Back to a fresh install for these settings: the app database outlives each test in this JVM. */
    static void forget(String... keys) {
        for (String key : keys) {
            // Deletes every row of the long-value cache table that has this key.
            GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
