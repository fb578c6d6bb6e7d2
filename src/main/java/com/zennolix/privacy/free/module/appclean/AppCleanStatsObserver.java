/*
 * Receives package size statistics from the system's package stats binder callback and passes them
 * to an AppCleanActivity. The activity is held weakly so a pending callback does not keep it in
 * memory.
 */
package com.zennolix.privacy.free.module.appclean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.lang.ref.WeakReference;

public class AppCleanStatsObserver extends IPackageStatsObserver.Stub{

    WeakReference<AppCleanActivity> activityRef;

    public AppCleanStatsObserver(AppCleanActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded){
        AppCleanActivity activity = activityRef.get();
        // A result that arrives after the activity is gone, finishing or destroyed is dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activityRef.get().onCacheStatsReceived(pStats,succeeded);
    }
}
