package com.ralrilor.app.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * App-level helpers. Methods without a Context use the application context from
 * AppContextHolder.
 */
public class AppUtils {
    // Latency probe target: the game service host (a placeholder, like every server URL here)
    private static final String PING_HOST = "games.example";
    private static final int PING_PORT = 80;
    private static final int PING_TIMEOUT_MS = 3000;
    // Reported when the probe fails, the same cap callers apply to slow answers
    private static final long PING_FAILED = 9999L;

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Id of the resource with this name and type ("drawable", "string"...) in the app's package; 0
     * when there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Opens the package's launcher activity in a new task. Nothing happens when the package has
     * none.
     */
    public static void launchApp(String packageName) {
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the store page of the package through a market: link.
     */
    public static void openMarket(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the system to uninstall the package; the result arrives as a package-removed
     * broadcast.
     */
    public static void uninstallApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens an e-mail composer. True when one was started, false when no mail app takes the
     * intent.
     */
    public static boolean sendFeedbackEmail() {
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@contact.example"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when this app is the device's default home app.
     */
    public static boolean isDefaultLauncher() {
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return info != null && info.activityInfo != null
                    && context.getPackageName().equals(info.activityInfo.packageName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Network latency in milliseconds: the time a TCP connect to the game host takes. Blocks up to
     * 3 s, so call it off the main thread. A failed connect gives 9999.
     */
    public static long pingDelay() {
        Socket socket = new Socket();
        try {
            long start = SystemClock.elapsedRealtime();
            socket.connect(new InetSocketAddress(PING_HOST, PING_PORT), PING_TIMEOUT_MS);
            return SystemClock.elapsedRealtime() - start;
        } catch (Exception e) {
            return PING_FAILED;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Splits a byte count into number and unit, e.g. 1536 gives {"1.5", "KB"} and 100 gives
     * {"100", "B"}. Negative counts count as 0.
     */
    public static String[] formatFileSize(long size) {
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return new String[]{String.valueOf(size), "B"};
        } else if (size < 1024 * 1024) {
            return new String[]{String.format(Locale.getDefault(), "%.1f", size / 1024d), "KB"};
        } else if (size < 1024 * 1024 * 1024) {
            return new String[]{String.format(Locale.getDefault(), "%.1f", size / (1024d * 1024)), "MB"};
        }
        return new String[]{String.format(Locale.getDefault(), "%.1f", size / (1024d * 1024 * 1024)), "GB"};
    }
}
