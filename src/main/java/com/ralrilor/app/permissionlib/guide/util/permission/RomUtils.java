/*
 * Detects the device ROM either from substrings of Build.MANUFACTURER or from system properties
 * read by running getprop. Property values are cached per key in a static map for the life of the
 * process. A key that has been read once, including one that produced an empty result, is answered
 * from the cache afterwards.
 */
package com.ralrilor.app.permissionlib.guide.util.permission;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class RomUtils {
    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");
    }

    /**
     * Any non-empty value of this property counts as a match; a failed read caches "" and so gives
     * false.
     */
    public static boolean isMiui() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    public static boolean isFlyme() {
        String property = getSystemProperty("ro.build.display.id");
        // A missing or empty property returns false before the value is lowercased, which avoids
        // lowercasing null.
        if (TextUtils.isEmpty(property)) return false;
        return property.toLowerCase(Locale.ENGLISH).contains("flyme");
    }

    public static boolean isOppo() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("oppo");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("vivo");
    }

    public static boolean isSony() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony");
    }

    public static ConcurrentHashMap<String, String> propertyCache = new ConcurrentHashMap<>();

    @Keep
    public static String getSystemProperty(String key) {
        // An empty key returns "" at once and is never cached.
        if (TextUtils.isEmpty(key)) return "";
        if (propertyCache!=null && propertyCache.containsKey(key)){
            return propertyCache.get(key);
        }
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            // Only the first line of getprop's output is used. readLine returns null when there is
            // no output, and that null becomes "" below.
            java.lang.Process process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception ex) {
            }
            result = "";
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception ex) {
            }
        }
        if (result == null) result = "";
        // The cache field is public and not final, so it is rebuilt here if it was set to null,
        // which keeps the put from throwing.
        if (propertyCache==null)propertyCache = new ConcurrentHashMap<>();
        propertyCache.put(key, result);
        return result;
    }
}
