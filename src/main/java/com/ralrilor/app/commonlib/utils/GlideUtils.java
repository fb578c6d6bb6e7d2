package com.ralrilor.app.commonlib.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /**
     * Frees Glide's memory cache and bitmap pool. Glide allows this on the main thread only, so
     * other threads are ignored.
     */
    public static void clearGlideMemory(Context context) {
        if (context == null || !ThreadUtils.isMainThread()) {
            return;
        }
        Glide.get(context).clearMemory();
    }
}
