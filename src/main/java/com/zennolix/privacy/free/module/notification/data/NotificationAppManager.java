/*
 * Keeps a database table of installed apps with per-app notification flags: "do not disturb",
 * "security message" and a messaging-app marker. It fills and trims that table through the
 * AppListHandler callbacks and answers the queries that notification screens use. A full reload is
 * expected to call loadAllBeans (or getPackageLabels), then retainInstalled, which works on the
 * list cached by that load, then onLoadFinished to drop the cache. Single-package install, removal
 * and label changes go through onPackageChanged and onLabelChanged. Most database errors are
 * swallowed, so failed writes are skipped and failed checks return false or null.
 */
package com.zennolix.privacy.free.module.notification.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.applist.AppListHandler;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.greendao.dao.NotificationAppInfoBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class NotificationAppManager implements AppListHandler {
    /**
     * Snapshot of the table from the last loadAllBeans call; retainInstalled reads it and
     * onLoadFinished releases it.
     */
    private List<NotificationAppInfoBean> beanList;

    private NotificationAppManager() {

    }

    public static NotificationAppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If loading throws, the previous snapshot, possibly null or stale, is returned unchanged.
     */
    public synchronized List<NotificationAppInfoBean> loadAllBeans() {
        try {
            beanList = GreenDaoManager.getInstance().getNotificationAppDao().loadAll();
        } catch (Exception ignored) {
        }
        return beanList;
    }

    @Override
    public HashMap<String, String> getPackageLabels() {
        List<NotificationAppInfoBean> list = loadAllBeans();
        HashMap<String, String> map = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (NotificationAppInfoBean bean : list) {
                if (bean != null && !TextUtils.isEmpty(bean.getPackageName())) {
                    map.put(bean.getPackageName(), bean.getAppName());
                }
            }
        }
        return map;
    }

    @Override
    public void clearApps() {
        try {
            GreenDaoManager.getInstance().getNotificationAppDao().deleteAll();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void addApps(List<ResolveInfo> apps, PackageManager pm) {
        if (apps != null && apps.size() > 0) {
            for (ResolveInfo ai : apps) {
                if (ai != null) {
                    try {
                        String packageName = ai.activityInfo.packageName;
                        if (TextUtils.isEmpty(packageName)) {
                            continue;
                        }
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        if (applicationInfo != null) {
                            String appName = pm.getApplicationLabel(applicationInfo).toString();
                            NotificationAppInfoBean notificationAppInfoBean = new NotificationAppInfoBean();
                            notificationAppInfoBean.setPackageName(packageName);
                            notificationAppInfoBean.setAppName(appName);
                            notificationAppInfoBean.setOpenNotDisturbApp(false);
                            notificationAppInfoBean.setOpenSecurityMsgApp(false);
                            notificationAppInfoBean.setImApp(NotificationStore.messagingApps.contains(packageName));
                            insertApp(notificationAppInfoBean);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onLabelChanged(String packageName, String appName, boolean lockEnabled) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                NotificationAppInfoBean app = queryAppByPackage(packageName);
                if (app != null) {
                    app.setAppName(appName);
                    // When lockEnabled is set, the do-not-disturb flag is copied from the row's
                    // filter flag.
                    if (lockEnabled) {
                        app.setOpenNotDisturbApp(app.getOpenFilterApp());
                    }
                    app.setImApp(NotificationStore.messagingApps.contains(packageName));
                    GreenDaoManager.getInstance().getNotificationAppDao().update(app);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setAppLocked(String packageName, boolean locked) {

    }

    @Override
    public int getLoadedCount() {
        return 2;
    }

    @Override
    public void retainInstalled(Set<String> installedPackages) {
        try {
            if (beanList != null && beanList.size() > 0) {
                List<NotificationAppInfoBean> removed = new ArrayList<>();
                for (NotificationAppInfoBean bean : beanList) {
                    if (bean != null) {
                        String packageName = bean.getPackageName();
                        String selfPackageName = com.ralrilor.app.commonlib.utils.AppContextHolder.getContext().getPackageName();
                        if (installedPackages.contains(packageName) && !selfPackageName.equals(packageName)) {
                            continue;
                        }
                        removed.add(bean);
                    }
                }
                if (removed.size() > 0) {
                    // Deletes all rows in one transaction, so a partial failure does not leave
                    // half the stale rows in place.
                    GreenDaoManager.getInstance().getNotificationAppDao().deleteInTx(removed);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLoadFinished() {
        beanList = null;
    }

    @Override
    public void onPackageChanged(PackageManager pm, String packageName, boolean installed) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                NotificationAppInfoBean app = queryAppByPackage(packageName);
                if (installed) {
                    if (app == null) {
                        insertAppFromPackage(packageName, pm);
                    }
                } else {
                    if (app != null) {
                        GreenDaoManager.getInstance().getNotificationAppDao().delete(app);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the same default row as addApps for a single package, and swallows lookup failures
     * for packages that cannot be resolved.
     */
    private void insertAppFromPackage(String packageName, PackageManager pm) {
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                String appName = pm.getApplicationLabel(applicationInfo).toString();
                NotificationAppInfoBean notificationAppInfoBean = new NotificationAppInfoBean();
                notificationAppInfoBean.setPackageName(packageName);
                notificationAppInfoBean.setAppName(appName);
                notificationAppInfoBean.setOpenNotDisturbApp(false);
                notificationAppInfoBean.setOpenSecurityMsgApp(false);
                notificationAppInfoBean.setImApp(NotificationStore.messagingApps.contains(packageName));
                insertApp(notificationAppInfoBean);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns rows whose do-not-disturb flag equals open, ordered by label A to Z.
     */
    public synchronized List<NotificationAppInfoBean> queryNotDisturbApps(boolean open) {
        return GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(Boolean.valueOf(open)))
                .orderAsc(new Property[]{NotificationAppInfoBeanDao.Properties.AppName})
                .list();
    }

    /**
     * Returns rows whose security-message flag equals open. Messaging apps come first because
     * greenDAO stores booleans as 1/0 and the sort is descending; each group is then ordered by
     * label.
     */
    public synchronized List<NotificationAppInfoBean> querySecurityMsgApps(boolean open) {
        return GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenSecurityMsgApp.eq(Boolean.valueOf(open)))
                .orderDesc(NotificationAppInfoBeanDao.Properties.ImApp)
                .orderAsc(new Property[]{NotificationAppInfoBeanDao.Properties.AppName})
                .list();
    }

    /**
     * Returns every row, with messaging apps first and no secondary order.
     */
    public synchronized List<NotificationAppInfoBean> queryImApps() {
        return GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder()
                .orderDesc(NotificationAppInfoBeanDao.Properties.ImApp)
                .list();
    }

    /**
     * Rows with a null bean, an empty package, or the literal package "com.zennolix.privacy.free"
     * are not inserted.
     */
    public synchronized void insertApp(NotificationAppInfoBean notificationAppInfoBean) {
        if (null != notificationAppInfoBean && !TextUtils.isEmpty(notificationAppInfoBean.getPackageName()) && !"com.zennolix.privacy.free".equals(notificationAppInfoBean.getPackageName())) {
            GreenDaoManager.getInstance().getNotificationAppDao().insert(notificationAppInfoBean);
        }
    }

    /**
     * Unlike insertApp, this does not filter the package name; it writes any non-null bean,
     * replacing a row with the same key.
     */
    public synchronized void insertOrReplaceApp(NotificationAppInfoBean notificationAppInfoBean) {
        if (null != notificationAppInfoBean) {
            GreenDaoManager.getInstance().getNotificationAppDao().insertOrReplace(notificationAppInfoBean);
        }
    }

    /**
     * True only when a row exists for the package with the flag on; an empty name or a query error
     * gives false.
     */
    public boolean isNotDisturbApp(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                QueryBuilder<NotificationAppInfoBean> queryBuilder = GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder();
                queryBuilder.where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName), NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(Boolean.valueOf(true)));
                List<NotificationAppInfoBean> list = queryBuilder.list();
                return list != null && list.size() > 0;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Same check as isNotDisturbApp, but on the security-message flag.
     */
    public boolean isSecurityMsgApp(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                QueryBuilder<NotificationAppInfoBean> queryBuilder = GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder();
                queryBuilder.where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName), NotificationAppInfoBeanDao.Properties.OpenSecurityMsgApp.eq(Boolean.valueOf(true)));
                List<NotificationAppInfoBean> list = queryBuilder.list();
                return list != null && list.size() > 0;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the first matching row, or null for an empty name or no match.
     */
    public synchronized NotificationAppInfoBean queryAppByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            List<NotificationAppInfoBean> list = GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder()
                    .where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName))
                    .list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Removes every row with that package in one transaction.
     */
    public synchronized void deleteAppByPackage(String packageName) {
        List<NotificationAppInfoBean> list = GreenDaoManager.getInstance().getNotificationAppDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName))
                .list();
        if (list.size() > 0) {
            GreenDaoManager.getInstance().getNotificationAppDao().deleteInTx(list);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final NotificationAppManager INSTANCE = new NotificationAppManager();
    }
}
