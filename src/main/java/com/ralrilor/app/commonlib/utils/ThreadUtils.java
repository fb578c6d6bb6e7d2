/*
 * Reports whether the calling thread is the main thread by comparing its Looper with the main
 * Looper.
 */
package com.ralrilor.app.commonlib.utils;

import android.os.Looper;

public class ThreadUtils {

    /**
     * 是否在主线程
     *
     * @return true - 主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
