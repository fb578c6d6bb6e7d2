package com.zennolix.privacy.free.module.phoneclean.listener;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;

/**
 * Receives the package size stats asked for through AppCacheUtils.queryPackageSize (before O) and
 * passes them to the junk scan.
 */
public class BignoxPackageStateObserver extends IPackageStatsObserver.Stub {

    private final CleanFileHelper helper;

    public BignoxPackageStateObserver(CleanFileHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        helper.onCacheStatsLoaded(pStats, succeeded);
    }
}
