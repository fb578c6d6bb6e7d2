/*
 * Robolectric tests that run the app-lock keep-alive path end to end. setUp empties stored state,
 * installs and locks one app, grants usage access and binds the ad-process services. The first two
 * tests deliver the WorkService start and fake a foreground usage event. They then wait for the
 * lock activity intent the worker starts, build that activity from it, draw a pattern or type a
 * PIN, and check AppLockHelper's current-package and temp-unlock state. The third test calls the
 * lock decision directly through locks(). Static singletons and LockTestSupport's list of started
 * intents outlive a test, so freshInstall runs before each test and keep-alive is stopped after
 * it.
 */
package com.zennolix.privacy.free.module.applock;

import static com.zennolix.privacy.free.module.applock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrilor.mobile.keepalive.KeepWorkHelper;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.ads.activity.NoxAdsInitActivity;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.*;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.applock.service.WorkService;
import com.zennolix.privacy.free.module.home.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The keep-alive worker finds a locked app in front and puts the lock screen over it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class LockScreenJobTest {
    /**
     * The package under lock; setUp installs it with the label WhatsApp, and the lock page must
     * show that label.
     */
    private static final String LOCKED = "com.whatsapp";
    /**
     * Milliseconds of main-looper clock moved per wait step, so the worker's looper-scheduled
     * ticks fire while a test waits.
     */
    private static final long TICK = 150;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs first, because every later step writes into the tables and flags it empties.
        freshInstall();
        installApp(LOCKED, "WhatsApp");
        // Loaded after installApp, so the new package is in the list before setLocked marks it.
        AppListLoader.getInstance().loadAppList();
        AppLockManager.getInstance().setLocked(LOCKED, true);
        allowUsageAccess();
        TestHost.bindOwnServices("com.zennolix.privacy.free.common.ads.service.MainProcessService",
                "com.zennolix.privacy.free.common.ads.service.AdsProcessService");
    }

    @After
    public void tearDown() {
        // Stops the worker so its ticks do not carry on into the next test.
        KeepAliveManager.getInstance().stopKeepAlive(app);
    }

    /** Home starts keep-alive; the locked app comes to front; the right pattern lets it through until screen-off. */
    @Test
    public void tickLocksForegroundAppUntilRightPatternAndAgainAfterScreenOff() throws Exception {
        // Cells 0, 3, 6, 7 stored as the pattern; the true flag is paired with patterns here and
        // false with the PIN below.
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main process's bind makes the ad process open its init page, which binds back.
        open(NoxAdsInitActivity.class);
        startWorkService();
        foreground(LOCKED);

        // Waits in TICK steps for the worker's start; the intent carries the package, the stored
        // password and NEW_TASK.
        Intent lockIntent = started(PatternUnLockActivity.class, TICK);
        assertEquals(LOCKED, lockIntent.getStringExtra("lock_package_name"));
        assertEquals(AppLockHelper.getPatternPassword(), lockIntent.getStringExtra("lock_pwd"));
        assertTrue((lockIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<PatternUnLockActivity> lock = Robolectric.buildActivity(PatternUnLockActivity.class, lockIntent).setup();
        idle();
        PatternUnLockActivity screen = lock.get();
        assertEquals("WhatsApp", text(screen, R.id.unlock_text));
        // The flag set while a lock page shows is the one that lockDecisionTimingRules shows
        // blocking a second launch.
        assertTrue("no second lock screen while one shows", AppLockHelper.isTempUnlocked());
        AppStartTest.save(screen, "patternunlock");
        // A wrong pattern leaves the page open and puts pwd_error in the top line.
        draw(screen.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        shows(screen, R.string.pwd_error);
        draw(screen.findViewById(R.id.unlock_lock_view), 0, 3, 6, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(screen.isFinishing());
        lock.pause().stop().destroy();
        // The unlocked app becomes the current package, the just-let-through case that
        // lockDecisionTimingRules shows is not locked again.
        assertEquals(LOCKED, AppLockHelper.getCurrentPackage());

        // The app stays in front: the worker keeps ticking and lets it through.
        drainStarted();
        // Ten steps of 150 ms, 1.5 s of looper time, with short real sleeps so the worker's real
        // threads get to run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
            Thread.sleep(30);
        }
        assertFalse(drainStarted().contains(PatternUnLockActivity.class.getName()));
        assertTrue(AppLockManager.getInstance().findByPackage(LOCKED).getLastUnLockTime() > 0L);
        // Screen-off ends the let-through, so the next tick starts the lock page again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(started(PatternUnLockActivity.class, TICK));
    }

    /** A fresh lock-screen process gets the PIN mode from the main process once bound; the worker's idle period ends with access back. */
    @Test
    public void lockScreenTakesPinModeFromMainProcess() throws Exception {
        AppLockHelper.savePassword("1357", 0, false);
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
        KeyValueCache.getInstance().putBoolean("key_has_unlocked", true);
        // With usage access ignored, the worker cannot read usage and falls back to its idle
        // period.
        usageAccess(AppOpsManager.MODE_IGNORED);
        KeepAliveManager.getInstance().startKeepAlive(app);
        startWorkService();
        // Waits until the worker's interval is the idle one, workInterval.
        waitFor("idle period", () -> KeepWorkHelper.currentInterval == KeepWorkHelper.workInterval, TICK);
        allowUsageAccess();
        foreground(LOCKED);
        // One full idle interval of looper time, so the idle-period tick runs after access is
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KeepWorkHelper.workInterval));

        Intent lockIntent = started(PatternUnLockActivity.class, TICK);
        // Once that tick finds access again, the interval returns to defaultInterval.
        assertEquals(KeepWorkHelper.defaultInterval, KeepWorkHelper.currentInterval);
        assertEquals(AppLockHelper.getNumberPassword(), lockIntent.getStringExtra("lock_pwd"));
        PatternUnLockActivity screen = Robolectric.buildActivity(PatternUnLockActivity.class, lockIntent).setup().get();
        idle();
        View keys = screen.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keys.getVisibility());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.unlock_lock_view).getVisibility());
        // The right PIN finishes the page directly, without the confirm dialog the pattern path
        // shows.
        type(keys, "1357");
        assertTrue(screen.isFinishing());
        assertEquals(LOCKED, AppLockHelper.getCurrentPackage());
    }

    /** The lock decision: "lock promptly" relocks unless the app is the one just let through; "delay" waits 3 minutes. */
    @Test
    public void lockDecisionTimingRules() throws Exception {
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
        // The current package is the app just let through, so it is not locked again.
        AppLockHelper.setCurrentPackage(LOCKED);
        assertFalse(locks(LOCKED));
        AppLockHelper.setCurrentPackage("");
        assertTrue(locks(LOCKED));
        // The app's own package does not get a lock page.
        assertFalse(locks(app.getPackageName()));
        AppLockHelper.setTempUnlocked(true);
        assertFalse("a lock screen already shows", locks(LOCKED));
        AppLockHelper.setTempUnlocked(false);

        // False here is what choosing the delay option writes in the settings test, so delay
        // timing applies.
        KeyValueCache.getInstance().putBoolean("key_lock_setup", false);
        // 170 000 ms since the last unlock is inside the 180 000 ms (3 minute) window, so no lock;
        // 190 000 ms is past it, so it locks.
        AppLockManager.getInstance().setLastUnlockTime(LOCKED, System.currentTimeMillis() - 170000L);
        assertFalse(locks(LOCKED));
        AppLockManager.getInstance().setLastUnlockTime(LOCKED, System.currentTimeMillis() - 190000L);
        assertTrue(locks(LOCKED));
        // Once the app is no longer locked, no lock page starts whatever its last unlock time.
        AppLockManager.getInstance().setLocked(LOCKED, false);
        assertFalse(locks(LOCKED));
    }

    /**
     * Sets the last unlocked package to a launcher so the just-let-through check cannot match. It
     * discards earlier starts, calls the decision, and reports whether a PatternUnLockActivity
     * start resulted.
     */
    private boolean locks(String pkg) {
        AppLockHelper.setLastUnlockedPackage("com.android.launcher");
        drainStarted();
        AppLockHelper.launchUnlockIfNeeded(app, pkg);
        return drainStarted().contains(PatternUnLockActivity.class.getName());
    }

    /** Plays the system: delivers the app's start of the keep-alive service. */
    private void startWorkService() throws Exception {
        // A one-element array lets the lambda below assign the result.
        Intent[] work = new Intent[1];
        waitFor("WorkService start", () -> {
            // Takes every queued service start and keeps the last one aimed at WorkService; other
            // starts are thrown away.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                work[0] = WorkService.class.getName().equals(next.getComponent().getClassName()) ? next : work[0];
            }
            return work[0] != null;
        });
        // Creates the service and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(WorkService.class, work[0]).create().startCommand(0, 1);
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event at the current time to the shadow usage stats, making pkg
     * the newest app in front.
     */
    private void foreground(String pkg) {
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }
}
