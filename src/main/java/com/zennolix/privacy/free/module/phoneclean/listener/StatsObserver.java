package com.zennolix.privacy.free.module.phoneclean.listener;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.zennolix.privacy.free.module.phoneclean.helper.CacheScanner;

/**
 * Receives the package size stats asked for through AppCacheUtils.queryPackageSize (before O) and
 * passes them to the background cache estimate.
 */
public class StatsObserver extends IPackageStatsObserver.Stub {

    private final CacheScanner scanner;

    public StatsObserver(CacheScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (pStats != null) {
            scanner.onPackageStats(pStats);
        }
    }
}
