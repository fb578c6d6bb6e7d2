/*
 * Keeps one lazily created instance whose killPackage asks the ActivityManager to end the
 * background processes of a single package. It does nothing for a null context, an empty name or
 * this app's own package.
 */
package com.zennolix.privacy.free.module.phoneclean.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Ends the background processes of a package (the ordinary, non-accessibility memory clean).
 */
public class ProcessKiller {

    private static volatile ProcessKiller instance;

    public static ProcessKiller getInstance() {
        // Double-checked locking on the volatile field: only the first caller that still finds it
        // null while holding the class lock creates the instance.
        if (instance == null) {
            synchronized (ProcessKiller.class) {
                if (instance == null) {
                    instance = new ProcessKiller();
                }
            }
        }
        return instance;
    }

    public void killPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(packageName);
            }
        } catch (Exception e) {
            // Any failure of the system call is printed and swallowed, so the caller never learns
            // whether the kill happened.
            e.printStackTrace();
        }
    }
}
