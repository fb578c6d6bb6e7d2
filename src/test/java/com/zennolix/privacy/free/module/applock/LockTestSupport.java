/*
 * Static helpers shared by the lock tests: resetting process-wide state, faking an installed app
 * and the usage-access switch, synthesising pattern and keypad touches, polling with a moving
 * looper clock, and tracking started activities. Started-activity intents move from the shadow
 * application's queue into one static list. started claims one matching intent from that list and
 * leaves the rest, drainStarted empties it, and freshInstall clears it. Every input helper idles
 * the main looper before and after so queued UI work settles.
 */
package com.zennolix.privacy.free.module.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.mobile.keepalive.KeepWorkHelper;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.ads.AdsProcessHelper;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

/** What the app-lock and gallery tests share: a fresh install, input on the lock widgets, waiting. */
public final class LockTestSupport {
    /**
     * Started-activity intents already taken from the shadow queue and not yet claimed; shared by
     * all callers in the process.
     */
    private static final List<Intent> seen = new ArrayList<>();

    private LockTestSupport() {
    }

    /** Process-wide state outlives a test: cleared as for a new install in new processes. */
    public static void freshInstall() throws Exception {
        // Empties the string, long and app-lock tables.
        GreenDaoManager db = GreenDaoManager.getInstance();
        db.getStringCacheDao().deleteAll();
        db.getLongCacheDao().deleteAll();
        db.getAppLockDao().deleteAll();
        AppLockHelper.setTempUnlocked(false);
        AppLockHelper.setCurrentPackage("");
        AppLockHelper.setLastUnlockedPackage("");
        // Zeroed so the loader's last load time is as in a new process.
        AppListLoader.lastLoadTime = 0L;
        seen.clear();
        set(AdsProcessHelper.getInstance(), "connected", false);
        set(AdsProcessHelper.getInstance(), "service", null);
        set(null, "defaultInstance", null);
        KeepWorkHelper.getInstance().stopWorker(null);
        // Stops the keep-alive worker and forgets its registered periodic workers.
        KeepWorkHelper.getInstance().getPeriodWorkers().clear();
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // A null owner means a static field on EventBus; otherwise the field must be declared on
        // the owner's own class, since getDeclaredField does not search superclasses.
        Field field = (owner == null ? EventBus.class : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** An installed app with a launcher activity. */
    public static void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers an activity named pkg + ".Main" with a MAIN/LAUNCHER filter, so launcher
        // queries list the app.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    public static void allowUsageAccess() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
    }

    /** The usage-access switch for this app in system settings. */
    public static void usageAccess(int mode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppOps modes are keyed by operation, uid and package, so the app's own uid is looked up
        // first.
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), mode);
    }

    /** Draws through the given cells (row * 3 + column) with one finger. */
    public static void draw(View view, int... cells) {
        idle();
        // Cells sit at 1/8, 4/8 and 7/8 of the width on both axes; cell 5 is row 1, column 2,
        // giving x = 7 * step and y = 4 * step.
        float step = view.getWidth() / 8f;
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell: DOWN at the first cell, MOVE at each later one, then
        // UP at the last cell again. Four cells give five events.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Event times rise by 1 ms per event, all from the same down time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, step * (cell % 3 * 3 + 1), step * (cell / 3 * 3 + 1), 0));
        }
        idle();
    }

    /** Taps the digits on the lock keypad. */
    public static void type(View keyboard, String digits) {
        idle();
        ViewGroup keys = (ViewGroup) keyboard;
        for (char c : digits.toCharArray()) {
            // For each digit, every key whose tv_num shows that digit gets a DOWN then an UP at
            // (5, 5); a digit with no key is skipped without error.
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView num = keys.getChildAt(i).findViewById(R.id.tv_num);
                if (num != null && num.getText().toString().equals(String.valueOf(c))) {
                    long t = SystemClock.uptimeMillis();
                    keys.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                    keys.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
                }
            }
        }
        idle();
    }

    /** The top line of a lock page shows the given message. */
    public static void shows(Activity page, int stringId) {
        assertEquals(page.getString(stringId), text(page, R.id.tv_top_desc));
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static void idle() {
        // Runs only tasks due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A step of 0 polls without moving the looper clock.
        waitFor(what, done, 0);
    }

    /** Idles the main looper until done (threads are real), up to 5 s; stepMillis moves the clock for Looper threads. */
    public static void waitFor(String what, BooleanSupplier done, long stepMillis) throws InterruptedException {
        // 250 tries with 20 ms real sleeps give about 5 s; the looper clock moves 250 * stepMillis
        // in all.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The first started activity that matches; the others stay for later calls. */
    public static Intent started(Predicate<Intent> match, long stepMillis) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor("an activity to start", () -> {
            drain();
            seen.stream().filter(match).findFirst().ifPresent(intent -> found[0] = intent);
            // While nothing matches, found[0] is null and remove returns false, so polling
            // continues; unmatched intents stay in seen.
            return seen.remove(found[0]);
        }, stepMillis);
        return found[0];
    }

    public static Intent started(Class<?> cls) throws InterruptedException {
        return started(cls, 0);
    }

    public static Intent started(Class<?> cls, long stepMillis) throws InterruptedException {
        // Intents with no explicit component never match.
        return started(i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()), stepMillis);
    }

    /** Follows the app into the activity it started. */
    public static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        // Waits without moving the clock, then builds the activity from the exact intent the app
        // started.
        T activity = Robolectric.buildActivity(cls, started(cls)).setup().get();
        idle();
        return activity;
    }

    /** Class names of the activities started and not yet taken; forgets them. */
    public static List<String> drainStarted() {
        drain();
        List<String> names = new ArrayList<>();
        // An intent with no component is listed as an empty string.
        seen.forEach(i -> names.add(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        seen.clear();
        return names;
    }

    private static void drain() {
        // Idles first so posted startActivity calls have run before the queue is read.
        idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            seen.add(next);
        }
    }
}
