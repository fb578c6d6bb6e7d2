/*
 * Builds a list of running user apps with their memory use, lets the caller kill or force-stop the
 * checked ones, and records each clean in greenDAO tables so that a rescan within three minutes
 * can hide or filter recently cleaned apps. scan() resets state, loads the installed packages and
 * the exclusion set, then runs one of four scanners chosen by SDK level. Each scanner passes
 * processes through createBeanForProcess, which maps a process to a package with
 * resolvePackageName and measures it in createMemoryBean. Results live in processBeans and
 * deepCleanBeans on the shared singleton, so scan() must run before cleanChecked, cleanSingle,
 * killCheckedProcesses or forceStopAll act on them. The lists are copy-on-write, so a loop over
 * them reads a snapshot while entries are removed.
 */
package com.zennolix.privacy.free.module.phoneclean.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.utils.PackageWhitelist;
import com.zennolix.privacy.free.module.phoneclean.utils.ProcessKiller;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.dao.CleanItemDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanPhoneItemDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryCleaner {
    /**
     * Beans shown to the user, one per package; each scan refills this list and the three-minute
     * filter in scan() trims it.
     */
    private List<MemoryBean> processBeans = new CopyOnWriteArrayList<>();
    // 可深度清理的进程，单独存放
    private List<MemoryBean> deepCleanBeans = new CopyOnWriteArrayList<>();
    /**
     * Packages never to list: this app and every package stored in the memory table. Each scanner
     * also adds every package it lists, so a second process of the same package is dropped.
     */
    HashSet<String> excludedPackages = new HashSet<>();
    /**
     * Rows of the memory table read by scan(); only their package names are used, to seed
     * excludedPackages.
     */
    List<MemoryBean> dbBeans;
    /**
     * Stored clean record with index 4. scan() loads it, and cleanSingle or cleanChecked create it
     * with id 4 when it is absent. reset() does not clear it, so it keeps the last value loaded or
     * written.
     */
    CleanPhoneItem cleanRecord = null;
    /**
     * -1 when a full clean within the last three minutes hides the whole list; otherwise the
     * number of beans removed because they were cleaned individually within that window.
     */
    public int cleanedCount = 0;
    /**
     * Names of installed packages, filled by scan(); resolvePackageName returns a process name
     * unchanged when it is in this set.
     */
    HashSet<String> knownPackages = new HashSet<>();
    /**
     * Installed packages with non-empty names; createBeanForProcess builds beans only for packages
     * found here.
     */
    List<PackageInfo> installedPackages = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen only once.
     */
    private static class InstanceHolder {
        public static MemoryCleaner INSTANCE = new MemoryCleaner();
    }

    private MemoryCleaner() {
    }

    public static MemoryCleaner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the kernel's command line for pid. For app processes this is the process name, e.g.
     * "com.example.app:remote", and scanProcFs trims it before use.
     */
    private String readProcessCmdline(int pid) {
        return SizeFormatter.getInstance().readFileText(new File("/proc/" + pid + "/cmdline"));
    }

    public List<MemoryBean> getProcessBeans() {
        return this.processBeans;
    }

    /**
     * Clears the lists and sets but not dbBeans, cleanRecord or cleanedCount; scan() sets those
     * itself.
     */
    public void reset() {
        processBeans.clear();
        deepCleanBeans.clear();

        knownPackages.clear();
        installedPackages.clear();
        excludedPackages.clear();
    }

    public void scan() {
        reset();

        List<PackageInfo> ps = InstalledPackageCache.getInstalledPackages2(false);

        for (PackageInfo info : ps) {
            if (!TextUtils.isEmpty(info.packageName)) {
                installedPackages.add(info);
                knownPackages.add(info.packageName);
            }
        }

        excludedPackages.add(AppContextHolder.getContext().getPackageName());
        dbBeans = GreenDaoManager.getInstance().getMemoryDao().queryBuilder().list();
        if (dbBeans != null) {
            for (MemoryBean bean : dbBeans) {
                excludedPackages.add(bean.packageName);
            }

        }

        // 按系统版本选择扫描方式
        if (Build.VERSION.SDK_INT >= 26) {
            if (SizeFormatter.getInstance().isUsageStatsAllowed(AppContextHolder.getContext())) {
                scanUsageStats();
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            scanRunningServices();
        } else if (Build.VERSION.SDK_INT >= 21) {
            scanProcFs();
        } else {
            scanRunningAppProcesses();
        }

        for (MemoryBean bean : processBeans) {
            if (bean.canDeepClean) {
                deepCleanBeans.add(bean);
            }
        }

        // Loads the record with index 4, the index that cleanSingle and cleanChecked write; its
        // clean type and time decide the filtering below.
        List<CleanPhoneItem> memoryRecord = GreenDaoManager.getInstance().getCleanPhoneItemDao().queryBuilder().where(CleanPhoneItemDao.Properties.Index.eq(4)).list();
        if (memoryRecord != null && !memoryRecord.isEmpty()) {
            cleanRecord = memoryRecord.get(0);
            if (cleanRecord != null && cleanRecord.cachePacageLastClear != null) {
                cleanRecord.cachePacageLastClear.clear();
            }
        }

        cleanedCount = 0;
        // 180000 ms is three minutes. Example: for a record written 100 s ago with type 0
        // (everything listed was cleaned), the list is emptied and cleanedCount becomes -1. With
        // type 1 (partial clean), only apps whose own CleanItem is under three minutes old are
        // removed.
        if (cleanRecord != null && System.currentTimeMillis() - cleanRecord.getLastCleanTime() < 180000L) {
            if (cleanRecord.getCleanType() == 0) {// 3分钟内 ，不展示
                processBeans.clear();
                cleanedCount = -1;
                return;
            } else if (cleanRecord.getCleanType() == 1) {// 3分钟内,过滤掉已经清理过的App
                List<CleanItem> dbItems = GreenDaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(4)).list();
                if (dbItems != null && !dbItems.isEmpty()) {
                    for (CleanItem item : dbItems) {
                        // The for-each walks a snapshot of the copy-on-write list, so remove does
                        // not disturb it. break stops after the first bean with a matching
                        // package, which is the only one because each package is listed once.
                        for (MemoryBean bean : processBeans) {
                            if (item.getPackageName().equals(bean.packageName)) {
                                if (System.currentTimeMillis() - item.getLastCleanTime() < 180000L) {
                                    cleanedCount++;
                                    processBeans.remove(bean);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats the numeric entries under /proc as pids; the early return on a non-positive own pid
     * leaves processBeans empty.
     */
    public void scanProcFs() {
        int myPid = android.os.Process.myPid();
        if (myPid <= 0)
            return;
        final ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(AppContextHolder.getContext().ACTIVITY_SERVICE);
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        MemoryBean bean = null;

        File dirProc = new File("/proc");
        String[] procs = dirProc.list();
        if (procs != null && procs.length > 0) {
            for (int i = 0; i < procs.length; ++i) {
                if (TextUtils.isEmpty(procs[i]) || !TextUtils.isDigitsOnly(procs[i])) {
                    continue;
                }

                int pid = Integer.parseInt(procs[i]);
                String procCmdline = readProcessCmdline(pid);
                if (procCmdline != null) {
                    procCmdline = procCmdline.trim();
                }

                int uid = SizeFormatter.getInstance().getUidOf(pid);
                // Skips uid 2000 and below (system and shell accounts), missing cmdlines,
                // executable paths containing '/', and names containing zygote or system; the rest
                // are treated as app processes.
                if (uid <= 2000 || procCmdline == null || procCmdline.contains("/") || procCmdline.contains("zygote") || procCmdline.contains("system")) {
                    continue;
                }

                bean = createBeanForProcess(activityManager, pm, procCmdline, uid, pid);

                // A bean with an empty package name, an excluded package, or a package name that
                // contains this app's package is dropped.
                if (bean != null && excludedPackages != null) {
                    if (TextUtils.isEmpty(bean.getPackageName()))
                        continue;

                    if (excludedPackages.contains(bean.getPackageName())) {
                        continue;
                    }

                    if (bean.getPackageName().contains(AppContextHolder.getContext().getPackageName())) {
                        continue;
                    }
                    processBeans.add(bean);
                    // Adding the package after listing it stops later processes of the same
                    // package from appearing twice.
                    excludedPackages.add(bean.getPackageName());
                }
            }
        }
    }

    /*
    * 扫描当前所有运行中的进程（Android 5.0 以下使用），结果存放于 processBeans 中
    */
    private void scanRunningAppProcesses() {
        MemoryBean bean;

        final ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getApplicationContext().getSystemService(AppContextHolder.getContext().ACTIVITY_SERVICE);
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            bean = createBeanForProcess(activityManager, pm, info.processName, info.uid, info.pid);

            if (bean == null) {
                continue;
            }
            if (excludedPackages.contains(bean.getPackageName())) {
                continue;
            }
            // Beans without measured memory are skipped; createMemoryBean sets size 0 when the
            // system returns no memory info for the pid.
            if (bean.getSize() <= 0) {
                continue;
            }
            if (bean.getPackageName().contains(AppContextHolder.getContext().getPackageName())) {
                continue;
            }
            processBeans.add(bean);
            excludedPackages.add(bean.getPackageName());

        }

    }

    /**
     * Returns a measured bean only when the resolved package is in installedPackages and
     * getPackageType gives 1 or 2. Whitelisted process names, packages outside that list and all
     * other types yield null.
     */
    private MemoryBean createBeanForProcess(final ActivityManager activityManager, PackageManager pm, String processName, int uid, int pid) {
        if (processName != null && PackageWhitelist.isProtected(processName)) {
            return null;
        }

        // An empty string when no package matches, which then fails the installedPackages search.
        String packageName = resolvePackageName(pm, uid, processName);
        boolean isFound = false;
        PackageInfo pi = null;
        for (PackageInfo info : installedPackages) {
            if (info != null && info.packageName.equals(packageName)) {
                isFound = true;
                pi = info;
                break;
            }
        }

        if (!isFound) {
            try {
                pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

            if (pi == null) {
                try {
                    pi = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            int packageType = SizeFormatter.getInstance().getPackageType(pi);
            if (packageType == 1 || packageType == 2) {
                return createMemoryBean(activityManager, pid, packageName);
            }
        }

        return null;
    }

    /**
     * Measures the pid's private dirty memory and fills display fields from the package.
     * getTotalPrivateDirty is in kB, so 2048 kB becomes 2,097,152 bytes. With no memory info, the
     * bean gets size 0, the package name as its label and the launcher icon. If the package lookup
     * throws, it gets an empty label and the launcher icon, and its package name and size are not
     * set here.
     */
    public MemoryBean createMemoryBean(final ActivityManager activityManager, int pid, String packageName) {
        int usedMemory;
        MemoryBean bean = new MemoryBean();
        try {
            // 获得该pid的内存占用，系统调用
            Debug.MemoryInfo[] memInfoArr = activityManager.getProcessMemoryInfo(new int[]{pid});
            if (memInfoArr != null && memInfoArr.length != 0 && memInfoArr[0] != null) {
                usedMemory = memInfoArr[0].getTotalPrivateDirty() * 1024;
            } else {
                bean.name = packageName;
                bean.setSize(0);
                bean.icon = AppContextHolder.getContext().getResources().getDrawable(R.mipmap.ic_launcher);
                return bean;
            }

            PackageManager pm = AppContextHolder.getContext().getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Drawable icon = info.applicationInfo.loadIcon(pm);
            String displayName = info.applicationInfo.loadLabel(pm).toString();

            bean.setSize(usedMemory);
            bean.icon = icon;
            bean.name = displayName;
            bean.setPackageName(packageName);
            bean.setCanDeepClean(PackageWhitelist.isDeepCleanable(packageName));
            // New beans start checked, so cleanChecked and killCheckedProcesses act on them unless
            // the user unchecks them.
            bean.isChecked = true;
        } catch (Exception e) {
            bean.name = "";
            bean.icon = AppContextHolder.getContext().getResources().getDrawable(R.mipmap.ic_launcher);
        }

        return bean;
    }

    /**
     * 扫描正在运行的服务所在的进程（Android 7.0 - 7.1 使用）
     */
    private void scanRunningServices() {
        final ActivityManager activityManager = (ActivityManager) AppContextHolder.
                getContext().getSystemService(AppContextHolder.getContext().ACTIVITY_SERVICE);
        MemoryBean bean = null;

        PackageManager pm = AppContextHolder.getContext().getPackageManager();

        // 65536 is the maximum number of services requested.
        List<ActivityManager.RunningServiceInfo> processInfos = activityManager.getRunningServices(65536);

        for (ActivityManager.RunningServiceInfo info : processInfos) {
            // Skips services that run under uid 2000 or below before any package lookup.
            if (info.uid <= 2000) {
                continue;
            }
            bean = createBeanForProcess(activityManager, pm, info.process, info.uid, info.pid);

            if (bean == null) {
                continue;
            } else {
                if (excludedPackages.contains(bean.getPackageName())) {
                    continue;
                }

                if (bean.getSize() <= 0) {
                    continue;
                }

                if (bean.getPackageName().contains(AppContextHolder.getContext().getPackageName())) {
                    continue;
                }

                processBeans.add(bean);
                excludedPackages.add(bean.getPackageName());
            }
        }
    }

    /**
     * 根据进程名和uid找到进程所属的包名，找不到时返回空串
     */
    private String resolvePackageName(PackageManager pm, int uid, String processName) {

        // Drops the ":suffix" of a secondary process; e.g. "com.example.app:push" becomes
        // "com.example.app".
        if (processName.contains(":")) {
            processName = processName.substring(0, processName.indexOf(":"));
        }

        if (knownPackages.contains(processName)) {
            return processName;
        }

        // Falls back to the packages that share this uid; null means there are none, which gives
        // "".
        String[] packages = pm.getPackagesForUid(uid);

        // Process in most cases have the same name
        // with the package name.
        Set<String> packageSet = new HashSet<String>();

        if (packages == null) {
            return "";
        }

        packageSet.addAll(Arrays.asList(packages));

        if (packageSet.contains(processName)) {
            return processName;
        }

        // For each package sharing the uid, its activities and then its services are checked for a
        // component whose process name equals the stripped name. The first match wins; if none is
        // found the method returns "".
        for (String pkgName : packageSet) {
            PackageInfo pkg = null;
            try {
                pkg = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pkg != null) {
                ActivityInfo[] activities = pkg.activities;
                if (activities != null) {
                    for (int i = 0; i < activities.length; ++i) {
                        if (activities[i].processName.equals(processName)) {
                            // Judgment by whether activity's process name is equal to processName,
                            // don't use component name.
                            return pkg.packageName;
                        }
                    }
                }
            }

            try {
                pkg = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pkg != null) {
                ServiceInfo[] services = pkg.services;
                if (services != null) {
                    for (int i = 0; i < services.length; ++i) {
                        if (services[i].processName.equals(processName)) {
                            return pkg.packageName;
                        }
                    }
                }
            }
        }

        return "";
    }


    /*
    * 扫描最近40分钟内在前台使用过的应用（仅 Android 5.0+ 可用），结果存放于 processBeans 中
    */
    private void scanUsageStats() {
        // Returns without scanning below API 21, where UsageStatsManager does not exist.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        UsageStatsManager usageStats = (UsageStatsManager) AppContextHolder.getContext().getSystemService("usagestats");

        try {
            // The window ends 3 s after now and starts 40 minutes (2,400,000 ms) before that end.
            // Only apps with more than 10 ms in the foreground within it are considered.
            long endTime = System.currentTimeMillis() + 3000L;
            List<UsageStats> states = usageStats.queryUsageStats(UsageStatsManager.INTERVAL_BEST, endTime - 40 * DateUtils.MINUTE_IN_MILLIS, endTime);
            for (UsageStats usageStatses : states) {
                if (usageStatses.getTotalTimeInForeground() > 10) {
                    MemoryBean bean = new MemoryBean();
                    PackageInfo info = SizeFormatter.getInstance().findPackageInfo(AppContextHolder.getContext(), usageStatses.getPackageName());
                    // Only packages of type 1 are listed here, a narrower rule than the 1-or-2
                    // rule in createBeanForProcess. Memory size is never set on these beans.
                    if (SizeFormatter.getInstance().getPackageType(info) != 1) {
                        continue;
                    }
                    PackageManager pm = AppContextHolder.getContext().getApplicationContext().getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo(usageStatses.getPackageName(), 0);
                        Drawable icon = pi.applicationInfo.loadIcon(pm);
                        String name = pi.applicationInfo.loadLabel(pm).toString();

                        bean.icon = icon;
                        bean.name = name;
                        bean.setPackageName(usageStatses.getPackageName());
                        bean.setCanDeepClean(PackageWhitelist.isDeepCleanable(usageStatses.getPackageName()));
                        bean.isChecked = true;
                    } catch (Exception e) {
                        bean.name = "";
                        bean.icon = AppContextHolder.getContext().getResources().getDrawable(R.mipmap.ic_launcher);
                    }

                    if (excludedPackages.contains(bean.packageName)) {
                        continue;
                    }
                    processBeans.add(bean);
                    excludedPackages.add(bean.packageName);
                }
            }
        } catch (Exception e) {
            Collections.emptyList();
        }
    }

    /**
     * Removes unchecked entries so that getDeepCleanBeans then returns only checked ones, and
     * starts SettingHelperActivity with request code 3 and the force-stop extras. Removing inside
     * the loop works because the copy-on-write iterator reads a snapshot.
     */
    public void forceStopAll(Activity act) {
        Iterator<MemoryBean> iterator = deepCleanBeans.iterator();
        while (iterator.hasNext()) {
            MemoryBean bean = iterator.next();
            if(!bean.isChecked){
                deepCleanBeans.remove(bean);
            }
        }
        Intent i = new Intent();
        i.putExtra("cleanType", "nox_app_force_stop");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("isRunning", true);
        SettingHelperActivity.startSettingHelperForResult(act, i, 3);

    }

    /**
     * Does the same launch as forceStopAll for one package, passed in the "singlePackage" extra;
     * deepCleanBeans is not touched.
     */
    public void forceStopPackage(Activity act, String packageName) {
        Intent i = new Intent();
        i.putExtra("cleanType", "nox_app_force_stop_single");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("isRunning", true);
        i.putExtra("singlePackage", packageName);
        SettingHelperActivity.startSettingHelperForResult(act, i, 3);

    }

    public List<MemoryBean> getDeepCleanBeans() {
        return this.deepCleanBeans;
    }

    /**
     * Kills the package of every checked bean but writes no clean records, so the three-minute
     * filter in scan() does not see these kills.
     */
    public void killCheckedProcesses() {
        for (MemoryBean bean : processBeans) {
            if (bean.isChecked) {
                ProcessKiller.getInstance().killPackage(AppContextHolder.getContext(), bean.packageName);
            }
        }
    }

    /**
     * Kills one package, then upserts its CleanItem (index 4, type 0, now) and marks the clean
     * record type 1 with this bean's size and the current time. The size replaces any earlier
     * value instead of adding to it. A scan() within three minutes then removes only this package.
     */
    public void cleanSingle(MemoryBean bean) {
        ProcessKiller.getInstance().killPackage(AppContextHolder.getContext(), bean.packageName);
        //update CLeanItem
        List<CleanItem> clrs = GreenDaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(4), CleanItemDao.Properties.PackageName.eq(bean.getPackageName())).list();
        CleanItem clr = null;
        if (clrs == null || clrs.isEmpty()) {
            clr = new CleanItem();
        } else {
            clr = clrs.get(0);
        }

        clr.setCleanType(0);
        clr.setPackageName(bean.packageName);
        clr.setPIndex(4);
        clr.setLastCleanTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().getCleanItemDao().insertOrReplace(clr);
        // update total clean record
        if (cleanRecord == null) {
            cleanRecord = new CleanPhoneItem();
            cleanRecord.setId(4L);
            cleanRecord.setIndex(4);
        }
        cleanRecord.setCleanType(1);
        cleanRecord.setCleanSize(bean.size);
        cleanRecord.setLastCleanTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanRecord);

    }

    /**
     * Kills the checked packages and records the outcome by how many were checked. Example with 5
     * listed beans: 2 checked stores two CleanItems and record type 1, so a rescan within three
     * minutes hides those two. 5 checked deletes all CleanItems and stores type 0, which hides the
     * whole list. 0 checked returns before any record is written. An empty list counts as all
     * checked and stores type 0 with size 0.
     */
    public void cleanChecked() {
        int cleanSize = 0;
        List<CleanItem> items = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        for (MemoryBean bean : processBeans) {
            if (bean.isChecked) {
                ProcessKiller.getInstance().killPackage(AppContextHolder.getContext(), bean.packageName);

                CleanItem clr = new CleanItem();
                clr.setCleanType(0);
                clr.setPackageName(bean.packageName);
                clr.setPIndex(4);
                clr.setLastCleanTime(nowTime);
                items.add(clr);
                // Sizes are summed in bytes as an int.
                cleanSize += bean.size;
            }
        }
        if (cleanRecord == null) {
            cleanRecord = new CleanPhoneItem();
            cleanRecord.setId(4L);
            cleanRecord.setIndex(4);
        }
        if (items.size() < processBeans.size() && items.size() > 0) {
            cleanRecord.setCleanType(1);
            //update CLeanItem
            GreenDaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(items);

        } else {
            if (items.size() != processBeans.size()) {
                return;
            }
            //update cleanItem
            GreenDaoManager.getInstance().getCleanItemDao().deleteAll();

            cleanRecord.setCleanType(0);
        }

        // update total clean record
        cleanRecord.setCleanSize(cleanSize);
        cleanRecord.setLastCleanTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanRecord);
    }

}
