/*
 * Runs the permission guide end to end under Robolectric, playing the system's part by hand. Each
 * test builds a host activity, creates a guide for type 0 (usage access), and in one case also
 * type 1 (notification listener), as the settings actions opened show. It starts the guide, builds
 * the helper activity from the intent the host started, and pauses that activity as settings open
 * over it. Advancing the main looper lets the guide's polling see grants made by changing the
 * app-op or the secure setting. A shared listener records every report as a string, so each test
 * can compare the exact order of state and finish events.
 */
package com.ralrilor.app.permissionlib.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import permission.guide.WindowGuide;

/** K5: the guide as the app's screens run it; Home or a collected host ends it quietly. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Each report becomes one string, for example "state 0 true", so whole event sequences compare
     * with one toString.
     */
    private final IPSChangedListener listener = new IPSChangedListener() {
        public void onStateChanged(int type, boolean granted) {
            events.add("state " + type + " " + granted);
        }

        public void onRequestFinished(boolean allGranted) {
            events.add("finished " + allGranted);
        }
    };

    /**
     * Both permissions start off: the usage app-op ignored and the listener list empty, so neither
     * poll sees a grant until a test sets one.
     */
    @Before
    public void nothingGranted() throws Exception {
        usage(AppOpsManager.MODE_IGNORED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    /**
     * Sets the usage-stats app-op for this app's own uid and package, the pair the permission
     * check is expected to read.
     */
    private void usage(int mode) throws Exception {
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), mode);
    }

    /**
     * Advances the paused main looper by simulated time only, running any delayed poll tasks due
     * in that window.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the guide; returns the helper page, with settings opened over it. */
    private ActivityController<PermissionHelperActivity> startGuide(PermissionGuideHelper guide, Activity host) {
        // The requesting flag and the host's next started activity are read right after start, so
        // start must launch the helper and set the flag at once.
        guide.start(listener);
        Intent toHelper = shadowOf(host).getNextStartedActivity();
        assertTrue(PermissionUtils.isRequesting());
        // The helper page, declared as one instance that a relaunch brings back.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(toHelper, 0).activityInfo.launchMode);
        ActivityController<PermissionHelperActivity> helper = Robolectric.buildActivity(PermissionHelperActivity.class, toHelper).setup();
        // On setup the helper at once opens the settings page for the first type.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(helper.get()).getNextStartedActivity().getAction());
        // Pausing and stopping the helper is what a settings screen covering it would do; after
        // 700 ms the guide is expected to have moved on to WindowGuide.
        helper.pause().stop();
        idleFor(700);
        assertTrue(guide.currentStep instanceof WindowGuide);
        return helper;
    }

    /** The poll brings the helper page back (the same instance). */
    private static void comeBack(ActivityController<PermissionHelperActivity> helper) {
        // The helper's own context launches the intent that brings it back, so it is read from the
        // helper's shadow rather than the host's.
        Intent back = shadowOf(helper.get()).getNextStartedActivity();
        assertEquals(PermissionHelperActivity.class.getName(), back.getComponent().getClassName());
        // A missing extra reads as false here, so this holds both when the flag is absent and when
        // it is set to false.
        assertFalse(back.getBooleanExtra("KEY_FINISH_SELF", false));
        // A single-task activity gets the new intent on the existing instance and then restarts
        // and resumes, so the same controller stays valid.
        helper.newIntent(back).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantsSeenByPollingWalkBothStepsAndReportSuccess() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionGuideHelper guide = PermissionGuideFactory.createHelper(host, 0, 1);
        ActivityController<PermissionHelperActivity> helper = startGuide(guide, host);
        // 1.5 s with nothing granted must produce no report, so polling alone does not fire
        // events.
        idleFor(1500);
        assertTrue(events.isEmpty());

        usage(AppOpsManager.MODE_ALLOWED);
        // Within 600 ms of the grant the poll reports type 0, before the helper comes back.
        idleFor(600);
        assertEquals("[state 0 true]", events.toString());
        comeBack(helper);
        // Coming back after the first grant leads to the second type's settings page.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(helper.get()).getNextStartedActivity().getAction());
        helper.pause().stop();

        // The entry is this app's package followed by a service path; the grant is seen only once
        // this value is in the secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.module.notification.service.NoxNotificationListenerService");
        idleFor(600);
        comeBack(helper);
        // Both state reports come in order, then a single finish with true once every requested
        // type is held.
        assertEquals("[state 0 true, state 1 true, finished true]", events.toString());
        assertTrue(helper.get().isFinishing());
        assertFalse(PermissionUtils.isRequesting());
        assertTrue(PermissionActionManager.hasAllPermission());
    }

    @Test
    public void homeKeyOrCollectedHostEndsTheGuideWithoutReport() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only type 0 is requested, so one grant would be enough to finish if the guide were still
        // running.
        PermissionGuideHelper guide = PermissionGuideFactory.createHelper(host, 0);
        ActivityController<PermissionHelperActivity> helper = startGuide(guide, host);
        // Home is sent as the system sends it, a close-system-dialogs broadcast whose reason extra
        // is "homekey".
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.get().isFinishing());
        assertFalse(PermissionUtils.isRequesting());
        // Granting after Home must bring no late report, so polling has stopped as well.
        usage(AppOpsManager.MODE_ALLOWED);
        idleFor(1500);
        assertTrue(events.isEmpty());
        helper.destroy();

        // Started again; then the host screen is collected while the user is in settings.
        usage(AppOpsManager.MODE_IGNORED);
        // The same guide object is started again, so a Home stop must leave it able to restart.
        helper = startGuide(guide, host);
        // Clearing the host reference acts as if the host screen had been garbage collected;
        // within 600 ms the helper should finish by itself.
        guide.activityRef.clear();
        idleFor(600);
        assertTrue(helper.get().isFinishing());
        helper.destroy();
        usage(AppOpsManager.MODE_ALLOWED);
        idleFor(1500);
        assertTrue(events.isEmpty());
    }
}
