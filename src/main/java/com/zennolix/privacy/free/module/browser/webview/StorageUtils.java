/*
 * Picks the app's storage root, external storage when it is mounted and the internal files
 * directory otherwise, and builds a cache path under it.
 */
package com.zennolix.privacy.free.module.browser.webview;

import android.content.Context;
import android.os.Environment;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.File;

/**
 * 对应用存储空间的获取的工具类
 */

public class StorageUtils {

  /**
   * Read once when the class loads, so AppContextHolder must already hold a context by then.
   */
  private static Context appContext = AppContextHolder.getContext();

  public static String getCachePath() {
    // The leading separator makes no difference to File, so the path is root/.acme_s. Only the
    // root is created here, not .acme_s itself.
    File f = new File(getStorageDirectory(), File.separator + ".acme_s");
    if (!f.getParentFile().exists()) {
      f.getParentFile().mkdirs();
    }
    return f.getPath();
  }

  public static File getStorageDirectory() {
    File root;
    try {
      root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
          ? Environment.getExternalStorageDirectory() : appContext.getFilesDir();
    } catch (Exception e) {
      root = appContext.getFilesDir();
    }

    return root;
  }
}
