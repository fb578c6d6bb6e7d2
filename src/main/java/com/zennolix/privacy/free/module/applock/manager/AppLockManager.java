/*
 * Keeps the database table of installed apps and their lock state, reached through a single lazily
 * created instance. As an AppListHandler it fills the table from resolved activities, follows
 * package installs, removals and label changes, and prunes stale rows. Its other methods query and
 * update lock flags and unlock times for the UI. loadAll stores its result in cachedApps, which
 * retainInstalled reads and onLoadFinished clears, so pruning has effect only after a loadAll in
 * the same pass. Many methods catch and drop exceptions, but clearApps, insertApp, setLocked and
 * the list and name queries let them propagate.
 */
package com.zennolix.privacy.free.module.applock.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.applist.AppListHandler;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.greendao.dao.AppLockInfoBeanDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppLockManager implements AppListHandler {

    private AppLockManager() {
    }

    /**
     * The holder class delays creation until the first getInstance call. JVM class initialization
     * runs that creation once, even across threads.
     */
    private static class SingletonHolder {
        private static final AppLockManager INSTANCE = new AppLockManager();
    }

    public static AppLockManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public HashMap<String, String> getPackageLabels() {
        // Also refreshes cachedApps as a side effect, which retainInstalled depends on. Rows with
        // empty package names are skipped, and for a duplicate package the last label read wins.
        List<AppLockInfoBean> installedList = loadAll();
        HashMap<String, String> labels = new HashMap<>();
        if (null != installedList && installedList.size() > 0) {
            for (AppLockInfoBean appLockInfoBean : installedList) {
                if (appLockInfoBean != null && !TextUtils.isEmpty(appLockInfoBean.getPackageName())) {
                    labels.put(appLockInfoBean.getPackageName(), appLockInfoBean.getAppName());
                }
            }
        }
        return labels;
    }

    @Override
    public synchronized void clearApps() {
        // Removes every row, lock flags included. A later addApps inserts new beans without
        // restoring any lock flags.
        GreenDaoManager.getInstance().getAppLockDao().deleteAll();
    }

    @Override
    public void addApps(List<ResolveInfo> appInfos, PackageManager packageManager) {
        if (appInfos != null && appInfos.size() > 0) {
            for (ResolveInfo resolveInfo : appInfos) {
                if (resolveInfo != null) {
                    // Each entry has its own try, so one failing package does not stop the others.
                    try {
                        String pkgName = resolveInfo.activityInfo.packageName;
                        if (TextUtils.isEmpty(pkgName)) continue;

                        // This flag also resolves packages that are uninstalled but still have
                        // their data kept.
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        if (null != appInfo) {
                            String appName = packageManager.getApplicationLabel(appInfo).toString();
                            AppLockInfoBean bean = new AppLockInfoBean();
                            bean.setPackageName(pkgName);
                            bean.setAppName(appName);
                            // The suggested flag comes from AppLockHelper's default-locked check.
                            bean.setIsSuggest(AppLockHelper.isDefaultLockedApp(pkgName));
                            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                bean.setIsSystemApp(true);
                            } else {
                                bean.setIsSystemApp(false);
                            }
                            // insertApp silently drops this app's own package and any empty name.
                            insertApp(bean);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    @Override
    public void onLabelChanged(String packageName, String name, boolean preinstalled) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppLockInfoBean installedApp = findByPackage(packageName);
                if (installedApp != null) {
                    installedApp.setAppName(name);
                    // Only rows that already exist are renamed; an unknown package is ignored.
                    GreenDaoManager.getInstance().getAppLockDao().update(installedApp);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setAppLocked(String packageName, boolean isSuggest) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppLockInfoBean installedApp = findByPackage(packageName);
                // Only the suggested flag is written, and only when it differs, to skip a needless
                // update.
                if (installedApp != null && isSuggest != installedApp.getIsSuggest()) {
                    installedApp.setIsSuggest(isSuggest);
                    GreenDaoManager.getInstance().getAppLockDao().update(installedApp);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void retainInstalled(Set<String> packages) {
        try {
            // cachedApps holds whatever the last loadAll read. If it is null or empty, nothing is
            // deleted.
            if (null != cachedApps && cachedApps.size() > 0) {
                // Drop stored apps that are no longer installed, and this app itself
                List<AppLockInfoBean> disinstallList = new ArrayList<>();
                for (AppLockInfoBean installedApp : cachedApps) {
                    if (installedApp != null) {
                        String packageName = installedApp.getPackageName();
                        // For example, with packages {a, b} and stored rows a, c and this app, the
                        // rows for c and this app are deleted in one transaction.
                        String myPkg = AppContextHolder.getContext().getPackageName();
                        if (!packages.contains(packageName) || (myPkg.equals(packageName))) {
                            disinstallList.add(installedApp);
                        }
                    }
                }
                if (disinstallList.size() > 0) {
                    GreenDaoManager.getInstance().getAppLockDao().deleteInTx(disinstallList);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Snapshot from the last loadAll, which getPackageLabels and resetUnlockTimes also refresh.
     * retainInstalled reads it, and onLoadFinished releases it.
     */
    private List<AppLockInfoBean> cachedApps;

    @Override
    public void onLoadFinished() {
        cachedApps = null;
    }

    @Override
    public int getLoadedCount() {
        // Constant 1, independent of the table's contents.
        return 1;
    }

    @Override
    public void onPackageChanged(PackageManager packageManager, String packageName, boolean add) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppLockInfoBean installedApp = findByPackage(packageName);
                // An install is skipped when the package already has a row, which keeps its lock
                // state. A removal deletes the row.
                if (add) {
                    if (installedApp == null) {
                        addInstalledApp(packageName, packageManager);
                    }
                } else {
                    if (installedApp != null) {
                        GreenDaoManager.getInstance().getAppLockDao().delete(installedApp);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public synchronized List<AppLockInfoBean> loadAll() {
        try {
            // If the query throws, the previous cachedApps is returned, which may be null or an
            // older list.
            cachedApps = GreenDaoManager.getInstance().getAppLockDao().queryBuilder().list();
        } catch (Exception e1) {
        }
        return cachedApps;
    }

    /**
     * Returns apps whose suggested flag equals the argument and that are not locked, sorted by app
     * name ascending.
     */
    public synchronized List<AppLockInfoBean> queryUnlockedSuggested(boolean isSuggest) {
        return GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                .where(AppLockInfoBeanDao.Properties.IsSuggest.eq(isSuggest),
                        AppLockInfoBeanDao.Properties.IsLocked.eq(false))
                .orderAsc(AppLockInfoBeanDao.Properties.AppName)
                .list();
    }

    /**
     * Builds the bean the same way as addApps, for a single package name. Failures such as an
     * unknown package are dropped without notice.
     */
    public void addInstalledApp(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (null != appInfo) {
                String appName = packageManager.getApplicationLabel(appInfo).toString();
                AppLockInfoBean installedApp = new AppLockInfoBean();
                installedApp.setPackageName(packageName);
                installedApp.setAppName(appName);
                installedApp.setIsSuggest(AppLockHelper.isDefaultLockedApp(packageName));
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    installedApp.setIsSystemApp(true);
                } else {
                    installedApp.setIsSystemApp(false);
                }
                insertApp(installedApp);
            }
        } catch (Exception ex) {
        }
    }

    public synchronized void insertApp(AppLockInfoBean app) {
        if (app != null) {
            // This app itself is never stored
            if (!TextUtils.isEmpty(app.getPackageName()) && !"com.zennolix.privacy.free".equals(app.getPackageName())) {
                GreenDaoManager.getInstance().getAppLockDao().insert(app);
            }
        }
    }

    public synchronized AppLockInfoBean findByPackage(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                // If several rows share a package name, only the first is returned. Empty input,
                // no match or an error gives null.
                List<AppLockInfoBean> installedList = GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                        .where(AppLockInfoBeanDao.Properties.PackageName.eq(packageName)).list();
                if (null != installedList && installedList.size() > 0) {
                    return installedList.get(0);
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public synchronized boolean hasLockedApps() {
        try {
            List<AppLockInfoBean> list = GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                    .where(AppLockInfoBeanDao.Properties.IsLocked.eq(true)).list();
            return null != list && !list.isEmpty();
        } catch (Exception exception) {
        }
        // Assume locked apps exist when the query fails
        return true;
    }

    /**
     * Not wrapped in try, so a database error reaches the caller. AppLockListAdapter depends on
     * this to leave its row unchanged.
     */
    public synchronized void setLocked(String packageName, boolean locked) {
        if (!TextUtils.isEmpty(packageName)) {
            AppLockInfoBean installedApp = findByPackage(packageName);
            // No write happens when the package has no row or is already in the requested state.
            if (installedApp != null && installedApp.getIsLocked() != locked) {
                installedApp.setIsLocked(locked);
                // Any lock change clears the last unlock time, so a stored unlock never carries
                // over to the new state.
                installedApp.setLastUnLockTime(0L);
                GreenDaoManager.getInstance().getAppLockDao().update(installedApp);
            }
        }
    }

    public synchronized void setLastUnlockTime(String packageName, long unlockTime) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppLockInfoBean installedApp = findByPackage(packageName);
                if (installedApp != null) {
                    installedApp.setLastUnLockTime(unlockTime);
                    GreenDaoManager.getInstance().getAppLockDao().update(installedApp);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads through loadAll, so it also refreshes cachedApps. Only rows with a positive unlock
     * time are written.
     */
    public synchronized void resetUnlockTimes() {
        try {
            List<AppLockInfoBean> unlockedList = loadAll();
            if (null != unlockedList && unlockedList.size() > 0) {
                for (AppLockInfoBean bean : unlockedList) {
                    if (bean != null && bean.getLastUnLockTime() > 0) {
                        bean.setLastUnLockTime(0L);
                        GreenDaoManager.getInstance().getAppLockDao().update(bean);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public synchronized List<AppLockInfoBean> getLockedApps() {
        return GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                .where(AppLockInfoBeanDao.Properties.IsLocked.eq(true)).list();
    }

    public synchronized List<AppLockInfoBean> getTopLockedApps() {
        // At most five locked rows, in the database's default order.
        return GreenDaoManager.getInstance().getAppLockDao().queryBuilder().limit(5)
                .where(AppLockInfoBeanDao.Properties.IsLocked.eq(true)).list();
    }

    public synchronized String getAppName(String pkg) {
        List<AppLockInfoBean> list = GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                .where(AppLockInfoBeanDao.Properties.PackageName.eq(pkg)).list();
        if (null != list && !list.isEmpty()) {
            return list.get(0).getAppName();
        }
        // Returns an empty string, not null, when the package has no row.
        return "";
    }

    public synchronized void deleteByPackage(String packageName) {
        try {
            List<AppLockInfoBean> appLockInfos = GreenDaoManager.getInstance().getAppLockDao().queryBuilder()
                    .where(AppLockInfoBeanDao.Properties.PackageName.eq(packageName)).list();
            // Every row for the package is removed in one transaction, duplicates included. Errors
            // are dropped.
            if (appLockInfos.size() > 0) {
                GreenDaoManager.getInstance().getAppLockDao().deleteInTx(appLockInfos);
            }
        } catch (Exception ex) {
        }
    }

}
