/*
 * Two helpers reach hidden PackageManager methods by reflection, one to query a package's size and
 * one to ask the system to free storage, behind a lazily created single instance.
 */
package com.zennolix.privacy.free.module.phoneclean.utils;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Description: 缓存扫描
 */
public class AppCacheUtils {

    /**
     * 静态内部类：单例模式
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised only on first getInstance, and the JVM's class
         * initialisation makes that creation happen once.
         */
        private static final AppCacheUtils INSTANCE = new AppCacheUtils();

    }

    private AppCacheUtils() {
    }

    public static AppCacheUtils getInstance() {
        return SingletonHolder.INSTANCE;

    }

    /**
     * 通过反射查询应用大小
     */
    public void queryPackageSize(PackageManager packageManager, String packageName, IPackageStatsObserver.Stub packageStatsObserver) {
        try {
            // getDeclaredMethod matches only this exact signature declared on PackageManager. Any
            // failure is swallowed, and the observer is then never called.
            Method localMethod = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            localMethod.invoke(packageManager, packageName, packageStatsObserver);
        } catch (Exception e) {
        }

    }

    /**
     * 通过反射调用 freeStorageAndNotify 清空缓存
     */
    public void clearFreeStorage(PackageManager packageManager) {
        try {
            Method localMethod = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", Long.TYPE,
                    IPackageDataObserver.class);
            // Long.MAX_VALUE asks for as many bytes as possible. The observer ignores the outcome.
            localMethod.invoke(packageManager, Long.MAX_VALUE, new ClearDataObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ClearDataObserver extends IPackageDataObserver.Stub {

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {

        }
    }
}
