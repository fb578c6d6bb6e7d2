/*
 * Scans launcher activities and reconciles each registered handler's package-label map with them,
 * at most once per two minutes and not while a scan runs. A handler with an empty map gets every
 * launcher entry, and an empty scan clears the handler's apps. Otherwise new packages are added,
 * label changes reported, the settings package locked, and missing packages pruned through
 * retainInstalled. After each handler, onLoadFinished runs and a LoadAppListEvent with its count
 * is posted on EventBus. The handler list is fixed at construction.
 */
package com.zennolix.privacy.free.common.applist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AppListLoader {

    private List<AppListHandler> handlers;
    /**
     * Public and static; set when each scan starts, so setting it to 0 from outside makes the next
     * loadAppList scan at once.
     */
    public static long lastLoadTime = 0L;
    /**
     * Blocks a second scan from starting while one is running.
     */
    private static volatile boolean loading = false;
    private PackageManager packageManager;

    private AppListLoader() {
        handlers = new ArrayList<>();
        handlers.add(AppLockManager.getInstance());
        handlers.add(NotificationAppManager.getInstance());
    }

    public static AppListLoader getInstance() {
        return AppListLoader.InstanceHolder.INSTANCE;
    }

    public void loadAppList() {
        if (packageManager == null) {
            packageManager = AppContextHolder.getContext().getPackageManager();
        }
        // Skips the scan while one runs or within 120000 ms of the last start. For example, after
        // a start at t=0, a call at t=90 s returns and a call at t=121 s scans.
        if (loading || !isReloadDue()) {
            return;
        }
        if (handlers != null && handlers.size() <= 0) {
            return;
        }
        // Stamped before scanning, so a scan that throws also waits out the full interval.
        lastLoadTime = System.currentTimeMillis();
        loading = true;
        try {
            Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
            localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Flags 0 with the launcher category lists one entry per launcher activity, so a
            // package with several appears several times; the streams set collapses them.
            List<ResolveInfo> infos = packageManager.queryIntentActivities(localIntent, 0);
            for (int i = 0; i < handlers.size(); i++) {
                AppListHandler handler = handlers.get(i);
                try {
                HashMap<String, String> stringHashMap = handler.getPackageLabels();
                if (stringHashMap == null || stringHashMap.size() == 0) {
                    // The first-load path passes the full list, including this app's own package,
                    // which only the incremental branch filters out.
                    handler.addApps(infos, packageManager);
                } else if (infos == null || infos.size() == 0) {
                    handler.clearApps();
                } else {
                    List<ResolveInfo> newApps = new ArrayList<>();
                    Set<String> streams = new HashSet<>();
                    String mPackage = AppContextHolder.getContext().getPackageName();
                    // Read once per handler and passed as the isNewPackage argument of
                    // onLabelChanged.
                    boolean shouldLockOurs = KeyValueCache.getInstance().getBoolean("key_init_appswitch",
                            true);
                    for (ResolveInfo resolveInfo : infos) {
                        String str = resolveInfo.activityInfo.packageName;
                        if (TextUtils.isEmpty(str) || str.equals(mPackage)) {
                            continue;
                        }
                        streams.add(str);
                        if (!stringHashMap.containsKey(str)) {
                            newApps.add(resolveInfo);
                            continue;
                        }
                        //data exist
                        if (stringHashMap.containsKey(str)) {
                            String oldLabel = stringHashMap.get(str);
                            ApplicationInfo applicationInfo;
                            try {
                                // GET_UNINSTALLED_PACKAGES lets packages that kept their data
                                // still resolve. A lookup that fails removes the package from
                                // streams, so retainInstalled prunes it.
                                applicationInfo = packageManager.getApplicationInfo(
                                        str, PackageManager.GET_UNINSTALLED_PACKAGES);
                            } catch (PackageManager.NameNotFoundException e) {
                                streams.remove(str);
                                continue;
                            }
                            // An unresolved info yields an empty label, which counts as a change
                            // whenever a label was stored.
                            String realLabel = (applicationInfo != null)
                                    ? packageManager.getApplicationLabel(applicationInfo).toString() : "";
                            //check label change
                            if (!TextUtils.equals(oldLabel, realLabel)) {
                                handler.onLabelChanged(str, realLabel, shouldLockOurs);
                            }
                            //check settings app, add to lock
                            if (TextUtils.equals("com.android.settings", str)) {
                                // The settings package is re-locked on every scan in which it is
                                // already in the map.
                                handler.setAppLocked(str, true);
                            }
                        }
                    }
                    if (newApps.size() > 0) {
                        handler.addApps(newApps, packageManager);
                    }
                    //retain installed apps
                    handler.retainInstalled(streams);
                }
                } catch (Exception e) {

                }
                // Runs even when the handler threw above, so each handler gets onLoadFinished and
                // one event per scan.
                handler.onLoadFinished();
                EventBus.getDefault().post(new LoadAppListEvent(handler.getLoadedCount()));
            }
        } catch (Exception e) {

        }
        // Reached after any Exception, since the outer catch swallows it, so the flag does not
        // stay set after a failed scan.
        loading = false;
    }

    /**
     * Not throttled by the reload interval. An empty package name is ignored, and each non-null
     * handler gets the change.
     */
    public void notifyPackageChanged(String packageForLost, boolean isNewPackage) {
        if (packageManager == null) {
            packageManager = AppContextHolder.getContext().getPackageManager();
        }
        if (TextUtils.isEmpty(packageForLost)) {
            return;
        }
        if (handlers == null || handlers.size() <= 0) {
            return;
        }
        for (int i = 0; i < handlers.size(); i++) {
            AppListHandler handler = handlers.get(i);
            if (handler == null) continue;
            handler.onPackageChanged(packageManager, packageForLost, isNewPackage);
        }
    }

    private static boolean isReloadDue() {
        // 120000 ms is two minutes since the last scan started.
        return System.currentTimeMillis() - lastLoadTime > 120000;
    }


    private static class InstanceHolder {
        private static final AppListLoader INSTANCE = new AppListLoader();
    }

}
