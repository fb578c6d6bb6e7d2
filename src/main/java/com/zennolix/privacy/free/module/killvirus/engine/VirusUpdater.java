/*
 * Runs a silent virus database update in the background. startUpdate proceeds only when the
 * network is up and the "key_virus_update" flag allows it. If VirusScanManager.engineReady is
 * false, it binds the scan service first. checkAndUpdate then either uses a newer version the
 * manager already reports or asks checkUpdate for one. Either way, runScan starts
 * VirusScanManager.startUpdate without a progress listener, unless a scan screen is in the
 * foreground.
 */
package com.zennolix.privacy.free.module.killvirus.engine;

import android.app.Application;
import android.text.TextUtils;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.fullscan.FullScanActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.killvirus.callback.ProgressListener;
import com.zennolix.privacy.free.module.killvirus.callback.ResultCallback;
import com.zennolix.privacy.free.module.killvirus.callback.UpdateListener;
import com.zennolix.privacy.free.module.wifi.WifiActivity;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.NetworkUtils;
import com.ralrilor.app.commonlib.utils.ThreadUtils;

/**
 * 更新控制：后台静默检查并更新病毒库。
 */
public class VirusUpdater {

    /**
     * Package-private wrapper called from startUpdate directly and from the bind callback.
     */
    static void runUpdateCheck() {
        checkAndUpdate();
    }

    static void runScanAfterUpdate() {
        runScan();
    }

    /**
     * 在后台启动病毒库更新流程。
     */
    public static void startUpdate() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shouldUpdate()) {
                        Application ctx = AppContextHolder.getApplication();
                        if (VirusScanManager.engineReady) {
                            runUpdateCheck();
                        } else {
                            // Binding uses the application context, so the bind is not tied to any
                            // activity's lifetime.
                            VirusScanManager.getInstance().bindScanService(ctx, new UpdateListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(boolean bindSuccess) {
                                    // A failed bind ends this attempt; nothing retries until
                                    // startUpdate is called again.
                                    if (bindSuccess) {
                                        // If the result arrives on the main thread, the check is
                                        // moved back to the background executor, so checkAndUpdate
                                        // never runs on the main thread from here.
                                        if (ThreadUtils.isMainThread()) {
                                            AppExecutors.getInstance().getBackgroundExecutor().execute(() -> runUpdateCheck());
                                        } else {
                                            runUpdateCheck();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private static void checkAndUpdate() {
        // When the manager already reports a newer version, the checkUpdate round trip is skipped.
        if (hasPendingUpdate()) {
            runScan();
        } else {
            VirusScanManager.getInstance().checkUpdate(new ResultCallback() {
                @Override
                public void onResult(boolean hasUpdate) {
                    // hasUpdate false ends the flow with no update.
                    if (hasUpdate) {
                        try {
                            runScanAfterUpdate();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    private static void runScan() {
        if (!isOnScanPage()) {
            // The null listener means nothing reports progress for this background update.
            VirusScanManager.getInstance().startUpdate((ProgressListener) null);
        }
    }

    private static boolean isOnScanPage() {
        try {
            // Compares simple class names with MyApplication.currentActivityName. An empty name
            // counts as not on a scan page, so the update goes ahead.
            if (!TextUtils.isEmpty(MyApplication.currentActivityName)) {
                return TextUtils.equals(MyApplication.currentActivityName, KillVirusActivity.class.getSimpleName())
                        || TextUtils.equals(MyApplication.currentActivityName, FullScanActivity.class.getSimpleName())
                        || TextUtils.equals(MyApplication.currentActivityName, WifiActivity.class.getSimpleName());
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Both conditions are needed; a missing flag counts as true, so updates are on by default.
     */
    public static boolean shouldUpdate() {
        return NetworkUtils.isNetworkAvailable(AppContextHolder.getApplication())
                && KeyValueCache.getInstance().getBoolean("key_virus_update", true);
    }

    private static boolean hasPendingUpdate() {
        return VirusScanManager.getInstance().hasNewVersion();
    }
}
