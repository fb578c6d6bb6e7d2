/*
 * Builds download directories under a webviewdownload folder in the cache path, and turns a URL
 * into the digest used as a task key.
 */
package com.zennolix.privacy.free.module.browser.download;

import android.text.TextUtils;

import com.zennolix.privacy.free.module.browser.webview.StorageUtils;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;

import java.io.File;

public class DownloadUtil {

    /**
     * Creates the subdirectory on first use and returns its absolute path.
     */
    public static String getDownloadDir(String fileName) {
        String dir = downloadRoot + File.separator + fileName;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Static fields are initialized when the class loads, before any call to getDownloadDir,
     * despite their textual order.
     */
    private static String downloadRoot = StorageUtils.getCachePath() + File.separator + "webviewdownload";

    public static String hashName(String str) {
        // Empty input gives an empty key; if the digest throws, the raw string is returned as the
        // key.
        if (TextUtils.isEmpty(str))
            return "";
        try {
            return DigestUtils.digest(str);
        } catch (Exception e) {
        }
        return str;
    }
}
