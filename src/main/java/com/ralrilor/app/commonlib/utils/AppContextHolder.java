package com.ralrilor.app.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Holds the Application for code that has no Context of its own (database, caches,
 * notifications). init must run once, from the Application's onCreate, before any of the getters.
 */
public final class AppContextHolder {

    private static Application sApplication;

    private AppContextHolder() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getInstance() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    /**
     * True when at least one activity can handle the intent, so starting it will not throw.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
