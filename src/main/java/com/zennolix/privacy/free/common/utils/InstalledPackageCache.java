/*
 * Caches the device's installed package list from PackageManager so repeated callers share one
 * query. The list reloads when it is empty. When the caller passes checkDirty, it also reloads
 * when dirty is set or the last load is more than three minutes (180000 ms) old.
 */
package com.zennolix.privacy.free.common.utils;

import android.content.pm.PackageInfo;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstalledPackageCache {
    static List<PackageInfo> installedPackages = new CopyOnWriteArrayList<>();
    static long lastRefreshTime = 0;
    public static volatile boolean dirty = false;

    public static List<PackageInfo> getInstalledPackages2(boolean checkDirty) {
        if (installedPackages == null || installedPackages.isEmpty()
                || (checkDirty && (dirty || (System.currentTimeMillis() - lastRefreshTime) > 3 * 60 * 1000))) {
            synchronized (InstalledPackageCache.class) {
                try {
                    // If this throws, the old list and timestamp stay and the exception is
                    // dropped.
                    installedPackages = AppContextHolder.getContext().getPackageManager().getInstalledPackages(0);
                    lastRefreshTime = System.currentTimeMillis();
                    dirty = false;
                } catch (Exception ignore) {

                }
            }
        }
        return installedPackages;
    }
}
