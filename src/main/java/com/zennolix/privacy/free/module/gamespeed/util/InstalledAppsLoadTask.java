/*
 * Reads installed packages in the background, keeps the non-system apps that have both a label and
 * an icon, and on the main thread writes them into the install-app table in one transaction. That
 * table is what GameAppsLoadTask later reads, sorted by name, to offer apps.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InstallAppBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsLoadTask extends AsyncTask<List<InstallAppBean>, Void, List<InstallAppBean>> {
    private PackageManager packageManager = AppContextHolder.getContext().getPackageManager();

    @Override
    protected List<InstallAppBean> doInBackground(List<InstallAppBean>... lists) {
        return loadInstalledApps(lists);
    }

    @Override
    protected void onPostExecute(List<InstallAppBean> installAppBeans) {
        saveInstalledApps(installAppBeans);
    }

    private static Boolean isSystemApp(PackageInfo pInfo) {
        // A set FLAG_SYSTEM bit means the app is part of the system image.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    protected List<InstallAppBean> loadInstalledApps(List<InstallAppBean>... lists){
        List<PackageInfo> packages = InstalledPackageCache.getInstalledPackages2(true);
        List<InstallAppBean> list = new ArrayList<>();
        for (PackageInfo installedPackage : packages) {
            InstallAppBean bean = new InstallAppBean();
            bean.packageName = installedPackage.packageName;
            // A package whose label or icon fails to load is skipped instead of aborting the whole
            // scan.
            try {
                bean.name = installedPackage.applicationInfo.loadLabel(packageManager).toString();
                bean.icon = installedPackage.applicationInfo.loadIcon(packageManager);
            } catch (Exception e) {
                continue;
            }

            if(!TextUtils.isEmpty(bean.name) && bean.icon != null
                    && !isSystemApp(installedPackage)){
                list.add(bean);
            }
        }
        return list;
    }

    protected void saveInstalledApps(List<InstallAppBean> installApps){
        if(installApps == null) return;
        // Rows matching an existing key are replaced rather than duplicated, all inside one
        // transaction.
        GreenDaoManager.getInstance().getInstallAppDao().insertOrReplaceInTx(installApps);
    }
}
