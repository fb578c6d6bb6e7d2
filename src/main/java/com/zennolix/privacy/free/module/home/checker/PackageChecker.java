/*
 * Tracks in two static flags whether either of two hard-coded package names is installed. A full
 * scan of the installed-package list sets the flags, and later install or remove events can update
 * one flag by name. Every exception is swallowed, leaving the flags as they were.
 */
package com.zennolix.privacy.free.module.home.checker;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackageChecker {

    /**
     * Static and shared by all callers; false until a scan or an update call sets it.
     */
    public static boolean hasWhatsapp = false;
    public static boolean hasLine = false;
    private static List<String> codes = new ArrayList<>();

    static {
        codes.add("121");
        codes.add("103");
        codes.add("122");
        codes.add("126");
        codes.add("101");
        codes.add("104");
        codes.add("106");
        codes.add("107");
        codes.add("105");
        codes.add("0");
        codes.add("1");
    }

    // Scans installed packages and records whether WhatsApp and LINE are present
    public static void scanInstalledApps() {
        try {
            if (AppContextHolder.getContext().getPackageManager() == null) {
                return;
            }
            List<PackageInfo> resultInfos = InstalledPackageCache.getInstalledPackages2(true);
            if (resultInfos != null) {
                int count = 0;
                // count reaches 2 only once both names have been seen, which ends the loop early;
                // otherwise every package is checked.
                for (int i = 0; i < resultInfos.size(); i++) {
                    String packageName = resultInfos.get(i).packageName;
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    // The fixed English locale keeps lowercasing independent of the device
                    // language.
                    packageName = packageName.toLowerCase(Locale.ENGLISH);
                    if (packageName.equals("com.whatsapp")) {
                        count++;
                        // The scan only ever sets a flag to true, so an app removed since an
                        // earlier scan stays true unless setPackageInstalled clears it.
                        hasWhatsapp = true;
                    } else if (packageName.equals("jp.naver.line.android")) {
                        count++;
                        hasLine = true;
                    }
                    if (count == 2) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Updates the installed flag of WhatsApp or LINE for the given package
    public static void setPackageInstalled(boolean isInstalled, String packageName) {
        try {
            // Unlike the scan, names are matched exactly with no lowercasing, and any other
            // package name leaves both flags unchanged.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            if (TextUtils.equals(packageName, "com.whatsapp")) {
                hasWhatsapp = isInstalled;
                return;
            }
            if (TextUtils.equals(packageName, "jp.naver.line.android")) {
                hasLine = isInstalled;
                return;
            }
        } catch (Exception e) {
        }
    }
}
