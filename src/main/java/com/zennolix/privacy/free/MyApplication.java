/*
 * Sets up process-wide state when the app process starts and tracks which of its activities are
 * visible. onCreate stores the instance for the static context getters and initialises the context
 * holder and Firebase. It then registers ActivityCounter, which keeps a started-activity count and
 * the name of the resumed activity. Every process runs the analytics and keep-alive setup, passing
 * the main-process flag to analytics. Only the main process goes on to remote config, the package
 * receiver and the first-install timestamp, while isLockDisabled combines three checks from other
 * modules.
 */
package com.zennolix.privacy.free;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.broadcast.AppStateReceiver;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.applock.service.WorkService;
import com.zennolix.privacy.free.module.notice.NoticeService;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.mobile.keepalive.KeepWorkHelper;

import java.util.List;

/**
 * App-wide setup that nothing else starts: context holders, analytics, remote config defaults,
 * the keep-alive worker class, package events, the periodic notice job, and the record of which
 * activity is on screen.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; the static context getters dereference it, so calling them before onCreate
     * has run throws NullPointerException.
     */
    private static MyApplication instance;

    /**
     * Simple class name of the resumed activity; null while none of ours is resumed.
     */
    public static volatile String currentActivityName;

    /**
     * Activities between onStart and onStop.
     */
    private static volatile int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
        FirebaseApp.initializeApp(this);
        // Registered inside onCreate, which runs before any activity of the process starts, so the
        // counter sees every onActivityStarted.
        registerActivityLifecycleCallbacks(new ActivityCounter());
        // Computed once, then used both to tell analytics which process it is in and to decide the
        // early return below.
        boolean mainProcess = isMainProcess();
        AnalyticsManager.getInstance().initTrackers(this, mainProcess);
        KeepWorkHelper.getInstance().init(WorkService.class);
        // Returning here keeps each secondary process from registering its own package receiver
        // and scheduling the notice job a second time.
        if (!mainProcess) {
            return;
        }
        // The notice job is gated by remote flags, so it is scheduled once the defaults are in.
        RemoteConfigUtils.initRemoteConfig(update -> NoticeService.scheduleJob(this));
        registerAppStateReceiver();
        // 0 doubles as "never recorded", so only the first main-process start writes the time;
        // e.g. a first start at t=5000 stores 5000, and later starts read 5000, find it non-zero
        // and skip the write.
        if (KeyValueCache.getInstance().getLongOrDefault("key_first_install_time", 0L) == 0L) {
            KeyValueCache.getInstance().putLong("key_first_install_time", System.currentTimeMillis());
        }
    }

    /**
     * Manifest receivers no longer get package broadcasts (API 26+), so they are registered here.
     */
    private void registerAppStateReceiver() {
        // Any failure is swallowed so a receiver problem cannot abort application startup.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, and a filter without a data scheme matches
            // no intent that has data, so without this line none of the three actions would
            // arrive.
            filter.addDataScheme("package");
            registerReceiver(new AppStateReceiver(), filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true when this PID's entry names the package itself, e.g. process "com.example" for
     * package "com.example", and false for "com.example:worker". A null list, no entry for this
     * PID or a thrown exception all fall back to true, so uncertain cases get the full
     * main-process setup.
     */
    private boolean isMainProcess() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return TextUtils.equals(info.processName, getPackageName());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * True from the first onActivityStarted until the matching last onActivityStopped; e.g. A
     * started (1), B started (2), A stopped (1) still counts as foreground.
     */
    public static boolean isAppForeground() {
        return startedActivities > 0;
    }

    public static boolean isInForeground() {
        return isAppForeground();
    }

    /**
     * The app-lock loop pauses unless a password is set, usage access is granted and at least one
     * app is locked.
     */
    public static boolean isLockDisabled() {
        // Returns true as soon as any of the three checks fails; the && short-circuits, so later
        // checks are skipped once one is false.
        return !(AppLockHelper.hasPassword() && PermissionUtils2.hasUsageStatsPermission()
                && AppLockManager.getInstance().hasLockedApps());
    }

    private static class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Overwritten on each resume, so it holds the most recently resumed activity.
            currentActivityName = activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the pausing activity is the one recorded, so a pause that arrives
            // after another activity's resume does not erase the newer name.
            if (TextUtils.equals(currentActivityName, activity.getClass().getSimpleName())) {
                currentActivityName = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Floored at zero so an unmatched stop cannot push the count negative and hide later
            // starts from isAppForeground.
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
