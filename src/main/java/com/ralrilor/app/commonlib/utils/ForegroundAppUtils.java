package com.ralrilor.app.commonlib.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

/**
 * Finds the app in the foreground from usage events. Needs the usage-access permission; without
 * it, or below Lollipop MR1, the result is null.
 */
public class ForegroundAppUtils {
    // How far back getForegroundPackage looks for the last move to the foreground
    private static final long DEFAULT_WINDOW_MS = 60 * 1000L;

    public static String getForegroundPackage(Context context) {
        return getForegroundPackageWithin(context, DEFAULT_WINDOW_MS);
    }

    /**
     * Package of the last activity moved to the foreground within the past windowMillis; null
     * when there was none in that time.
     */
    public static String getForegroundPackageWithin(Context context, long windowMillis) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long end = System.currentTimeMillis();
        UsageEvents events;
        try {
            events = usm.queryEvents(end - windowMillis, end);
        } catch (Exception e) {
            return null;
        }
        if (events == null) {
            return null;
        }
        String packageName = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
