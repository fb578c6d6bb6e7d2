package com.zennolix.privacy.free.common.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Size texts and the process/package look-ups of the memory scan (/proc, usage access, package
 * kinds), plus the CPU temperature in degrees.
 */
public class SizeFormatter {

    private static volatile SizeFormatter instance;

    /** Whether the junk screen is showing sizes; the junk screen clears it when it closes. */
    public boolean sizeEnabled = false;

    public static SizeFormatter getInstance() {
        if (instance == null) {
            synchronized (SizeFormatter.class) {
                if (instance == null) {
                    instance = new SizeFormatter();
                }
            }
        }
        return instance;
    }

    /** e.g. 1536 gives "1.5KB". */
    public String format(long size) {
        return FileUtils.getSizeString(size);
    }

    public String formatSize(long size) {
        return FileUtils.getSizeString(size);
    }

    /** The whole text of a small file (such as /proc/PID/cmdline, NULs dropped), or null. */
    public String readFileText(File file) {
        if (file == null || !file.canRead()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            int c;
            while ((c = reader.read()) != -1) {
                if (c != 0) {
                    sb.append((char) c);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return sb.toString();
    }

    /** The real uid of a process, from the "Uid:" line of /proc/PID/status; -1 if unreadable. */
    public int getUidOf(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    String[] fields = line.substring(4).trim().split("\\s+");
                    return Integer.parseInt(fields[0]);
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /** Whether this app has usage access (needed for the memory scan from O on). */
    public boolean isUsageStatsAllowed(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** The installed package, or null. */
    public PackageInfo findPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 unknown (null), 1 user app, 2 updated system app, 3 system app. */
    public int getPackageType(PackageInfo info) {
        if (info == null || info.applicationInfo == null) {
            return 0;
        }
        int flags = info.applicationInfo.flags;
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 2;
        }
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 3;
        }
        return 1;
    }

    /** CPU temperature in whole degrees Celsius (thermal zones), -1 when none can be read. */
    public int getCpuTemperature() {
        int value = CpuTemperatureUtils.getInstance().getCpuTemperature();
        if (value <= 0) {
            return -1;
        }
        // 部分内核以千分之一度为单位
        return value >= 1000 ? value / 1000 : value;
    }
}
