// Stand-in for the native "security" library (libsecurity.so, loaded through ReLinker) behind
// NativeUtils: the library and its rule assets cannot be had. Under Robolectric, the app's host
// here, this shadow answers NativeUtils' native methods (robolectric.properties names it) and
// skips the library load. File work (size, delete, last use) is done for real here. The scan rule tables the library carries are not reproduced: they come
// only from text a test supplies through supplyRuleTables, and are empty otherwise, as they would
// be with the asset missing.
package com.zennolix.privacy.free.common.utils;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributes;

@Implements(NativeUtils.class)
public class ShadowNativeUtils {

    private static volatile String[] configLines = new String[0];
    private static volatile String appDirTable = "";

    /**
     * Test hook of the stand-in: the junk rule table (lines of getConfigLine/getConfigData) and the
     * app-folder table (getAppDir). Null gives an empty table.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    public static void supplyRuleTables(String configTable, String appDirRules) {
        configLines = configTable == null || configTable.isEmpty() ? new String[0] : configTable.split("\n");
        appDirTable = appDirRules == null ? "" : appDirRules;
    }

    /** Deletes the file, or the folder with everything in it; gives the number of entries removed. */
    @Implementation
    public static String deleteFiles(String path) {
        if (path == null) {
            return "0";
        }
        return String.valueOf(delete(new File(path)));
    }

    private static long delete(File file) {
        long count = 0;
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    count += delete(child);
                }
            }
        }
        if (file.delete()) {
            count++;
        }
        return count;
    }

    @Implementation
    public static String getAppDir(AssetManager assetManager) {
        return appDirTable;
    }

    /** Size in bytes of the file, or of all files under the folder; "0" when it does not exist. */
    @Implementation
    public static String getFileSize(String path) {
        if (path == null) {
            return "0";
        }
        return String.valueOf(size(new File(path)));
    }

    private static long size(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += size(child);
                }
            }
            return total;
        }
        return file.length();
    }

    /** Last access time of the file in milliseconds (its modification time where none is kept). */
    @Implementation
    public static String getLastUseTime(String path) {
        if (path == null) {
            return "0";
        }
        File file = new File(path);
        try {
            BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            return String.valueOf(attrs.lastAccessTime().toMillis());
        } catch (Exception e) {
            return String.valueOf(file.lastModified());
        }
    }

    /** Callers read these as (first line, line count), 1000 lines a block. */
    @Implementation
    public static String getConfigData(AssetManager assetManager, int len, int index) {
        String[] lines = configLines;
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(len, 0); i < lines.length && i < (long) len + index; i++) {
            sb.append(lines[i]).append('\n');
        }
        return sb.toString();
    }

    @Implementation
    public static String getConfigLine(AssetManager assetManager) {
        return String.valueOf(configLines.length);
    }

}
