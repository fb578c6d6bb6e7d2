/*
 * Finds and removes storage junk in four categories: app caches, leftovers of uninstalled apps, ad
 * files and loose APK files. startScan runs on the scan executor. It loads past clean records and
 * package data, then gathers per-app caches, through asynchronous package size callbacks below SDK
 * O and StorageStatsManager from O on. It then walks a line-based rule list read from assets
 * through NativeUtils. The three scan steps report to onScanStepDone, which sets scan state 2 and
 * posts JunkScanFinishEvent once every flag in scanStepDone is true. performClean later deletes
 * the selected paths, stores one CleanPhoneItem per category and recomputes a storage score, with
 * progress and results posted through EventBus unless mode is 1.
 */
package com.zennolix.privacy.free.module.phoneclean.helper;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.BaseJunk;
import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.bean.event.CleanItemFinishedEvent;
import com.zennolix.privacy.free.bean.event.JunkScanFinishEvent;
import com.zennolix.privacy.free.bean.event.JunklistNotifyEvent;
import com.zennolix.privacy.free.bean.event.PhoneCleanProgressEvent;
import com.zennolix.privacy.free.bean.event.UninstallAppEvent;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.NativeUtils;
import com.zennolix.privacy.free.module.notice.NotificationHelper;
import com.zennolix.privacy.free.module.phoneclean.PhoneCleanActivity;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.listener.BignoxPackageStateObserver;
import com.zennolix.privacy.free.module.phoneclean.utils.AppCacheUtils;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.notice.PushNotifier;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.dao.CleanItemDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Instance state builds up over one scan. startScan resets only scanStartTime and the two progress
 * counters, so the item lists, path sets and type totals keep whatever a previous scan on the same
 * instance added.
 */
public class CleanFileHelper {
    private final Context context;
    /**
     * Read only by onScanStepDone, so once set, the finish event and callback are never delivered.
     * Running scan loops check scanState, not this flag, so they keep running.
     */
    private volatile boolean cancelled = false;
    public long scanStartTime = 0;
    long cleanStartTime = 0;

    /**
     * Stops completion reporting. It does not interrupt the executor tasks or watchdog threads
     * already started.
     */
    public void cancelScan() {
        pendingItems.clear();
        cancelled = true;
    }

    /**
     * Takes the package name from the scheme-specific part of the intent data, so
     * "package:com.example" yields "com.example", and reposts it on the default EventBus as an
     * UninstallAppEvent.
     */
    public static class CleanAppReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            EventBus.getDefault().post(new UninstallAppEvent(packageName));
        }
    }


    /**
     * External storage root. Rule paths are appended to it with no separator, so each rule path
     * must begin with "/".
     */
    private String storageRoot;
    /**
     * Rule field arrays replayed when a "brule\tapp" header is read. Each entry needs at least
     * five fields, and field 4 equal to "2" selects wildcard matching.
     */
    private ArrayList<String[]> apkRules = new ArrayList<String[]>();
    /**
     * CopyOnWriteArrayList lets the totals pass in scanJunkFiles remove entries while iterating,
     * and lets several executor threads add entries without locking.
     */
    List<CleanItem> cacheItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> residueItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> adItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> apkItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> memoryItems = new CopyOnWriteArrayList<CleanItem>();
    /**
     * Filled from packageList in loadConfigAndRecords. A hit here sends a rule match to the cache
     * category and a miss sends it to the residue category.
     */
    HashMap<String, PackageInfo> installedPackages = new HashMap<String, PackageInfo>();
    /**
     * Holds only packages whose last use is older than recentThreshold, that is more than 24 hours
     * before the scan.
     */
    HashMap<String, Long> lastUseTimes = new HashMap<String, Long>();
    /**
     * One buffer reused for every rule path. It is reset with setLength(0) before each build, and
     * only scanJunkFiles touches it.
     */
    private StringBuffer pathBuilder = new StringBuffer();
    private ExtensionFilter apkFilter = new ExtensionFilter(".apk");
    /**
     * Number of package size callbacks received. The watchdog compares it before and after a sleep
     * to detect that callbacks have stopped arriving.
     */
    volatile int scanCount = 0;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Groups the per-app system caches under one entry whose cleanAction is a List<Cache>.
     * performClean counts its size but never deletes its paths.
     */
    public CleanItem systemCacheItem = new CleanItem();
    public CleanType cacheType = new CleanType();
    private CleanType residueType = new CleanType();
    private CleanType adType = new CleanType();
    private CleanType apkType = new CleanType();
    private CleanType memoryType = new CleanType();
    /**
     * Paths already assigned to an installed package's cache item. They are not added again under
     * either category.
     */
    HashSet<String> scannedPaths = new HashSet<String>();
    /**
     * Paths already assigned to residue items. addPackageCache checks it to avoid adding the same
     * path to residue twice.
     */
    HashSet<String> residuePaths = new HashSet<String>();
    /**
     * Paths first taken as residue and later matched to an installed package. The totals pass
     * drops them from residue items.
     */
    HashSet<String> duplicatePaths = new HashSet<String>();
    /**
     * Static, so it is shared by every instance. A mode 0 scan on SDK O and above replaces it with
     * the system cache list.
     */
    public static List<Cache> cacheResults = new CopyOnWriteArrayList<Cache>();
    List<PackageInfo> packageList = null;
    /**
     * Package names read from the memory table. Both cache sources skip them.
     */
    private HashSet<String> ignoredPackages = new HashSet<String>();
    private HashSet<String> systemWhitelist = new HashSet<String>();
    /**
     * 1 while scanning (set in the constructor), 2 after all steps finish, 4 after performClean.
     * The rule loops and the watchdog stop when it is no longer 1.
     */
    private int scanState = 0;
    private ScanCallback scanCallback;

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    /**
     * Index 0 is the rule-file scan, index 1 the app cache scan, and index 2 the extra step marked
     * by startScan.
     */
    public boolean[] scanStepDone = new boolean[]{false, false, false};
    /**
     * True once app cache totals have been added to cacheType. The callback path and the watchdog
     * both test it under the instance lock, so the totals are added only once.
     */
    private volatile boolean scanFinished = false;
    public HashMap<String, CleanItem> pendingItems = new HashMap<String, CleanItem>();
    private List<CleanType> cleanTypes = new CopyOnWriteArrayList<CleanType>();
    private int mode = 0;

    public List<CleanType> getCleanTypes() {
        return cleanTypes;
    }

    // Scan progress counters
    private volatile int totalNum = 0;
    private volatile int curScanNum = 0;

    /**
     * CleanFileHelper constructor.
     *
     * @param mode scanning mode; in mode 1 no events are posted.
     */
    public CleanFileHelper(int mode) {
        // Mode 1 silences postEvent, and a mode 1 scan also leaves the static cacheResults
        // untouched.
        this.mode = mode;
        this.context = AppContextHolder.getContext();
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getApplicationContext().getPackageManager();
        // Needs context, which is why it runs after the context is set. State 1 marks the helper
        // as scanning before startScan is called.
        initCleanTypes();
        setScanState(1);
    }

    /**
     * 16 * 1024 = 16384 bytes. scanStorageStats drops any app cache of this size or smaller.
     */
    private static final long CACHE_MIN_THRESHOLD = 16 * 1024;

    /**
     * Queues one task that loads records and then fans out. The cache step and the rule-file step
     * run as separate executor tasks, so their events can interleave.
     */
    public void startScan() {

        AppExecutors.getInstance().scanExecutor().execute(new Runnable() {
            @Override
            public void run() {
                scanStartTime = 0;
                totalNum = 0;
                curScanNum = 0;
                // Must be loaded before loadConfigAndRecords, which iterates it to fill
                // installedPackages and lastUseTimes.
                packageList = InstalledPackageCache.getInstalledPackages2(false);
                loadConfigAndRecords();
                // Below SDK O the cache step is asynchronous. onCacheStatsLoaded or scanWatchdog
                // marks step 1, and a separate task marks step 2.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    queryAppCaches();
                    AppExecutors.getInstance().scanExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            onScanStepDone(2);
                        }
                    });
                } else {
                    // From SDK O on, per-app cache sizes need the usage stats app-op. Without it
                    // no task calls scanStorageStats, so nothing marks step 1.
                    boolean hasPermission = checkUsageStatsPermission();
                    if (hasPermission) {
                        AppExecutors.getInstance().scanExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                scanStorageStats();
                            }
                        });
                    }
                    // On SDK O and above, step 2 has no work and is marked done directly.
                    scanStepDone[2] = true;
                }

                AppExecutors.getInstance().scanExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        scanJunkFiles();
                    }
                });


            }
        });
    }

    /**
     * Returns true only on SDK O and above when the app-op mode is MODE_ALLOWED. MODE_DEFAULT, any
     * other mode, older SDKs and any exception all give false.
     */
    private boolean checkUsageStatsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = AppContextHolder.getContext();
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends one asynchronous size query per package. Each result comes back through
     * BignoxPackageStateObserver to onCacheStatsLoaded, while scanWatchdog closes the step if some
     * callbacks never arrive.
     */
    private void queryAppCaches() {
        for (final PackageInfo pInfo : packageList) {
            AppCacheUtils.getInstance().queryPackageSize(context.getApplicationContext().getPackageManager(), pInfo.packageName, new BignoxPackageStateObserver(CleanFileHelper.this));
        }
        new Thread(scanWatchdog).start();
    }

    /**
     * Runs at most once per instance because of scanStarted. Skipped packages still count toward
     * progress, so curScanNum reaches totalNum even when many are filtered.
     */
    public void scanStorageStats() {
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        List<PackageInfo> packages = InstalledPackageCache.getInstalledPackages2(false);
        StorageStatsManager sdm = (StorageStatsManager) context.getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        // The list in systemCacheItem created by initCleanTypes. Entries added here are what
        // performClean later counts for the system item.
        List<Cache> cleanAction = (List<Cache>) systemCacheItem.cleanAction;
        ArrayList<Cache> caches = new ArrayList<>();

        PhoneCleanProgressEvent progressEvent = new PhoneCleanProgressEvent();
        if (packages != null) {
            totalNum += packages.size();
        }
        try {
            for (PackageInfo packageInfo : packages) {
                // The package list is fetched again, but the entry is looked up in
                // installedPackages, so packages that appeared after loadConfigAndRecords give
                // null and are skipped.
                PackageInfo pInfo = installedPackages.get(packageInfo.packageName);
                curScanNum++;
                postEvent(progressEvent
                        .setTotalNum(totalNum)
                        .setCurScanNum(curScanNum));
                // Skips this app, packages from the memory table, user-whitelisted packages and
                // the fixed system whitelist.
                if (pInfo == null || pInfo.packageName.equals(context.getPackageName()) ||
                        ignoredPackages.contains(pInfo.packageName) ||
                        WhiteListManager.isWhiteListed(pInfo.packageName) ||
                        systemWhitelist.contains(pInfo.packageName)) {
                    continue;
                }
                StorageStats stats;
                try {
                    // A package that disappeared or cannot be queried throws here and is skipped.
                    // The loop goes on with the next package.
                    stats = sdm.queryStatsForPackage(StorageManager.UUID_DEFAULT, pInfo.packageName, Process.myUserHandle());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                long cacheSize = stats.getCacheBytes();
                if (stats != null && cacheSize > CACHE_MIN_THRESHOLD) {
                    Cache cache = new Cache();
                    cache.totalSize = cacheSize;
                    cache.packageName = pInfo.packageName;
                    cache.name = pInfo.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
                    cache.ignoreClean = false;
                    cache.type = 0;
                    cache.path = pInfo.packageName;
                    caches.add(cache);
                }
            }
            // Orders by Cache's own compareTo, so which entries are kept below depends on that
            // ordering.
            Collections.sort(caches);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Populate system cache item from sorted results
        if (!cacheRecentlyCleaned) {
            // nextInt(10) gives 0 to 9, so between 15 and 24 entries are kept, capped by the list
            // size. For example, with 40 qualifying apps and a roll of 3, the first 18 are kept;
            // with 8 apps all 8 are kept.
            int count = Math.min(new Random().nextInt(10) + 15, caches.size());
            for (int i = 0; i < count; i++) {
                Cache cache = caches.get(i);
                systemCacheItem.selectedCount++;
                systemCacheItem.totalSize += cache.totalSize;
                cleanAction.add(cache);
                postEvent(cache);
            }
            systemCacheItem.selectedSize = systemCacheItem.totalSize;
            // The same totals are changed by the synchronized callback path and by the watchdog,
            // so the update takes the instance lock.
            synchronized (this) {
                cacheType.selectedSize += systemCacheItem.totalSize;
                cacheType.totalSize += systemCacheItem.totalSize;
            }
            if (cacheType.cleanItems != null) {
                // Index 0 puts the system entry ahead of per-app cache items. The totals pass in
                // scanJunkFiles skips it by identity.
                cacheType.cleanItems.add(0, systemCacheItem);
            }
            if (mode == 0) {
                // Shares the system cache list through the static field. A mode 1 scan leaves the
                // previous value in place.
                cacheResults = cleanAction;
            }
        }
        scanFinished = true;
        postEvent(new JunklistNotifyEvent());

        // Marks step 1 even when cacheRecentlyCleaned suppressed the system item.
        onScanStepDone(1);
    }

    /**
     * Synchronized with scanWatchdog. Once scanFinished is set, late callbacks are dropped before
     * they touch scanCount.
     */
    public synchronized void onCacheStatsLoaded(PackageStats stats, boolean succeeded) {
        List<Cache> cleanAction = (List<Cache>) systemCacheItem.cleanAction;
        if (scanFinished) {
            return;
        }
        // Counts internal and external cache together. A package reporting zero for both adds no
        // entry but still advances scanCount.
        long cache = stats.cacheSize + stats.externalCacheSize;
        String pkgName = stats.packageName;
        scanCount += 1;
        PackageInfo pInfo = installedPackages.get(stats.packageName);
        // An unknown package or a cache clean within the last three minutes adds nothing to the
        // system item.
        if (pInfo != null && cache != 0 && !cacheRecentlyCleaned) {
            Cache subCache = new Cache();
            subCache.totalSize = cache;
            subCache.packageName = stats.packageName;
            subCache.name = pInfo.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
            subCache.ignoreClean = false;
            subCache.type = 0;
            subCache.path = pkgName;
            cleanAction.add(subCache);
            systemCacheItem.selectedCount++;
            systemCacheItem.totalSize += subCache.totalSize;
            systemCacheItem.selectedSize = systemCacheItem.totalSize;

            postEvent(subCache);
        }
        // Finishes when the callback count reaches the number of installed packages. For example,
        // with 120 packages the 120th callback adds the totals and marks step 1. Missing callbacks
        // leave this to scanWatchdog.
        if (scanCount == installedPackages.entrySet().size() && !scanFinished) {
            scanFinished = true;
            if (!cacheRecentlyCleaned) {
                cacheType.selectedSize += systemCacheItem.totalSize;
                cacheType.totalSize += systemCacheItem.totalSize;
            }
            postEvent(new JunklistNotifyEvent());
            onScanStepDone(1);
        }
    }

    /**
     * Rebuilt on every load from a fixed set of package names. Only scanStorageStats consults it.
     */
    void initWhitelist() {
        systemWhitelist.clear();
        systemWhitelist.add("com.android.quickstep.TouchInteractionService");
        systemWhitelist.add("com.google.android.apps.nexuslauncher");
        systemWhitelist.add("com.google.android.gsf");
        systemWhitelist.add("com.lenovo.systeuiplus");
        systemWhitelist.add("com.lenovo.systeui");
        systemWhitelist.add("com.lenovo.seusersettings");
        systemWhitelist.add("com.mediatek.lbs.em2.ui");
        systemWhitelist.add("com.mediatek.atci.service");
        systemWhitelist.add("com.lenovo.systemdaemonservice");
        systemWhitelist.add("com.google.android.webview");
        systemWhitelist.add("com.android.chrome");
    }

    /**
     * Past clean records stored by index: 0 cache, 1 residue, 2 ads, 3 APKs. saveCleanRecord
     * writes them back after a clean.
     */
    private CleanPhoneItem adRecord;
    private CleanPhoneItem apkRecord;
    private CleanPhoneItem cacheRecord;
    private CleanPhoneItem residueRecord;

    /**
     * The current time minus 24 hours. Packages last used before it go into lastUseTimes.
     */
    private long recentThreshold = 0;

    /**
     * Must run before both scan steps. It sets the record-driven skip flags, the package map and
     * the ignored packages that addPackageCache and scanStorageStats read.
     */
    private void loadConfigAndRecords() {

        initWhitelist();

        List<CleanPhoneItem> _items = GreenDaoManager.getInstance().getCleanPhoneItemDao().loadAll();
        for (CleanPhoneItem _item : _items) {
            switch (_item.getIndex()) {
                case 0:
                    cacheRecord = _item;
                    if (cacheRecord != null) {
                        // 180000 ms is 3 minutes. After a selective clean (type 1) that included
                        // the system entry, whose package name is the one set in initCleanTypes,
                        // app cache listing is suppressed.
                        if (System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 180000
                                && cacheRecord.getCleanType() == 1
                        ) {
                            List<CleanItem> datas = GreenDaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(0)).list();
                            if (datas != null) {
                                for (CleanItem item : datas) {
                                    if (item.getPackageName().equals("nox_system")) {
                                        cacheRecentlyCleaned = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    residueRecord = _item;
                    // 18000 ms is 18 seconds. A full clean (type 0) of this category within that
                    // window sets ignore, which makes addPackageCache skip every residue path.
                    residueRecord.ignore = System.currentTimeMillis() - _item.getLastCleanTime() < 18000 && _item.getCleanType() == 0;
                    break;
                case 2:
                    adRecord = _item;
                    adRecord.ignore = System.currentTimeMillis() - _item.getLastCleanTime() < 18000 && _item.getCleanType() == 0;
                    break;
                case 3:
                    apkRecord = _item;
                    apkRecord.ignore = System.currentTimeMillis() - _item.getLastCleanTime() < 18000 && _item.getCleanType() == 0;
                    break;
            }
        }
        long now = System.currentTimeMillis();
        // 24 * 60 * 1000 * 60 = 86,400,000 ms, one day.
        recentThreshold = now - 24 * 60 * 1000 * 60;

        for (PackageInfo pInfo : packageList) {
            installedPackages.put(pInfo.packageName, pInfo);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below LOLLIPOP the last-use time comes from native code as a decimal string of
                // milliseconds.
                String time = NativeUtils.getLastUseTime(pInfo.applicationInfo.sourceDir);
                if (Long.parseLong(time) < recentThreshold) {
                    lastUseTimes.put(pInfo.packageName, Long.parseLong(time));
                }
            }
        }
        // Checks the raw permission string. If it is not granted, lastUseTimes stays limited to
        // the pre-LOLLIPOP path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
            UsageStatsManager statsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // A start time of 0 asks for daily buckets over all retained history up to now.
            List<UsageStats> statsList = statsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, now);
            for (UsageStats usageStats : statsList) {
                if (usageStats.getLastTimeUsed() < recentThreshold) {
                    lastUseTimes.put(usageStats.getPackageName(), usageStats.getLastTimeUsed());
                }
            }
            // An empty result is taken as missing usage access, and the settings screen is opened.
            // NEW_TASK is needed because the context here is not an activity.
            if (statsList == null || statsList.isEmpty()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex) {
                }
            }
        }

        // Java groups this as (recent type-0 cache clean within 3 minutes) ||
        // cacheRecentlyCleaned. Below SDK O the system item is added here. From SDK O on,
        // scanStorageStats inserts it instead.
        if (cacheRecord != null && cacheRecord.getCleanType() == 0 && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 180000 || cacheRecentlyCleaned) {
            cacheRecentlyCleaned = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            cacheType.cleanItems.add(systemCacheItem);
        }
        // Every package in the memory table is excluded from cache scanning.
        List<MemoryBean> memoryBeanList = GreenDaoManager.getInstance().getMemoryDao().queryBuilder().list();
        if (memoryBeanList != null) {
            for (MemoryBean memoryBean : memoryBeanList) {
                String pkgName = memoryBean.packageName;
                this.ignoredPackages.add(pkgName);
            }
        }
    }

    /**
     * Guards scanStorageStats so a second call returns at once.
     */
    boolean scanStarted = false;
    /**
     * When set, no system cache entries are listed and cacheType totals get nothing from the
     * system item.
     */
    boolean cacheRecentlyCleaned = false;

    /**
     * Takes a snapshot of scanCount, sleeps 2.8 s and finishes the cache step if no callback
     * arrived meanwhile. If callbacks are still arriving, it starts a fresh thread to watch again.
     * It exits silently once scanState is no longer 1.
     */
    private Runnable scanWatchdog = new Runnable() {
        @Override
        public void run() {
            int lastScanCount = scanCount;
            SystemClock.sleep(2800);
            if (getScanState() != 1) {
                return;
            }
            synchronized (CleanFileHelper.this) {
                if (lastScanCount == scanCount && !scanFinished) {
                    scanFinished = true;
                    if (!cacheRecentlyCleaned) {
                        cacheType.selectedSize += systemCacheItem.totalSize;
                        cacheType.totalSize += systemCacheItem.totalSize;
                    }
                    postEvent(new JunklistNotifyEvent());
                    onScanStepDone(1);
                } else {
                    new Thread(this).start();
                }
            }
        }
    };


    /**
     * Walks the rule list in blocks and sorts matches into the four categories. A final pass then
     * totals each type and removes duplicate residue paths before marking step 0.
     */
    public void scanJunkFiles() {

        // After a selective cache clean within 3 minutes, the package names of the stored clean
        // items are kept so addPackageCache skips those packages. Otherwise the set is cleared to
        // null.
        if (cacheRecord != null) {
            if (cacheRecord.getCleanType() == 1 && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 180000) {
                cacheRecord.cachePacageLastClear = new HashSet<>();
                List<CleanItem> datas = GreenDaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(0)).list();
                if (datas != null) {
                    for (CleanItem item : datas) {
                        cacheRecord.cachePacageLastClear.add(item.getPackageName());
                    }
                }
            } else {
                cacheRecord.cachePacageLastClear = null;
            }
        }
        // The line count comes back as a string. If parsing fails, the count stays 0 and the rule
        // loop does not run.
        String configLine = NativeUtils.getConfigLine(context.getAssets());
        int configLines = 0;
        try {
            configLines = Integer.parseInt(configLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalNum += configLines;
        int curLine = 0;
        // the current rule section carries over between blocks
        int type = 0;
        // Keyed by the rule's package field, so several paths of one package merge into a single
        // item. It is cleared at the ad header so later sections start fresh.
        HashMap<String, CleanItem> pCacheItems = new HashMap<>();
        PhoneCleanProgressEvent progressEvent = new PhoneCleanProgressEvent();
        postEvent(progressEvent
                .setTotalNum(totalNum)
                .setCurScanNum(curScanNum));
        // Reads 1000 lines per call. The state check lets a state change stop the scan between
        // blocks as well as between lines.
        while (curLine < configLines && getScanState() == 1) {
            int scanLines = 1000;
            String config = NativeUtils.getConfigData(context.getAssets(), curLine, scanLines);
            curLine += scanLines;
            // Progress advances by the full block size even for the last, shorter block. For
            // example, 2500 lines report 3000 before the final event below resets both counters to
            // 2500.
            curScanNum += scanLines;
            postEvent(progressEvent
                    .setTotalNum(totalNum)
                    .setCurScanNum(curScanNum));
            InputStream is = new ByteArrayInputStream(config.getBytes());
            InputStreamReader isReader = null;
            BufferedReader reader = null;
            try {
                isReader = new InputStreamReader(is, "utf-8");
                reader = new BufferedReader(isReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (getScanState() != 1) {
                        break;
                    }
                    // Tab-separated fields: 0 id, 1 path under the storage root, 2 display name, 3
                    // package name, and an optional 4 where "2" means wildcard.
                    String[] patterns = line.split("\t");
                    // a line with fewer than two fields ends this block
                    if (patterns.length < 2) {
                        break;
                    }
                    // Header lines change the section that later lines belong to: cache 0, app 1,
                    // ad 2, other (APK folders) 3.
                    if (patterns[0].equals("brule")) {
                        if (patterns[1].equals("cache")) {
                            type = 0;
                            continue;
                        } else if (patterns[1].equals("app")) {
                            type = 1;
                            //this is apk scanning rules
                            if (apkRules.size() <= 0) {
                                continue;
                            }
                            for (final String[] rule : apkRules) {
                                //如果特征码不符合着舍弃
                                if (rule != null && rule.length < 5) {
                                    continue;
                                }
                                // Field 4 equal to "2" marks a wildcard rule that is expanded by
                                // directory listing and regex instead of a fixed path.
                                if (rule[4].equals("2")) {
                                    scanWildcardPaths(pCacheItems, rule);
                                    continue;
                                } else {
                                    pathBuilder.setLength(0);
                                    pathBuilder.append(storageRoot).append(rule[1]);
                                    String fullPath = pathBuilder.toString();
                                    File apk = new File(fullPath);
                                    if (apk.exists()) {
                                        addPackageCache(pCacheItems, rule, apk.getAbsolutePath());
                                    }
                                }
                            }
                            continue;
                        } else if (patterns[1].equals("ad")) {
                            // Reaching the ad section means residue matching is over. Cache is
                            // reported finished only if the app cache step is done and overlay
                            // permission is granted.
                            cacheType.isScanFinished = scanFinished && OverlayPermission.getInstance().checkOverlayPermission();
                            residueType.isScanFinished = true;
                            postEvent(new JunklistNotifyEvent());
                            pCacheItems.clear();
                            type = 2;
                            continue;
                        } else if (patterns[1].equals("other")) {
                            type = 3;
                            // Reaching the APK section ends ad matching.
                            adType.isScanFinished = true;
                            postEvent(new JunklistNotifyEvent());
                            continue;
                        }
                    }

                    if (type == 0 || type == 1) {
                        // Only cache and app rules may be wildcards, and they need a fifth field.
                        // Ad and APK rules are always fixed paths.
                        if (patterns.length > 4 && "2".equals(patterns[4])) {
                            scanWildcardPaths(pCacheItems, patterns);
                            continue;
                        }
                    }
                    pathBuilder.setLength(0);
                    pathBuilder.append(storageRoot);
                    pathBuilder.append(patterns[1]);
                    String fullPath = pathBuilder.toString();
                    File file = new File(fullPath);
                    // Most rules name paths that do not exist on a given device. These lines are
                    // skipped before any size query.
                    if (!file.exists()) {
                        continue;
                    }
                    switch (type) {
                        case 0:
                        case 1:
                            addPackageCache(pCacheItems, patterns, fullPath);
                            continue;
                        case 2:
                            if (adRecord != null && adRecord.ignore) {
                                continue;
                            }
                            // A size of 0 or less, such as an empty file or folder, adds nothing.
                            long fileSize = Long.parseLong(NativeUtils.getFileSize(fullPath));
                            if (fileSize <= 0) {
                                continue;
                            }
                            // The ad item keeps the path string as cleanAction. performClean
                            // deletes an ad entry only when it is checked and this field is a
                            // String.
                            CleanItem adItem = new CleanItem();
                            adItem.name = patterns[1];
                            adItem.setCleanType(0);
                            adItem.cleanAction = fullPath;
                            adItem.setPIndex(2);
                            adItem.selectedCount = 1;
                            adItem.icon = context.getResources().getDrawable(R.drawable.ic_type_ad);
                            adItem.totalSize = fileSize;
                            // The UI receives a BaseJunk built from the rule, while the CleanItem
                            // stays in adItems for cleaning.
                            BaseJunk adJunk = createJunk(patterns, fullPath, fileSize);
                            adItems.add(adItem);
                            postEvent(adJunk);
                            continue;
                        case 3:
                            if (apkRecord != null && apkRecord.ignore) {
                                continue;
                            }
                            // In this section the rule path is a folder. Each ".apk" file directly
                            // inside it becomes its own item.
                            File[] apkFiles = file.listFiles(apkFilter);
                            if (apkFiles == null || apkFiles.length == 0) {
                                continue;
                            }
                            for (final File apk : apkFiles) {
                                CleanItem apkItem = new CleanItem();
                                apkItem.name = apk.getName();
                                apkItem.setCleanType(0);
                                apkItem.setPIndex(3);
                                apkItem.cleanAction = apk.getAbsolutePath();
                                apkItem.selectedCount = 1;
                                apkItem.totalSize = Long.parseLong(NativeUtils.getFileSize(apk.getAbsolutePath()));
                                // Replaces the file name with the package label and icon when the
                                // archive can be parsed.
                                loadApkInfo(apkItem, apk.getAbsolutePath());
                                BaseJunk apkJunk = createJunk(patterns, apk.getAbsolutePath(), apkItem.totalSize);
                                apkItems.add(apkItem);
                                postEvent(apkJunk);
                            }
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the readers releases the in-memory streams. A failure here is ignored
                // because the data is already consumed.
                try {
                    if (isReader != null) {
                        isReader.close();
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e2) {
                }
            }
        }//end while
        // Forces the bar to full using the config line count alone, which replaces the larger
        // totalNum that included package counts.
        progressEvent.setTotalNum(configLines)
                .setCurScanNum(configLines);
        postEvent(progressEvent);


        // Cache may stay unfinished here if the app cache step is still running. onScanStepDone
        // sets it later.
        cacheType.isScanFinished = scanFinished;
        residueType.isScanFinished = true;
        adType.isScanFinished = true;
        apkType.isScanFinished = true;
        postEvent(new JunklistNotifyEvent());

        for (CleanType _type : cleanTypes) {
            if (_type.type == 0) {
                synchronized (this) {
                    for (CleanItem cleanItem : _type.cleanItems) {
                        // The system item's totals were already added during the cache step.
                        // Counting it again would double them.
                        if (cleanItem == systemCacheItem) continue;
                        final List<Cache> caches_ = (List<Cache>) cleanItem.cleanAction;
                        for (Cache cache : caches_) {
                            if (!cache.ignoreClean) {
                                cleanItem.selectedCount++;
                                // Totals are added to whatever the item and type already hold.
                                // Only entries not marked ignoreClean count.
                                cleanItem.totalSize += cache.totalSize;
                            }
                        }
                        cleanItem.selectedSize = cleanItem.totalSize;
                        _type.totalSize += cleanItem.totalSize;
                    }
                    _type.selectedSize = _type.totalSize;
                }

            } else if (_type.type == 1) {
                List<CleanItem> cleanItems = _type.cleanItems;

                for (CleanItem cleanItem : cleanItems) {
                    final List<Cache> caches_ = (List<Cache>) cleanItem.cleanAction;
                    for (Cache cache : caches_) {
                        if (duplicatePaths.contains(cache.path)) {
                            // Removing from a CopyOnWriteArrayList during for-each is allowed. The
                            // loop keeps walking its snapshot, so every entry is still visited
                            // once.
                            caches_.remove(cache);
                        } else if (!cache.ignoreClean) {
                            cleanItem.selectedCount++;
                            cleanItem.totalSize += cache.totalSize;
                        }
                    }

                    // A residue item left with no paths after duplicate removal is dropped from
                    // the list shown.
                    if (caches_.isEmpty()) {
                        cleanItems.remove(cleanItem);
                    } else {
                        cleanItem.selectedSize = cleanItem.totalSize;
                        _type.totalSize += cleanItem.totalSize;
                    }
                }
                _type.selectedSize = _type.totalSize;

            } else if (_type.type == 3 || _type.type == 2) {

                for (CleanItem cleanItem : _type.cleanItems) {
                    // Ad and APK items are created with selectedCount 1, so each one counts unless
                    // its count was changed.
                    if (cleanItem.selectedCount == 1) {
                        _type.totalSize += cleanItem.totalSize;
                    }
                    cleanItem.selectedSize = cleanItem.totalSize;
                }
                _type.selectedSize = _type.totalSize;
            }
        }

        // Step 0 is marked only after the totals are final, so the finish event sees complete
        // sizes.
        onScanStepDone(0);
    }

    /**
     * Sends a matched path to the cache item of an installed package, or to a residue item when
     * the rule's package is not installed. Posts the entry unless it duplicates residue.
     */
    private void addPackageCache(HashMap<String, CleanItem> pCacheItems, String[] patterns, String fullPath) {


        // Field 3 of the rule is the owning package name.
        PackageInfo pInfo = installedPackages.get(patterns[3]);

        long fileSize = Long.parseLong(NativeUtils.getFileSize(fullPath));
        if (fileSize <= 0) {
            return;
        }
        if (pInfo != null) {
            // Packages from the memory table or the user whitelist contribute nothing, and their
            // paths are not recorded as scanned.
            if (ignoredPackages.contains(patterns[3]) || WhiteListManager.isWhiteListed(patterns[3])) {
                return;
            }
            // Java groups this as (full cache clean within 3 minutes) || (selective clean set
            // exists && contains this package). Either case skips the path.
            if ((cacheRecord != null &&
                    (cacheRecord.getCleanType() == 0 && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 180000)) ||
                    (cacheRecord != null && cacheRecord.getCleanType() == 1 && cacheRecord.cachePacageLastClear != null) && cacheRecord.cachePacageLastClear.contains(pInfo.packageName)) {
                return;
            }
            if (scannedPaths.contains(fullPath)) {
                return;
            }
            scannedPaths.add(fullPath);

            Cache cacheJunk = createCache(patterns, fullPath, fileSize);
            // ppIndex 0 marks an app cache entry, and the residue branch uses 1.
            cacheJunk.ppIndex = 0;
            CleanItem item = pCacheItems.get(patterns[3]);
            if (item != null) {
                final List<Cache> caches_ = (List<Cache>) item.cleanAction;
                caches_.add(cacheJunk);
            } else {
                item = new CleanItem();
                item.packageInfo = pInfo;
                item.setPackageName(pInfo.packageName);
                if (pInfo != null && pInfo.applicationInfo != null) {
                    try {
                        item.name = pInfo.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
                        item.icon = pInfo.applicationInfo.loadIcon(context.getApplicationContext().getPackageManager());
                    } catch (Exception npe) {
                    }
                }
                item.setCleanType(0);
                final List<Cache> caches = new CopyOnWriteArrayList<Cache>();
                caches.add(cacheJunk);
                item.cleanAction = caches;

                item.setPIndex(0);
                cacheItems.add(item);
                pCacheItems.put(patterns[3], item);
            }
            // Records the position of the newest cache item, which matches this entry's item only
            // when that item was just created.
            cacheJunk.pIndex = cacheItems.size() - 1;
            // A path already taken as residue is recorded as a duplicate and not posted. The
            // totals pass then removes it from residue.
            if (residuePaths.contains(fullPath)) {
                duplicatePaths.add(fullPath);
            } else {
                postEvent(cacheJunk);
            }

        } else {
            // Java groups this as scanned || already residue || (record exists && ignore), so a
            // recent full residue clean skips every residue path.
            if (scannedPaths.contains(fullPath) || residuePaths.contains(fullPath) || residueRecord != null && residueRecord.ignore) {
                return;
            }
            residuePaths.add(fullPath);
            Cache subJunk = createCache(patterns, fullPath, fileSize);
            subJunk.ppIndex = 1;
            CleanItem item = pCacheItems.get(patterns[3]);

            if (item != null) {
                final List<Cache> caches_ = (List<Cache>) item.cleanAction;
                caches_.add(subJunk);
            } else {
                item = new CleanItem();
                final List<Cache> caches = new CopyOnWriteArrayList<Cache>();
                caches.add(subJunk);
                item.cleanAction = caches;
                item.setPackageName(patterns[3]);
                item.setPIndex(1);
                subJunk.pIndex = residueItems.size() - 1;
                item.setCleanType(0);
                item.icon = context.getResources().getDrawable(R.drawable.icon_folder_logo);
                // Residue items take their name from the rule's display name, because there is no
                // installed package to label them.
                item.name = patterns[2];
                residueItems.add(item);
                pCacheItems.put(patterns[3], item);
            }
            // Overwrites the value set above with the position of the newest residue item.
            subJunk.pIndex = residueItems.size() - 1;

            postEvent(subJunk);

        }
    }


    /**
     * Wires each category to its item list and index. Exactly four types go into cleanTypes. The
     * system item is only prepared here and added by the cache step.
     */
    private void initCleanTypes() {
        cacheType.type = 0;
        cacheType.checkstatus = 0;

        cacheType.typeName = context.getString(R.string.clean_cache);
        cacheType.cleanItems = cacheItems;
        cacheType.drawableId = R.drawable.ic_type_cache;
        cacheType.index = 0;

        systemCacheItem.name = context.getString(R.string.system);
        systemCacheItem.isSystem = true;
        systemCacheItem.setPackageName("nox_system");
        systemCacheItem.icon = context.getResources().getDrawable(R.drawable.ic_clean_system_cache);
        final List<Cache> caches = new CopyOnWriteArrayList<Cache>();
        systemCacheItem.cleanAction = caches;
        getCleanTypes().add(cacheType);

        residueType.type = 1;
        residueType.checkstatus = 0;
        residueType.typeName = context.getString(R.string.uninstall_residue);
        residueType.cleanItems = residueItems;
        residueType.drawableId = R.drawable.ic_type_junk;
        residueType.index = 1;
        getCleanTypes().add(residueType);


        adType.type = 2;
        adType.checkstatus = 0;
        adType.typeName = context.getString(R.string.ads_spam);
        adType.cleanItems = adItems;
        adType.drawableId = R.drawable.ic_type_ad;
        adType.index = 2;
        getCleanTypes().add(adType);

        apkType.type = 3;
        apkType.checkstatus = 0;
        apkType.typeName = context.getString(R.string.useless_apks);
        apkType.cleanItems = apkItems;
        apkType.drawableId = R.drawable.ic_type_apk;
        apkType.index = 3;
        getCleanTypes().add(apkType);

        // The memory type gets its fields below SDK O but is not added to cleanTypes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            memoryType.type = 4;
            memoryType.checkstatus = 0;
            memoryType.typeName = context.getString(R.string.acce_memory);
            memoryType.cleanItems = memoryItems;
            memoryType.drawableId = R.drawable.ic_type_memory;
            memoryType.index = 4;
        }
    }


    /**
     * Type 1 marks a file found by a rule. App caches from the package stats use type 0 and the
     * package name as the path.
     */
    public Cache createCache(String[] patterns, String fullPath, long fileSize) {
        Cache cacheJunk = new Cache();
        cacheJunk.taskStastus = 0;
        cacheJunk.id = patterns[0];
        cacheJunk.packageName = patterns[3];
        cacheJunk.name = patterns[2];
        cacheJunk.path = fullPath;
        cacheJunk.ignoreClean = false;
        cacheJunk.totalSize = fileSize;
        cacheJunk.type = 1;
        return cacheJunk;
    }

    /**
     * Carries only the fields the progress UI needs for ad and APK matches.
     */
    public BaseJunk createJunk(String[] patterns, String fullPath, long fileSize) {
        BaseJunk baseJunk = new BaseJunk();
        baseJunk.id = patterns[0];
        baseJunk.taskStastus = 0;
        baseJunk.name = patterns[2];
        baseJunk.path = fullPath;
        baseJunk.totalSize = fileSize;
        return baseJunk;
    }


    private void scanWildcardPaths(HashMap<String, CleanItem> pCacheItems, String[] patterns) {
        String path = patterns[1];
        String[] paths = path.split("\\|\\|\\|");

        File rootDir = new File(storageRoot + paths[0]);
        if (rootDir.exists()) {

            int pos = paths[1].indexOf("/");
            File[] files = rootDir.listFiles();

            if (pos > -1) {
                String ptn = paths[1].substring(0, pos);
                String path_ = paths[1].substring(pos);
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isDirectory() && Pattern.matches(ptn, files[i].getName())) {
                        final File newPath = new File(files[i].getAbsolutePath() + path_);
                        if (newPath.exists()) {
                            // With only two parts, the matched subpath itself is the junk path. A
                            // third part filters entries inside that folder by regex.
                            if (paths.length < 3) {
                                addPackageCache(pCacheItems, patterns, newPath.getAbsolutePath());
                            } else {
                                if (newPath.isDirectory()) {
                                    scanMatchingFiles(newPath.listFiles(), newPath.getAbsolutePath() + "/" + paths[2], pCacheItems, patterns);
                                }

                            }
                        }
                    }
                }
            } else if (files != null) {
                scanMatchingFiles(files, storageRoot + path, pCacheItems, patterns);
            }
        }
    }

    /**
     * Removes the "|||" separators and matches the rest as a regex against each file's absolute
     * path. Pattern.matches needs the whole path to match, not a substring.
     */
    private void scanMatchingFiles(File[] files, String path, HashMap<String, CleanItem> pCacheItems, String[] patterns) {
        String absPath = path.replaceAll("\\|\\|\\|", "");

        // For rules containing this one fixed package path, the sequence }\ is rewritten to \}
        // before the regex is used.
        if (absPath.indexOf("com.com2us.golfstarworldtour.normal.freefull.google.global.android.common") > -1) {
            absPath = absPath.replace("}\\", "\\}");

        }
        for (int i = 0; files != null && i < files.length; i++) {
            if (Pattern.matches(absPath, files[i].getAbsolutePath())) {
                addPackageCache(pCacheItems, patterns, files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Synchronized because cache callbacks, the watchdog and the rule scan call it from different
     * threads. A step number outside the array only triggers the completion check.
     */
    public synchronized void onScanStepDone(int step) {
        if (cancelled) {
            return;
        }
        if (step < scanStepDone.length) {
            scanStepDone[step] = true;
        }
        // Returns until all three flags are set, so the finish work below runs only when the last
        // step reports.
        for (boolean b : scanStepDone) {
            if (!b) {
                return;
            }
        }

        cacheType.isScanFinished = true;

        verifyScanMode();

        postEvent(new JunkScanFinishEvent());
        setScanState(2);
        if (scanCallback != null) {
            scanCallback.onFinished();
        }
    }


    public static interface ScanCallback {
        public void onFinished();
    }


    private void verifyScanMode() {
        if (mode == 1) {
            return;
        }
    }


    /**
     * Expects clearByUninstall to hold at least two strings. The first branch also passes the
     * system cache size, and is taken when the system item was listed and checked but
     * accessibility or overlay permission is missing, on SDK above 22. Both branches finish the
     * activity.
     */
    public void showCleanResult(PhoneCleanActivity activity, String[] clearByUninstall) {

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (!OverlayPermission.getInstance().isOverlayRestricted()
                    && cacheType.cleanItems.contains(systemCacheItem)
                    && systemCacheItem.checked
                    && (!AccessibilityChecker.isEnabled(activity.getApplicationContext())
                    || !OverlayPermission.getInstance().checkOverlayPermission())
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                HandleSuccessBuilder.from(activity)
                        .setTitle(activity.getString(R.string.clean_garbage))
                        .setType(2)
                        .setDescription(clearByUninstall[0] + clearByUninstall[1])
                        .setButtonText(clearByUninstall[0])
                        .setScore(3.57f)
                        .setExtraText(activity.getString(R.string.already_clean_garbage))
                        .setTime(systemCacheItem.checked ? systemCacheItem.totalSize : 0L)
                        .start();
            } else {

                HandleSuccessBuilder.from(activity)
                        .setTitle(activity.getString(R.string.clean_garbage))
                        .setType(2)
                        .setDescription(clearByUninstall[0] + clearByUninstall[1])
                        .setButtonText(clearByUninstall[0])
                        .setScore(3.57f)
                        .setExtraText(activity.getString(R.string.already_clean_garbage))
                        .start();
            }

            activity.finish();
        }
    }



    /**
     * Uses request code 3 and a different cleanType extra below and from SDK O, and does nothing
     * for a finishing or destroyed activity.
     */
    public void openSettingHelper(PhoneCleanActivity activity) {
        if (activity.isFinishing()||activity.isDestroyed()) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_storage_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(activity, intent, 3);
        } else {
            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_cache_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(activity, intent, 3);
        }
    }

    /**
     * Cleans in the fixed order cache, residue, ads, APKs. After each category it posts
     * CleanItemFinishedEvent and stores its record, then sets state 4 and recomputes the
     * free-space score off the calling thread.
     */
    public void performClean(PhoneCleanActivity activity) {

        // currentThreadTimeMillis measures CPU time of the calling thread, not wall-clock time.
        cleanStartTime = SystemClock.currentThreadTimeMillis();
        // Past clean items are cleared first, so only this run's items can be reinserted below.
        GreenDaoManager.getInstance().getCleanItemDao().deleteAll();
        cacheType.selectedSize = 0;
        for (CleanItem item : cacheType.cleanItems) {
            // Entries of the system item and of whitelisted packages are added to selectedSize but
            // their paths are not deleted.
            boolean bool = item != systemCacheItem;
            if (!(item.cleanAction instanceof List)) {
                continue;
            }
            final List<Cache> caches = (List<Cache>) item.cleanAction;
            for (Cache selectedJunk : caches) {
                if (selectedJunk == null) {
                    continue;
                }
                if (selectedJunk.ignoreClean) {
                    continue;
                }
                cacheType.selectedSize += selectedJunk.totalSize;
                if (bool && !WhiteListManager.isWhiteListed(item.getPackageName())) {
                    NativeUtils.deleteFiles(selectedJunk.path);
                }

            }
        }
        cacheType.isCleanFinished = true;

        // checkstatus 1 stores the cache items. loadConfigAndRecords and scanJunkFiles read them
        // back to skip those packages for 3 minutes.
        if (cacheType.checkstatus == 1) {
            GreenDaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(cacheType.cleanItems);
        }
        // Stores the system cache size only when the system item is checked, accessibility is off
        // and the stored lastCleanTime is under 3 minutes old.
        if (systemCacheItem.checked && !AccessibilityChecker.isEnabled(context.getApplicationContext())
                && System.currentTimeMillis() - KeyValueCache.getInstance().getLong("lastCleanTime") < 180000) {
            KeyValueCache.getInstance().putLong("system_time", System.currentTimeMillis());
            KeyValueCache.getInstance().putLong("system_cache", systemCacheItem.totalSize);
        }

        postEvent(new CleanItemFinishedEvent(cacheType));
        saveCleanRecord(cacheRecord, cacheType);

        residueType.selectedSize = 0;
        // Residue entries are deleted unless marked ignoreClean. The items' checked flag is not
        // consulted.
        for (CleanItem item : residueType.cleanItems) {
            if (!(item.cleanAction instanceof List)) {
                continue;
            }
            final List<Cache> caches = (List<Cache>) item.cleanAction;
            for (Cache selectedJunk : caches) {
                if (selectedJunk == null) {
                    continue;
                }
                if (selectedJunk.ignoreClean) {
                    continue;
                }
                residueType.selectedSize += selectedJunk.totalSize;
                NativeUtils.deleteFiles(selectedJunk.path);
            }
        }

        residueType.isCleanFinished = true;
        postEvent(new CleanItemFinishedEvent(residueType));
        saveCleanRecord(residueRecord, residueType);

        adType.selectedSize = 0;
        for (CleanItem cleanItem : adType.cleanItems) {
            // Ad and APK items are deleted only when checked. Their cleanAction must be a path
            // string.
            if (cleanItem.checked && cleanItem.cleanAction instanceof String) {
                adType.selectedSize += cleanItem.totalSize;
                NativeUtils.deleteFiles((String) cleanItem.cleanAction);
            }
        }
        adType.isCleanFinished = true;
        postEvent(new CleanItemFinishedEvent(adType));
        saveCleanRecord(adRecord, adType);


        apkType.selectedSize = 0;
        for (CleanItem cleanItem : apkType.cleanItems) {
            if (cleanItem.checked && cleanItem.cleanAction instanceof String) {
                apkType.selectedSize += cleanItem.totalSize;
                NativeUtils.deleteFiles((String) cleanItem.cleanAction);
            }
        }
        apkType.isCleanFinished = true;

        postEvent(new CleanItemFinishedEvent(apkType));
        saveCleanRecord(apkRecord, apkType);
        setScanState(4);
        AppExecutors.getInstance().ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StorageStats2 stats2 = new StorageStats2(AppContextHolder.getContext());
                stats2.measureStorage();
                long total = stats2.totalBytes;
                long available = stats2.dataFreeBytes;
                // Free share of storage rounded half-up to two places. For example, 16 GB free of
                // 64 GB gives 0.25 and score 25. Zero total or zero free gives 0, which the max
                // below lifts to a score of 1.
                double percentage = total != 0 && available != 0 ? new BigDecimal((double) available / total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : 0;
                final int score = (int) Math.max(percentage * 100, 1);
                NotificationHelper.setCleanScore(score);
                if (NotificationHelper.isNoticeEnabled()) {
                    NotificationHelper.refreshNotification();
                }
                if (PushNotifier.isCacheNoticeEnabled()) {
                    // Cancels the cache and storage reminders of the notice types passed here when
                    // those reminders are enabled.
                    PushNotifier.cancelNoticeOfType(1221678);
                }
                if (PushNotifier.isStorageNoticeEnabled()) {
                    PushNotifier.cancelNoticeOfType(1221684);
                }
            }
        });

    }

    /**
     * Uses the category index as the row id, so insertOrReplace keeps one row per category. A
     * missing record is created, and any database error is swallowed.
     */
    private void saveCleanRecord(CleanPhoneItem record, CleanType type) {
        try {
            if (record == null) {
                record = new CleanPhoneItem();
            }
            record.setId(type.index);
            record.setCleanType(type.checkstatus);
            record.setIndex(type.index);
            record.setCleanSize(type.selectedSize);
            record.setLastCleanTime(System.currentTimeMillis());
            GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
        } catch (Exception e) {
        }
    }


    /**
     * Setting sourceDir and publicSourceDir to the archive path lets loadIcon and loadLabel read
     * resources from an uninstalled APK. An unparseable file leaves the item unchanged.
     */
    public void loadApkInfo(CleanItem item, String path) {

        Drawable apkIcon = null;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null) {
            return;
        }
        final ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        String appName = null;
        try {
            apkIcon = appInfo.loadIcon(pm);
            // The label is cast to String. A different CharSequence type throws, is caught, and
            // leaves the file name in place.
            appName = (String) appInfo.loadLabel(pm);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(appName)) {
            item.name = appName;
        }
        if (apkIcon == null) {
            return;
        }
        // If the icon shares its bitmap with the system's default activity icon, the existing item
        // icon is kept.
        if (apkIcon instanceof BitmapDrawable && pm.getDefaultActivityIcon() instanceof BitmapDrawable)
            if (((BitmapDrawable) apkIcon).getBitmap() == ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap()) {
                return;
            }
        item.icon = apkIcon;
    }


    /**
     * Clears the shared list at once and records a zero system cache with the current time on the
     * IO executor.
     */
    public static void clearCacheResults() {
        cacheResults.clear();
        AppExecutors.getInstance().ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                KeyValueCache.getInstance().putLong("system_time", System.currentTimeMillis());
                KeyValueCache.getInstance().putLong("system_cache", 0L);
            }
        });
    }


    /**
     * Every event from this class goes through here, so mode 1 scans run with no UI updates at
     * all.
     */
    private void postEvent(Object event) {
        if (mode == 1) {
            return;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Accepts names by case-sensitive suffix, so "app.apk" passes and "APP.APK" does not.
     */
    public static class ExtensionFilter implements FilenameFilter {
        private String extension;

        public ExtensionFilter(String extension) {
            this.extension = extension;
        }

        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(extension));
        }
    }

}
