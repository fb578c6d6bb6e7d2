/*
 * Keeps a database cache of apps flagged by the last scan. saveScanResults replaces the whole
 * table on the background executor. Each result's VirusBean list becomes cache rows tagged with
 * that result's virus type, keeping only the first row per package name. removeByPackage and
 * insertIfAbsent change single rows keyed by package name and run on the caller's thread.
 */
package com.zennolix.privacy.free.module.killvirus.engine;

import android.text.TextUtils;

import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.VirusBean;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.VirusCacheInfoBean;
import com.ralrilor.app.commonlib.greendao.dao.VirusCacheInfoBeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存操作：管理 GreenDao 中病毒信息缓存的增删查。
 */
public class VirusCacheHelper {

    static void clearCache() {
        deleteAllCache();
    }

    /**
     * 保存扫描结果到缓存（自动在子线程执行）。
     */
    public static void saveScanResults(List<ScanVirusResultBean> results) {
        // Null or empty input returns before the table is cleared, so the previous cache is kept.
        if (results == null || results.size() <= 0) {
            return;
        }
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing first means the table holds only this run's findings. If an
                    // exception is thrown after this point, the catch below leaves the table empty
                    // or partly filled.
                    clearCache();
                    List<VirusCacheInfoBean> cacheList = new ArrayList<VirusCacheInfoBean>();
                    // Tracks package names already added across all results. For example, a
                    // package listed under type 1 and later under type 2 is stored once, with type
                    // 1, following list order.
                    List<String> uniquePackages = new ArrayList<String>();
                    for (ScanVirusResultBean scanBean : results) {
                        if (scanBean == null) {
                            continue;
                        }
                        int type = scanBean.getVirusType();
                        List<VirusBean> beans = scanBean.getVirusBeanList();
                        if (beans != null && beans.size() > 0) {
                            for (VirusBean vb : beans) {
                                if (!uniquePackages.contains(vb.getPackageName())) {
                                    uniquePackages.add(vb.getPackageName());
                                    VirusCacheInfoBean cacheBean = new VirusCacheInfoBean();
                                    cacheBean.setVirusType(type);
                                    cacheBean.setAppName(vb.getAppName());
                                    cacheBean.setPackageName(vb.getPackageName());
                                    cacheBean.setVirusName(vb.getVirusName());
                                    cacheBean.setVirusDesc(vb.getVirusDesc());
                                    cacheList.add(cacheBean);
                                }
                            }
                        }
                    }
                    // All rows are written together in one transaction by insertAll.
                    if (cacheList.size() > 0) {
                        insertAll(cacheList);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private static void deleteAllCache() {
        GreenDaoManager.getInstance().getVirusCacheDao().deleteAll();
    }

    private static void insertAll(List<VirusCacheInfoBean> list) {
        GreenDaoManager.getInstance().getVirusCacheDao().insertOrReplaceInTx(list);
    }

    /**
     * A null or empty package name does nothing. Entity objects already loaded stay attached to
     * the DAO session after the delete.
     */
    public static void removeByPackage(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                GreenDaoManager.getInstance().getVirusCacheDao().queryBuilder()
                        .where(VirusCacheInfoBeanDao.Properties.PackageName.eq(packageName))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the row only when no row has the same package name. Unlike removeByPackage, database
     * exceptions here reach the caller.
     */
    public static void insertIfAbsent(VirusCacheInfoBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getPackageName())) {
            VirusCacheInfoBeanDao dao = GreenDaoManager.getInstance().getVirusCacheDao();
            List<VirusCacheInfoBean> existing = dao.queryBuilder()
                    .where(VirusCacheInfoBeanDao.Properties.PackageName.eq(bean.getPackageName()))
                    .list();
            if (existing == null || existing.size() == 0) {
                dao.insertOrReplaceInTx(bean);
            }
        }
    }
}
