/*
 * Builds one clean entry of per-app cache sizes and reports a byte total through ScanCallback.
 * scan() first fills the package map, the recently used set, the exclusion set and a new cache
 * list, and then takes one of two paths. On Android O and later with usage-stats access, it reads
 * StorageStatsManager synchronously, skips excluded packages and preselects a random-sized leading
 * slice of the sorted results. Otherwise it queries each installed package through AppCacheUtils
 * and collects the answers in onPackageStats as they arrive, where the finished flag lets
 * completion be reported only once.
 */
package com.zennolix.privacy.free.module.phoneclean.helper;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;

import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.module.phoneclean.listener.StatsObserver;
import com.zennolix.privacy.free.module.phoneclean.utils.AppCacheUtils;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台缓存扫描
 */
public class CacheScanner {

    /**
     * Set by scan(); if it is null, results are still gathered but nothing is reported.
     */
    private ScanCallback callback;
    /**
     * Created once per scanner, so selectedCount and totalSize carry over if scan() runs again on
     * the same instance.
     */
    private CleanItem cleanItem = new CleanItem();
    private CleanType cleanType = new CleanType();
    private Context context;
    /**
     * Keyed by package name; on the query path a package missing here is dropped, and this map's
     * size decides when the scan counts as complete.
     */
    private HashMap<String, PackageInfo> packageInfos = new HashMap<>();
    private boolean cancelled = false;
    private volatile boolean finished = false;
    /**
     * Incremented only inside the synchronized onPackageStats, once per stats callback.
     */
    volatile int statsReceived = 0;
    private List<PackageInfo> installedPackages;

    /**
     * Never cleared, so names gathered by earlier scans on the same instance stay excluded.
     */
    private HashSet<String> recentlyUsedPackages = new HashSet<>();
    private HashSet<String> systemPackages = new HashSet<>();

    public CacheScanner(Context context) {
        this.context = context;
    }

    /**
     * scanStorageStats and onPackageStats cast cleanAction to List<Cache>, so this must run before
     * either of them.
     */
    private void initCleanItem() {
        cleanType.type = 0;
        cleanItem.setPackageName("nox_system");
        CopyOnWriteArrayList<Cache> caches = new CopyOnWriteArrayList<>();
        cleanItem.cleanAction = caches;
    }

    /**
     * Returns false below Android O, on any exception, and for every app-op mode other than
     * MODE_ALLOWED, including MODE_DEFAULT.
     */
    private boolean hasUsageStatsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = AppContextHolder.getContext();
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            }
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * 开始扫描
     */
    public void scan(ScanCallback callback) {
        this.callback = callback;
        loadPackageInfos();
        loadRecentlyUsed();
        initCleanItem();
        installedPackages = InstalledPackageCache.getInstalledPackages2(false);

        // Without usage-stats access, every installed package is queried and each observer is
        // handed this scanner; completion then comes from onPackageStats, not from scan().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasUsageStatsPermission()) {
            scanStorageStats();
        } else {
            // Reset so the completion count in onPackageStats starts from zero for this round of
            // queries.
            statsReceived = 0;
            for (PackageInfo pi : installedPackages) {
                AppCacheUtils.getInstance().queryPackageSize(context.getApplicationContext().getPackageManager(), pi.packageName, new StatsObserver(this));
            }
        }


    }

    public void scanStorageStats() {
        StorageStatsManager mStorageStatsManager = (StorageStatsManager) context.getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        // Candidates are gathered in caches2 first, so only the chosen slice reaches the shared
        // list.
        List<Cache> caches = (List<Cache>) cleanItem.cleanAction;
        List<Cache> caches2 = new ArrayList<>();

        try {
            for (PackageInfo pi : installedPackages) {
                PackageInfo ci = packageInfos.get(pi.packageName);

                //指定白名单
                if (ci == null || ci.packageName.equals(context.getPackageName()) || recentlyUsedPackages.contains(ci.packageName) || WhiteListManager.isWhiteListed(ci.packageName) || systemPackages.contains(ci.packageName))
                    continue;
                StorageStats s;
                try {
                    s = mStorageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, ci.packageName, android.os.Process.myUserHandle());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                long cache_size = s.getCacheBytes();
                // Caches of 16 KiB (16384 bytes) or less are ignored: a 20000-byte cache is kept,
                // a 16384-byte one is not.
                if (s == null || cache_size <= 16 * 1024) {
                    continue;
                }

                Cache c = new Cache();
                c.totalSize = cache_size;
                c.packageName = ci.packageName;
                c.name = ci.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
                c.ignoreClean = false;
                c.type = 0;
                c.path = ci.packageName;
                //加入缓存列表
                caches2.add(c);

            }
            // Order comes from Cache's own comparison; an exception in the loop or the sort leaves
            // caches2 with what was collected so far.
            Collections.sort(caches2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!cancelled) {
            // nextInt(10) yields 0 to 9, so selectedNum is 15 to 24; with 30 candidates and a draw
            // of 4 the first 19 are taken, and with 10 candidates all 10 are.
            int extSelectedNum = new Random().nextInt(10);
            int selectedNum = 15 + extSelectedNum; //默认选中的数量
            int selectedPosition = 0;
            if (caches2.size() < selectedNum) {
                selectedPosition = caches2.size();
            } else {
                selectedPosition = selectedNum;
            }
            for (int j = 0; j < selectedPosition; j++) {
                Cache cache = caches2.get(j);
                cleanItem.selectedCount++;
                cleanItem.totalSize += cache.totalSize;
                caches.add(cache);
            }
            cleanItem.selectedSize = cleanItem.totalSize;
            cleanType.totalSize += cleanItem.totalSize;

            if (cleanType.cleanItems != null) {
                // Inserted at index 0 so this entry leads the type's list; if cleanItems is null,
                // the entry is built but not attached.
                cleanType.cleanItems.add(0, cleanItem);
            }
        }
        // Set whether or not the scan was cancelled, and the callback below still receives the
        // type's total.
        finished = true;

        if (callback != null) {
            callback.onScanFinished(cleanType.totalSize);
        }
    }

    /**
     * 垃圾扫描回调
     *
     * @param pStats packagestats
     */
    public synchronized void onPackageStats(PackageStats pStats) {
        List<Cache> caches = (List<Cache>) cleanItem.cleanAction;
        // Internal and external cache bytes are summed, so 3000 + 5000 gives an 8000-byte entry.
        long cache_size = pStats.cacheSize + pStats.externalCacheSize;
        String packageName = pStats.packageName;
        // Counted before the filter, so skipped packages and packages with no cache still advance
        // the completion count.
        statsReceived++;
        PackageInfo ci = packageInfos.get(pStats.packageName);
        // Unlike the storage-stats path, this path has no size threshold and no whitelist or
        // exclusion check.
        if (ci != null && cache_size != 0 && !cancelled) {

            Cache c = new Cache();
            c.totalSize = cache_size;
            c.packageName = pStats.packageName;
            c.name = ci.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
            c.ignoreClean = false;
            c.type = 0;
            c.path = packageName;
            //加入缓存列表
            caches.add(c);

            cleanItem.totalSize += c.totalSize;
        }

        // Fires when the callbacks received equal the number of mapped packages; the finished
        // check prevents a second report, and this path reports cleanItem.totalSize.
        if (statsReceived == packageInfos.entrySet().size() && !finished) {
            //扫描完成
            finished = true;
            finished = true;
            if (callback != null) {
                callback.onScanFinished(cleanItem.totalSize);
            }
        }
    }

    /**
     * 加载包信息
     */
    private void loadPackageInfos() {
        // Builds the exclusion set before any scanning starts.
        initSystemPackages();
        List<PackageInfo> packageInfos = InstalledPackageCache.getInstalledPackages2(false);
        for (PackageInfo pi : packageInfos) {
            this.packageInfos.put(pi.packageName, pi);
        }
    }

    /**
     * 读取本地的加速缓存，不扫描加速过的应用
     */
    void loadRecentlyUsed() {
        List<MemoryBean> list = GreenDaoManager.getInstance().getMemoryDao().queryBuilder().list();
        if (null != list) {
            for (MemoryBean memoryBean : list) {
                String pkg = memoryBean.packageName;
                recentlyUsedPackages.add(pkg);
            }
        }
    }

    /**
     * 初始化不扫描的系统软件
     */
    void initSystemPackages() {
        // Cleared and refilled so each call starts from the same fixed set; these names are
        // skipped only by scanStorageStats.
        systemPackages.clear();
        systemPackages.add("com.android.quickstep.TouchInteractionService");
        //桌面
        systemPackages.add("com.google.android.apps.nexuslauncher");
        systemPackages.add("com.google.android.gsf");

        systemPackages.add("com.lenovo.systeuiplus");
        systemPackages.add("com.lenovo.systeui");
        systemPackages.add("com.lenovo.seusersettings");

        systemPackages.add("com.mediatek.lbs.em2.ui");
        systemPackages.add("com.mediatek.atci.service");
        systemPackages.add("com.lenovo.systemdaemonservice");
        systemPackages.add("com.android.chrome");
    }

    /**
     * 缓存扫描回调
     */
    public interface ScanCallback {
        void onScanFinished(long totalSize);
    }
}
