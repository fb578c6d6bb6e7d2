/*
 * Keeps the app's per-package data in step with package broadcasts: the package name comes from
 * the intent's data URI, and each branch acts only when AppUtils.isPackageInstalled agrees with
 * the action. On removal it flags InstalledPackageCache as dirty, clears the package from the
 * virus cache, lock list and notification list on the calling thread, shows an uninstall notice
 * and posts UnInstallSucEvent. It then updates PackageChecker, WhiteListManager and AppListLoader
 * on the IO executor and deletes the package's MemoryBean rows there. On install or replacement it
 * flags the cache, hands the list update, virus scan and checker flags to the work executor, and
 * may show an install notice.
 */
package com.zennolix.privacy.free.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.home.checker.PackageChecker;
import com.zennolix.privacy.free.module.killvirus.engine.VirusCacheHelper;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.zennolix.privacy.free.module.setting.navigation.JunkApkNotifier;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao;
import com.ralrilor.app.commonlib.utils.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        // A package broadcast carries a data URI such as package:com.example.app, so the
        // scheme-specific part is the bare name com.example.app.
        final String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Read once and checked against the action, so a REMOVED broadcast for a package that is
        // still installed, as Android sends during an update, is ignored, as is an ADDED or
        // REPLACED one for a package already gone.
        final boolean isPkgInstalled = AppUtils.isPackageInstalled(packageName);
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            if (isPkgInstalled) {
                return;
            }
            InstalledPackageCache.dirty = true;
            VirusCacheHelper.removeByPackage(packageName);
            // The display name is looked up from AppLockManager before the package's lock entry is
            // deleted below.
            JunkApkNotifier.showUninstallJunkNotice(context, packageName, AppLockManager.getInstance().getAppName(packageName));
            AppLockManager.getInstance().deleteByPackage(packageName);
            NotificationAppManager.getInstance().deleteAppByPackage(packageName);
            EventBus.getDefault().post(new UnInstallSucEvent(packageName));
            AppExecutors.getInstance().ioExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageChecker.setPackageInstalled(false, packageName);
                        WhiteListManager.setWhiteListed(false, packageName);
                        AppListLoader.getInstance().notifyPackageChanged(packageName, false);
                        if (!TextUtils.isEmpty(packageName)) {
                            MemoryBeanDao dao = GreenDaoManager.getInstance().getMemoryDao();
                            // Deletes every MemoryBean row stored for the package, one at a time;
                            // an empty result deletes nothing.
                            List<MemoryBean> beanList = dao.queryBuilder().where(MemoryBeanDao.Properties.PackageName.eq(packageName))
                                    .list();
                            if (beanList != null && beanList.size() > 0) {
                                for (MemoryBean bean : beanList) {
                                    dao.delete(bean);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
            if (!isPkgInstalled) {
                return;
            }
            InstalledPackageCache.dirty = true;
            // The list update and scan run on the work executor, not the IO one used for removal,
            // and the install notice below is shown without waiting for them.
            AppExecutors.getInstance().workExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppListLoader.getInstance().notifyPackageChanged(packageName, true);
                    VirusScanManager.getInstance().scanInstalledApp(packageName);
                    PackageChecker.setPackageInstalled(true, packageName);
                    WhiteListManager.setWhiteListed(true, packageName);
                }
            });
            // showInstallApk starts false and only turns true once RemoteConfigUtils has copied
            // that key in, so installs before then get no notice.
            if (RemoteConfigUtils.getShowInstallApk()) {
                JunkApkNotifier.showInstallJunkNotice(context, packageName);
            }
        }
    }
}
