/*
 * Contract for components that keep their own package-to-label map of launcher apps, fed by
 * AppListLoader: a full addApps on first load, later incremental addApps, onLabelChanged,
 * setAppLocked and retainInstalled, then onLoadFinished, with getLoadedCount feeding the posted
 * event.
 */
package com.zennolix.privacy.free.common.applist;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface AppListHandler {

    HashMap<String, String> getPackageLabels();

    void onPackageChanged(final PackageManager packageManager,
                          String newPackage, boolean isNewPackage);

    void onLabelChanged(String newPackage, String localLabel, boolean isNewPackage);

    void setAppLocked(String sttPackage, boolean lock);

    void addApps(List<ResolveInfo> infos, PackageManager packageManager);

    void retainInstalled(Set<String> mInstalledAppPackages);

    void clearApps();

    void onLoadFinished();

    int getLoadedCount();

}
