/*
 * Binds to a local antivirus engine service, keeps its remote interface, and watches for loss of
 * that service through both the service connection and a binder death link. Most features (app
 * scan, full storage scan, Wi-Fi check, signature update check and signature update) first
 * register one of the manager's binder callback stubs on the engine and then make a single engine
 * call whose negative return is treated as an immediate failure. Threat callbacks are filtered by
 * risk level and name, sorted by keyword into three type groups, and collected into per-type
 * result lists that the UI later reads back sorted. Newly installed packages are checked through a
 * separate real-time callback that opens a tip screen. Shared state lives in a lazily created
 * singleton and several static flags and counters; release removes most callbacks, clears the UI
 * listeners and unbinds.
 */
package com.zennolix.privacy.free.module.killvirus.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.virus.CheckUpdateListener;
import com.zennolix.privacy.free.aidl.virus.IVirusScanService;
import com.zennolix.privacy.free.aidl.virus.NoxAVLCheckUpdate;
import com.zennolix.privacy.free.aidl.virus.PathScanListener;
import com.zennolix.privacy.free.aidl.virus.StorageScanListener;
import com.zennolix.privacy.free.aidl.virus.VirusUpdateListener;
import com.zennolix.privacy.free.aidl.virus.WifiScanListener;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.killvirus.VirusTipActivity;
import com.zennolix.privacy.free.module.killvirus.callback.ProgressListener;
import com.zennolix.privacy.free.module.killvirus.callback.ResultCallback;
import com.zennolix.privacy.free.module.killvirus.callback.ScanListener;
import com.zennolix.privacy.free.module.killvirus.callback.UpdateListener;
import com.zennolix.privacy.free.module.wifi.listener.WifiStateListener;
import com.zennolix.privacy.free.service.VirusScanService;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.VirusCacheInfoBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 该类是病毒扫描的管理类
 * <ol>
 * <li>提供了连接扫描引擎的各个回调</li>{@link #connectionNotifier}
 * <li>提供了扫描完成后对扫描结果的处理</li>{@link #scanResults}
 * <li>提供了病毒库更新的回调对病毒库更新的进度和结果进行反馈</li>{@link #updateCallback}
 * </ol>
 */
public class VirusScanManager {
    public static volatile boolean realtimeEnabled = true;
    public static volatile boolean dbReady = false;
    /**
     * A value of -1 means the time has not yet been loaded from the cache. shouldShowUpdateTip
     * reads the cache lazily, and a stored value of -1 means the tip was never shown.
     */
    private static long lastUpdateTipTime = -1;
    /**
     * In-memory copy of the persisted first-scan flag. Once it becomes false it is never read from
     * the cache again.
     */
    private static boolean firstScan = true;
    /**
     * 记录是否病毒库是否可以使用
     */
    public static boolean engineReady = false;
    /**
     * Static, so the scan-error analytics event is sent at most once per process, however many
     * scans fail.
     */
    private static boolean crashReported = false;
    /**
     * Static counters for the full storage scan. resetFullScanCounters sets them to zero on the io
     * thread at the start of each full scan, and the storage callbacks update them.
     */
    private static volatile int fullTotalCount = 0;
    private static volatile int fullScannedCount = 0;
    private static volatile int fullVirusCount = 0;
    private final Context appContext;
    /**
     * Size reported by the last update check. UpdateCallback reloads it from the cache when an
     * update starts and passes it to progress listeners as the total.
     */
    private long updateSize = 0;
    /**
     * Counters for the app scan. onScanStart resets them; totalFiles is the percent denominator
     * and scannedFiles the numerator.
     */
    private int totalFiles = 0;
    private int scannedFiles = 0;
    private int virusCount = 0;
    /**
     * Set by checkUpdate only when a non-null callback is given, so a silent check reports to the
     * listener from the previous check.
     */
    private ResultCallback updateCheckListener;
    private UpdateListener bindListener;
    /**
     * Listeners for a running signature update. The list is created lazily, holds no duplicates,
     * and is cleared in release.
     */
    private List<ProgressListener> updateListeners;
    private ScanListener scanListener;
    private com.zennolix.privacy.free.module.fullscan.listener.ScanListener fullScanListener;
    private WifiStateListener wifiScanListener;
    /**
     * 扫描应用引擎提供的功能
     */
    private IVirusScanService antivirusEngine;

    /**
     * One ScanVirusResultBean per virus type, each holding the VirusBean entries of that type. The
     * list is cleared when the engine signals the start of an app scan.
     */
    private List<ScanVirusResultBean> scanResults = new ArrayList<>();
    /**
     * 本次扫描到的含有病毒的包名
     */
    private List<String> detectedPackages = new ArrayList<>();

    /**
     * Created on the first bindScanService call and reused afterwards; it turns connection events
     * into bindListener calls.
     */
    ConnectionNotifier connectionNotifier = null;
    private List<ScanVirusResultBean> fullScanResults = new ArrayList<>();
    /**
     * The same instance is passed to bindService and unbindService, which is what lets unbinding
     * match the earlier bind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the engine interface; a null binder gives null, which is
            // reported as a failed connection below.
            antivirusEngine = IVirusScanService.Stub.asInterface(service);
            try {
                // The death link reports a crashed service process through deathRecipient. If the
                // binder is already dead the exception is only printed.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (connectionNotifier != null) {
                if (antivirusEngine != null) {
                    connectionNotifier.notifyConnected(true);
                } else {
                    connectionNotifier.notifyConnected(false);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the feature methods take their unbound paths instead of
            // calling a dead proxy.
            antivirusEngine = null;
            if (connectionNotifier != null) {
                connectionNotifier.notifyDisconnected();
            }
        }
    };
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Copied to a local so that a concurrent clear cannot cause a null dereference. If
            // onServiceDisconnected has already cleared the field, nothing is reported a second
            // time.
            IVirusScanService engine = antivirusEngine;
            if (engine == null)
                return;

            // Unlinks this recipient from the dead binder before the reference is dropped.
            engine.asBinder().unlinkToDeath(this, 0);
            antivirusEngine = null;
            if (connectionNotifier != null) {
                connectionNotifier.notifyDeath();
            }
        }
    };

    /**
     * 病毒库检查更新的回调
     */
    private CheckUpdateListener updateCallback = new CheckUpdateListener.CheckUpdateStub() {

        @Override
        public void onCheckStart() {
        }

        @Override
        public void onCheckUpdate(final NoxAVLCheckUpdate checkUpdate) {
            // The work moves off the binder thread onto the background executor, so cache writes
            // and the ResultCallback run there.
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != checkUpdate) {
                            // updateSize is the sum of the two values the engine reports. If both
                            // are 0 the sum is 0 and the new-version flag is stored as false; any
                            // positive sum stores true.
                            updateSize = checkUpdate.getTimestamp() + checkUpdate.getDataSize();
                            KeyValueCache.getInstance().putBoolean("key_virus_has_newversion", updateSize > 0);
                            KeyValueCache.getInstance().putLong("key_virus_updatesize", updateSize);
                            if (updateCheckListener != null) {
                                updateCheckListener.onResult(updateSize > 0);
                            }
                        } else {
                            // A null update result is stored and reported the same way as "no new
                            // version".
                            updateSize = 0;
                            KeyValueCache.getInstance().putBoolean("key_virus_has_newversion", false);
                            KeyValueCache.getInstance().putLong("key_virus_updatesize", updateSize);
                            if (updateCheckListener != null) {
                                updateCheckListener.onResult(false);
                            }
                        }
                    } catch (Exception e) {
                        // Failures are sent to crash reporting and not rethrown, so the engine's
                        // callback thread is not affected.
                        Crashlytics.logException(e);
                    }

                }
            });
        }
    };
    /**
     * 病毒库更新回调监听
     */
    private VirusUpdateListener engineUpdateListener = null;
    /**
     * 病毒库是否在更新中
     */
    private volatile boolean updating = false;
    /**
     * 病毒扫描回调
     */
    private com.zennolix.privacy.free.aidl.virus.ScanListener scanCallback = new com.zennolix.privacy.free.aidl.virus.ScanListener.ScanStub() {

        @Override
        public void onScanStart() {
            // Each new app scan resets the counters and the result lists, so progress and results
            // do not carry over from an earlier scan.
            totalFiles = 0;
            scannedFiles = 0;
            virusCount = 0;
            detectedPackages.clear();
            scanResults.clear();
            if (scanListener != null) {
                scanListener.onScanFinished();
            }
        }

        @Override
        public void onScanProgress(int count) {
            // The engine's count becomes the denominator for the progress percent sent on every
            // later threat callback.
            totalFiles = count;
        }

        @Override
        public void onFileFound(final String packageName, final String className, final String path) {
        }

        @Override
        public void onThreatFound(final int riskLevel, final String virusName,
                                  final String packageName, final String className,
                                  final String path) {
            // Counted before filtering, so every threat callback advances progress, including ones
            // that add no result.
            scannedFiles++;
            // A result is kept only when the risk level is positive, a virus name is present, and
            // the package is not the app's own package.
            if (riskLevel > 0 && !TextUtils.isEmpty(virusName) && !TextUtils.equals(packageName, "com.zennolix.privacy.free")) {
                addScanResult(riskLevel, virusName, packageName, className, path);
            }
            if (scanListener != null) {
                // Percent is scanned divided by total, times 100, truncated. For example, 25 of
                // 200 gives 12.5, which becomes 12.
                scanListener.onScanProgress(packageName, (int) ((float) scannedFiles / totalFiles * 100), totalFiles, virusCount);
            }
        }

        @Override
        public void onScanFinish() {
        }

        @Override
        public void onScanCancel() {
            if (scanListener != null) {
                // A cancelled scan is reported as zero viruses.
                scanListener.onVirusCount(0);
            }
        }

        @Override
        public void onScanError() {
            if (scanListener != null) {
                // -1 is the same failure value that startVirusScan reports when an engine call
                // throws.
                scanListener.onVirusCount(-1);
            }
            if (!crashReported) {
                Bundle bundle = new Bundle(1);
                // Device description joined with underscores: manufacturer, brand, model and OS
                // release.
                bundle.putString("phoneBrand", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
                AnalyticsManager.getInstance().trackEvent("scan_virus_crash", bundle);
                crashReported = true;
            }
        }
    };
    /**
     * 病毒实时监控的回调
     */
    private PathScanListener realtimeCallback = null;
    /**
     * 全盘扫描回调
     */
    private StorageScanListener fullScanCallback = new StorageScanListener.StorageScanStub() {

        @Override
        public void onStorageScanStart() {
        }

        @Override
        public void onStorageProgress(int totalCount) {
            // Stored so that onStorageThreatFound can compute a percent; the listener also
            // receives the raw total.
            fullTotalCount = totalCount;
            if (fullScanListener != null) {
                fullScanListener.onProgress(totalCount);
            }
        }

        @Override
        public void onStorageFileFound(final String packageName, final String className,
                                       final String path) {
        }

        @Override
        public void onStorageThreatFound(final int riskLevel, final String virusName,
                                         final String packageName, final String className,
                                         final String path) {
            // Counted before filtering, in the same way as the app scan.
            fullScannedCount++;
            if (riskLevel > 0 && !TextUtils.isEmpty(virusName) && !TextUtils.equals(packageName, "com.zennolix.privacy.free")) {
                addFullScanResult(riskLevel, virusName, packageName, className, path);
            }

            int currentProgress = 0;
            // Guarded so that a missing total gives 0 percent. For example, 30 of 120 gives 25.
            if (fullTotalCount > 0) {
                currentProgress = (int) ((float) fullScannedCount / fullTotalCount * 100);
            }

            if (fullScanListener != null) {
                fullScanListener.onItemFound(path, currentProgress, fullTotalCount, fullVirusCount);
            }
        }

        @Override
        public void onStorageScanFinish() {
            if (fullScanListener != null) {
                // Finish, cancel and error all reach the listener as onScanFinished(0), so the
                // listener cannot tell them apart through this callback.
                fullScanListener.onScanFinished(0);
            }
        }

        @Override
        public void onStorageScanCancel() {
            if (fullScanListener != null) {
                fullScanListener.onScanFinished(0);
            }
        }

        @Override
        public void onStorageScanError() {
            if (fullScanListener != null) {
                fullScanListener.onScanFinished(0);
            }
        }
    };


    /**
     * Forwards each Wi-Fi engine event to the matching WifiStateListener method, passing the
     * values unchanged; with no listener set, events are dropped.
     */
    private WifiScanListener wifiScanCallback = new WifiScanListener.WifiScanStub() {

        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanProgress(int percent) {
            if (wifiScanListener != null) {
                wifiScanListener.onStateChanged(percent);
            }
        }

        @Override
        public void onWifiScore(int riskLevel) {
            if (wifiScanListener != null) {
                wifiScanListener.onSelected(riskLevel);
            }
        }

        @Override
        public void onWifiRisk(int count) {
            if (wifiScanListener != null) {
                wifiScanListener.onRemoved(count);
            }
        }

        @Override
        public void onThreatFound(int riskLevel) {
            if (wifiScanListener != null) {
                wifiScanListener.onError(riskLevel);
            }
        }

        @Override
        public void onScanStatus(boolean connected, boolean useful, int networkScore) {
            if (wifiScanListener != null) {
                wifiScanListener.onConnectResult(connected, useful, networkScore);
            }
        }

        @Override
        public void onScanFinish() {
            if (wifiScanListener != null) {
                // Completion is forwarded as onSelected(0), the same method startWifiScan uses for
                // an unbound engine and for failure codes.
                wifiScanListener.onSelected(0);
            }
        }
    };

    /**
     * Private so that the Holder instance is the only one; it keeps the application context for
     * binding from package events.
     */
    private VirusScanManager() {
        this.appContext = AppContextHolder.getContext();
    }

    /**
     * Holder idiom: the JVM creates the instance thread-safely when Holder is first used.
     */
    public static VirusScanManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Trace: a stored -1 (never shown) returns true; a tip shown 25 hours ago returns true; one
     * shown 23 hours ago returns false. The limit is 86,400,000 ms.
     */
    public static boolean shouldShowUpdateTip() {
        if (lastUpdateTipTime < 0) {
            lastUpdateTipTime = KeyValueCache.getInstance().getLongOrDefault("key_last_show_updatevirus_time", -1);
        }
        if (lastUpdateTipTime == -1) {
            return true;
        } else {
            //如果超过一天，返回true
            return System.currentTimeMillis() - lastUpdateTipTime > 24 * 3600 * 1000;
        }
    }

    public static void markUpdateTipShown() {
        // Written to memory and to the cache, so the 24-hour window survives a process restart.
        lastUpdateTipTime = System.currentTimeMillis();
        KeyValueCache.getInstance().putLong("key_last_show_updatevirus_time", lastUpdateTipTime);
    }

    public static boolean isFirstScan() {
        if (firstScan) {
            // Reads the cache while the in-memory flag is still true; after markFirstScanDone this
            // returns false without reading.
            firstScan = KeyValueCache.getInstance().getBoolean("key_is_first_scan", true);
        }
        return firstScan;
    }

    public static void markFirstScanDone() {
        firstScan = false;
        KeyValueCache.getInstance().putBoolean("key_is_first_scan", false);
    }

    /**
     * 绑定病毒扫描引擎
     */
    public void bindScanService(final Context context, final UpdateListener listener) {
        if (connectionNotifier == null) {
            connectionNotifier = new ConnectionNotifier();
        }
        // Each call replaces the listener, so only the most recent caller hears the connection
        // result; scanApkFile's own bind also replaces it.
        bindListener = listener;
        Intent intent = new Intent(context, VirusScanService.class);
        // BIND_AUTO_CREATE starts the service if needed. The result comes later through
        // serviceConnection and then ConnectionNotifier on a background thread.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解除绑定病毒库服务
     */
    private void unbindScanService(Context context) {
        // unbindService throws IllegalArgumentException when the connection is not bound; release
        // catches and ignores it.
        if (context != null && serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }

    public boolean hasNewVersion() {
        // Reads the flag persisted by the last update check or completed update, so it holds
        // across restarts.
        return KeyValueCache.getInstance().getBoolean("key_virus_has_newversion", false);
    }

    /**
     * 检查病毒库是否有更新
     */
    public void checkUpdate(ResultCallback callback) {
        // A null argument keeps the earlier listener rather than clearing it.
        if (null != callback) {
            updateCheckListener = callback;
        }
        try {
            // With no bound engine the check does nothing and the callback is not called.
            if (antivirusEngine != null) {
                // The answer arrives asynchronously in updateCallback.onCheckUpdate.
                antivirusEngine.addScanResultListener(updateCallback);
                int count = antivirusEngine.getVirusCount();
                // A negative return is stored as "no update" and logged to analytics; the callback
                // is not told here.
                if (count < 0) {
                    updateSize = 0;
                    KeyValueCache.getInstance().putBoolean("key_virus_has_newversion", false);
                    KeyValueCache.getInstance().putLong("key_virus_updatesize", updateSize);
                    Bundle bundle = new Bundle(1);
                    bundle.putString("checkUpdate", String.valueOf(count));
                    AnalyticsManager.getInstance().trackEvent("virus_exception", bundle);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 不设置新回调的更新检查
     */
    public void checkUpdateSilently() {
        checkUpdate(null);
    }

    /**
     * 开始更新
     *
     * @param listener 更新回调的监听
     */
    public void startUpdate(ProgressListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        // Deduplicated, so a screen that calls again with the same listener is not notified twice.
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
        // While an update runs, a new caller is only added to the list and receives the events of
        // the running update.
        if (updating) {
            return;
        }
        try {
            // Registered once and then kept; release does not remove it, so later calls reuse it.
            if (engineUpdateListener == null) {
                engineUpdateListener = new UpdateCallback();
                // If the engine is not bound this call throws NullPointerException, which the
                // catch below turns into onFinish for every listener.
                antivirusEngine.addAppInfoListener(engineUpdateListener);
            }
            int count = antivirusEngine.getScannedCount();
            // Marked as updating before the result is checked, so concurrent callers take the
            // early return; a negative result clears the flag again.
            updating = true;
            if (count < 0) {
                updating = false;
                if (updateListeners != null && updateListeners.size() > 0) {
                    for (ProgressListener l : updateListeners) {
                        if (l != null) {
                            l.onFinish();
                        }
                    }
                }
                Bundle bundle = new Bundle(1);
                bundle.putString("update", String.valueOf(count));
                AnalyticsManager.getInstance().trackEvent("virus_exception", bundle);
            }
        } catch (Exception e) {
            // Any failure ends the update and tells every listener it finished.
            updating = false;
            if (updateListeners != null && updateListeners.size() > 0) {
                for (ProgressListener l : updateListeners) {
                    if (l != null) {
                        l.onFinish();
                    }
                }
            }
        }
    }

    public boolean isUpdating() {
        return updating;
    }


    /**
     * 对于新装的包进行扫描，符合条件才扫描
     * 条件是：开启实时监控
     *
     * @param packageName 包名
     */

    public void scanInstalledApp(String packageName) {
        try {
            // Real-time protection is treated as on unless the setting was saved as false.
            if (!KeyValueCache.getInstance().getBoolean("key_realtime_protect", true)) {
                return;
            }

            if (!TextUtils.isEmpty(packageName)) {
                // The installed APK path of the package; an unknown package throws
                // NameNotFoundException, which the catch below swallows.
                String apkPath = AppContextHolder.getContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
                File file = new File(apkPath);
                if (file.exists()) {
                    scanApkFile(apkPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对指定安装包进行扫描
     *
     * @param filePath 文件路径
     */

    private void scanApkFile(final String filePath) {
        if (antivirusEngine == null && !TextUtils.isEmpty(filePath)) {
            // A package event may come while no screen has bound the engine: bind it, then scan.
            bindScanService(appContext, new UpdateListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(boolean bindSuccess) {
                    if (bindSuccess) {
                        scanApkFile(filePath);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // Binding is asynchronous, so right after a bind request the engine is still null and this
        // call returns; the scan is retried from onResult.
        if (antivirusEngine == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            // TipCallback is registered once and kept, so each later scan reports to the same
            // handler.
            if (null == realtimeCallback) {
                realtimeCallback = new TipCallback();
                antivirusEngine.addCheckListener(realtimeCallback);
            }
            // The result arrives in TipCallback.onThreatFound, not as a return value.
            antivirusEngine.scanFile(filePath);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_VIRUS_REALTIME_SCAN);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the io thread at the start of each full scan. detectedPackages is not cleared here,
     * unlike at the start of an app scan.
     */
    private void resetFullScanCounters() {
        fullTotalCount = 0;
        fullScannedCount = 0;
        fullVirusCount = 0;
        fullScanResults.clear();
    }

    /**
     * 开始全盘扫描
     *
     * @param path     扫描路径，为空时不扫描
     * @param listener 扫描回调
     */
    public void startFullScan(final String path, final com.zennolix.privacy.free.module.fullscan.listener.ScanListener listener) {
        // An unbound engine or empty path returns without calling the listener at all.
        if (antivirusEngine == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Stored before the background task starts, so storage callbacks can reach the listener.
        fullScanListener = listener;

        // The engine calls run on the io executor, so onScanFinished or onError from this task
        // arrives on that thread.
        AppExecutors.getInstance().ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    resetFullScanCounters();
                    antivirusEngine.addVirusFoundListener(fullScanCallback);
                    int result = antivirusEngine.getState();

                    // A negative engine result is passed to the listener as the finish code; an
                    // exception goes to onError instead.
                    if (result < 0) {
                        if (listener != null) {
                            listener.onScanFinished(result);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 开始病毒扫描
     */
    public void startVirusScan(ScanListener listener) {
        // A null listener returns before any analytics is logged.
        if (listener == null) {
            return;
        }
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_SCAN);
        if (antivirusEngine == null) {
            // An unbound engine is reported as zero viruses.
            listener.onVirusCount(0);
            return;
        }
        scanListener = listener;
        try {
            antivirusEngine.addUpdateListener(scanCallback);
            // A negative return is reported as the virus count and also logged to analytics under
            // "scanAll".
            int result = antivirusEngine.getRiskLevel(1);
            if (result < 0) {
                if (listener != null) {
                    listener.onVirusCount(result);
                }
                Bundle bundle = new Bundle(1);
                bundle.putString("scanAll", String.valueOf(result));
                AnalyticsManager.getInstance().trackEvent("virus_exception", bundle);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onVirusCount(-1);
            }
        }
    }

    public void startWifiScan(WifiStateListener listener) {
        if (listener == null) {
            return;
        }
        if (antivirusEngine == null) {
            // An unbound engine is reported as onSelected(0); a negative state is forwarded as is,
            // and an exception as -1.
            listener.onSelected(0);
            return;
        }
        wifiScanListener = listener;
        try {
            antivirusEngine.addScanProgressListener(wifiScanCallback);
            int state = antivirusEngine.getErrorCode();
            if (state < 0) {
                if (listener != null) {
                    listener.onSelected(state);
                }
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onSelected(-1);
            }
        }
    }

    /**
     * Groups results by virus type. Trace: two Trojan hits and one Tool hit give two groups, type
     * 0 with two beans and type 1 with one, and virusCount 3.
     */
    private void addScanResult(int riskLevel, String virusName, String packageName, String className, String path) {
        if (TextUtils.isEmpty(virusName)) {
            return;
        }
        // Names that match no keyword return -1 and are dropped, so they are neither listed nor
        // counted.
        int type = classifyVirusType(virusName);
        if (type == -1) {
            return;
        }
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        }
        boolean existed = false;
        ScanVirusResultBean resultBean = null;
        for (ScanVirusResultBean temp : scanResults) {
            if (temp != null && temp.getVirusType() == type) {
                resultBean = temp;
                existed = true;
                break;
            }
        }
        if (resultBean == null) {
            resultBean = new ScanVirusResultBean();
        }
        resultBean.setVirusType(type);
        List<VirusBean> resultBeans = resultBean.getVirusBeanList();
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        Drawable appIcon;
        try {
            // Packages with no installed icon, for example ones already removed, get a white
            // placeholder.
            appIcon = AppContextHolder.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            appIcon = new ColorDrawable(Color.WHITE);
        }
        String virusBehavior = parseBehaviors(virusName);
        VirusBean virusBean = new VirusBean(packageName, virusName, virusBehavior, className, appIcon);
        // Types 0 and 1 start selected and type 2 does not.
        if (type == 0
                || type == 1) {
            virusBean.setChecked(true);
        } else {
            virusBean.setChecked(false);
        }
        // Duplicates are possible; isDetectedPackage only uses contains.
        detectedPackages.add(packageName);
        resultBeans.add(virusBean);
        resultBean.setVirusBeanList(resultBeans);
        // An existing group was changed in place, so only a new group is appended.
        if (!existed) {
            scanResults.add(resultBean);
        }
        /**
         * 统计病毒数量
         */
        virusCount++;
    }

    /**
     * Same grouping as addScanResult, but into the full-scan list and counter; it shares
     * detectedPackages with the app scan.
     */
    private void addFullScanResult(int riskLevel, String virusName, String packageName, String className, String path) {
        if (TextUtils.isEmpty(virusName)) {
            return;
        }
        int type = classifyVirusType(virusName);
        if (type == -1) {
            return;
        }
        if (fullScanResults == null) {
            fullScanResults = new ArrayList<>();
        }
        boolean existed = false;
        ScanVirusResultBean resultBean = null;
        for (ScanVirusResultBean temp : fullScanResults) {
            if (temp != null && temp.getVirusType() == type) {
                resultBean = temp;
                existed = true;
                break;
            }
        }
        if (resultBean == null) {
            resultBean = new ScanVirusResultBean();
        }
        resultBean.setVirusType(type);
        List<VirusBean> resultBeans = resultBean.getVirusBeanList();
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        Drawable appIcon;
        try {
            appIcon = AppContextHolder.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            appIcon = new ColorDrawable(Color.WHITE);
        }
        String virusBehavior = parseBehaviors(virusName);
        VirusBean virusBean = new VirusBean(packageName, virusName, virusBehavior, className, appIcon);
        // Full-scan entries are marked with apkType 1 and keep the APK file path.
        virusBean.apkType = 1;
        virusBean.path = path;
        if (type == 0
                || type == 1) {
            virusBean.setChecked(true);
        } else {
            virusBean.setChecked(false);
        }
        detectedPackages.add(packageName);
        resultBeans.add(virusBean);
        resultBean.setVirusBeanList(resultBeans);
        if (!existed) {
            fullScanResults.add(resultBean);
        }
        /**
         * 统计病毒数量
         */
        fullVirusCount++;
    }

    /**
     * UI释放的时候需要释放病毒库的资源，移除回调
     */
    public void release(Context context) {
        try {
            if (antivirusEngine != null) {
                // The scan is stopped first; a remote failure here is ignored so the cleanup below
                // still runs.
                antivirusEngine.stopScan();
            }
        } catch (RemoteException e) {
        }
        try {
            /**
             * 这里释放掉事件回调
             */
            if (antivirusEngine != null) {
                // Removes the four feature callbacks. engineUpdateListener and realtimeCallback
                // stay registered and keep their fields set.
                antivirusEngine.removeScanResultListener(updateCallback);
                antivirusEngine.removeUpdateListener(scanCallback);
                antivirusEngine.removeVirusFoundListener(fullScanCallback);
                antivirusEngine.removeScanProgressListener(wifiScanCallback);
            }
            // Clearing the UI listeners means engine events that arrive later are dropped.
            bindListener = null;
            scanListener = null;
            if (updateListeners != null) {
                updateListeners.clear();
            }
            fullScanListener = null;
            wifiScanListener = null;
            /**
             * 解除病毒库的绑定
             */
            unbindScanService(context);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the size of the first group of the given type, or 0 when there is no such group or
     * it has no list.
     */
    public int countByType(int type) {
        for (ScanVirusResultBean temp : scanResults) {
            if (temp != null && temp.getVirusType() == type) {
                return temp.getVirusBeanList() != null ? temp.getVirusBeanList().size() : 0;
            }
        }
        return 0;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public int subtractVirusCount(int count) {
        // Clamped at zero. For example, 3 minus 5 gives 0, not -2.
        virusCount -= count;
        if (virusCount < 0) {
            virusCount = 0;
        }
        return virusCount;
    }

    public int subtractFullVirusCount(int count) {
        fullVirusCount -= count;
        if (fullVirusCount < 0) {
            fullVirusCount = 0;
        }
        return fullVirusCount;
    }

    /**
     * Case-insensitive keyword checks in a fixed order where the first match wins. "Trojan.Tool"
     * gives 0 because Trojan is checked first, "X.RiskWare" gives 1, and "PornWare.Y" gives 2.
     */
    private int classifyVirusType(String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return -1;
        }
        int virusType;
        virusName = virusName.toLowerCase(); // 转成小写处理
        if (virusName.contains(("Trojan").toLowerCase())
                || virusName.contains(("G-Ware").toLowerCase())
                || virusName.contains(("AvTest").toLowerCase())) {
            virusType = 0;
        } else if (virusName.contains(("Tool").toLowerCase())
                || virusName.contains(("RiskWare").toLowerCase())) {
            virusType = 1;
        } else if (virusName.contains(("PornWare").toLowerCase())) {
            virusType = 2;
        } else {
            virusType = -1;
        }
        return virusType;
    }

    public List<ScanVirusResultBean> getScanResults() {

        if (scanResults != null && scanResults.size() > 0) {
            // Sorts the live list in place by type, ascending (0, 1, 2), and returns the same list
            // the scan callbacks add to.
            Collections.sort(scanResults, new Comparator() {
                public int compare(Object left, Object right) {
                    ScanVirusResultBean leftTemp = (ScanVirusResultBean) left;
                    ScanVirusResultBean rightTemp = (ScanVirusResultBean) right;
                    if (leftTemp.getVirusType() > rightTemp.getVirusType()) {
                        return 1;
                    } else if (leftTemp.getVirusType() == rightTemp.getVirusType()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return scanResults;
    }

    public List<ScanVirusResultBean> getFullScanResults() {
        if (fullScanResults != null && fullScanResults.size() > 0) {
            // Same ordering as getScanResults, applied to the full-scan groups.
            Collections.sort(fullScanResults, new Comparator() {
                public int compare(Object left, Object right) {
                    ScanVirusResultBean leftTemp = (ScanVirusResultBean) left;
                    ScanVirusResultBean rightTemp = (ScanVirusResultBean) right;
                    if (leftTemp.getVirusType() > rightTemp.getVirusType()) {
                        return 1;
                    } else if (leftTemp.getVirusType() == rightTemp.getVirusType()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return fullScanResults;
    }

    public boolean isDetectedPackage(String packageName) {
        // Matches packages added by either the app scan or the full scan.
        return !TextUtils.isEmpty(packageName) && detectedPackages != null && detectedPackages.contains(packageName);
    }

    public int getFullVirusCount() {
        return fullVirusCount;
    }

    /**
     * Takes the text between the first '[' and the first ']', splits it on commas and keeps at
     * most two labels. "X[prv,pay,sms]" gives the prv and pay labels joined by a comma; "X[]"
     * gives an empty string.
     */
    public static String parseBehaviors(String virusDesc) {
        if (TextUtils.isEmpty(virusDesc)) {
            return "";
        }
        String beginTag = "[";
        String endTag = "]";
        String behaviorCodeTemp = "";
        int beginIndex = virusDesc.indexOf(beginTag);
        int endIndex = virusDesc.indexOf(endTag);
        if (beginIndex >= 0 && endIndex >= 0) {
            behaviorCodeTemp = virusDesc.substring(beginIndex + 1, endIndex);
        }

        if (TextUtils.isEmpty(behaviorCodeTemp)) {
            return "";
        } else {
            if (behaviorCodeTemp.contains(",")) {
                // split drops trailing empty strings, so "prv," gives one element and takes the
                // single-label path.
                String[] behaviorCodes = behaviorCodeTemp.split(",");
                int behaviorNum = behaviorCodes.length;
                if (behaviorNum >= 2) {
                    String behavior2 = behaviorLabel(behaviorCodes[1]);
                    // An unknown second code gives an empty label, so only the first label is
                    // returned.
                    if (TextUtils.isEmpty(behavior2)) {
                        return behaviorLabel(behaviorCodes[0]);
                    } else {
                        return behaviorLabel(behaviorCodes[0]) + "," + behavior2;
                    }
                } else {
                    return behaviorLabel(behaviorCodes[0]);
                }
            } else {
                return behaviorLabel(behaviorCodeTemp);
            }
        }
    }

    /**
     * Matches three-letter codes exactly and case-sensitively against string resources; any other
     * code gives an empty string.
     */
    public static String behaviorLabel(String behaviorCode) {
        if (TextUtils.isEmpty(behaviorCode)) {
            return "";
        }
        Context context = AppContextHolder.getContext();
        String resultBehavior = "";
        switch (behaviorCode) {
            case "prv":
                resultBehavior = context.getString(R.string.virus_behavior_prv);
                break;
            case "rmt":
                resultBehavior = context.getString(R.string.virus_behavior_rmt);
                break;
            case "pay":
                resultBehavior = context.getString(R.string.virus_behavior_pay);
                break;
            case "spr":
                resultBehavior = context.getString(R.string.virus_behavior_spr);
                break;
            case "exp":
                resultBehavior = context.getString(R.string.virus_behavior_exp);
                break;
            case "sys":
                resultBehavior = context.getString(R.string.virus_behavior_sys);
                break;
            case "fra":
                resultBehavior = context.getString(R.string.virus_behavior_fra);
                break;
            case "rog":
                resultBehavior = context.getString(R.string.virus_behavior_rog);
                break;
            case "sms":
                resultBehavior = context.getString(R.string.virus_behavior_sms);
                break;
            case "spy":
                resultBehavior = context.getString(R.string.virus_behavior_spy);
                break;
            case "bkd":
                resultBehavior = context.getString(R.string.virus_behavior_bkd);
                break;
            case "rtt":
                resultBehavior = context.getString(R.string.virus_behavior_rtt);
                break;
            case "ads":
                resultBehavior = context.getString(R.string.virus_behavior_ads);
                break;
        }
        return resultBehavior;
    }

    /**
     * Handles results of real-time APK scans. A qualifying threat opens the tip screen and is
     * passed to VirusCacheHelper.insertIfAbsent; the other events are ignored.
     */
    private class TipCallback extends PathScanListener.PathScanStub {

        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanProgress(int percent) {
        }

        @Override
        public void onFileFound(String packageName, String path, String className) {
        }

        @Override
        public void onThreatFound(int riskLevel, String virusName, String packageName,
                                  String appName, String path) {
            // Same filter as the scan callbacks: positive risk, a present name, and not the app's
            // own package.
            if (riskLevel > 0 && !TextUtils.isEmpty(virusName) && !TextUtils.equals(packageName, "com.zennolix.privacy.free")) {
                int type = classifyVirusType(virusName);
                if (type != -1) {
                    String virusDesc = parseBehaviors(virusName);
                    // The tip uses the application context and the app name supplied by the
                    // engine.
                    VirusTipActivity.launch(appContext, packageName, appName, type, virusDesc);
                    VirusCacheInfoBean bean = new VirusCacheInfoBean();
                    bean.setVirusType(type);
                    bean.setAppName(appName);
                    bean.setPackageName(packageName);
                    bean.setVirusName(virusName);
                    bean.setVirusDesc(virusDesc);
                    VirusCacheHelper.insertIfAbsent(bean);
                }
            }

        }

        @Override
        public void onScanFinish() {
        }

        @Override
        public void onScanCancel() {
        }

        @Override
        public void onScanError() {
        }
    }

    /**
     * Turns engine update events into ProgressListener calls and keeps the updating flag in step:
     * it is set on start and progress, and cleared after the final callback.
     */
    class UpdateCallback extends VirusUpdateListener.VirusUpdateStub {

        @Override
        public void onUpdateStart() {
            updating = true;
            // The total is the size saved by the last update check, defaulting to 0.
            updateSize = KeyValueCache.getInstance().getLongOrDefault("key_virus_updatesize", 0);
            if (updateListeners != null && updateListeners.size() > 0) {
                for (ProgressListener l : updateListeners) {
                    if (l != null) {
                        l.onTotal(updateSize);
                    }
                }
            }
        }

        @Override
        public void onUpdateProgress(int progress) {
            updating = true;
            if (updateListeners != null && updateListeners.size() > 0) {
                for (ProgressListener l : updateListeners) {
                    if (l != null) {
                        l.onProgress(progress, updateSize);
                    }
                }
            }
        }

        @Override
        public void onUpdateError(int error) {
            // A negative code tells listeners the update finished. Any other code clears the
            // cached new-version flag and size, then calls onStart on each listener.
            if (error < 0) {
                if (updateListeners != null && updateListeners.size() > 0) {
                    for (ProgressListener l : updateListeners) {
                        if (l != null) {
                            l.onFinish();
                        }
                    }
                }
            } else {
                KeyValueCache.getInstance().putBoolean("key_virus_has_newversion", false);
                KeyValueCache.getInstance().putLong("key_virus_updatesize", 0);
                if (updateListeners != null && updateListeners.size() > 0) {
                    for (ProgressListener l : updateListeners) {
                        if (l != null) {
                            l.onStart();
                        }
                    }
                }
            }
            // Cleared in both branches, so startUpdate can begin a new update afterwards.
            updating = false;
        }
    }

    /**
     * Maps the three connection events onto bindListener: onResult with readiness on connect,
     * onStart on disconnect, onFinish on binder death; each one also updates engineReady.
     */
    private class ConnectionNotifier {

        /**
         * 通知病毒库初始化状态
         *
         * @param success 服务接口是否获取成功
         */
        public void notifyConnected(boolean success) {
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This remote call runs on the background executor. An init code of -1 or
                        // lower, or any exception, marks the engine as not ready.
                        boolean tempDbReady = antivirusEngine.getTotalCount() > -1;
                        engineReady = tempDbReady;
                        // This runs on the background executor, so a listener that updates views
                        // must switch to the main thread itself.
                        if (bindListener != null) {
                            bindListener.onResult(tempDbReady);
                        }
                    } catch (Exception e) {
                        engineReady = false;
                        if (bindListener != null) {
                            bindListener.onResult(false);
                        }
                    }
                }
            });
        }

        public void notifyDisconnected() {
            // Called from onServiceDisconnected after the engine reference is already cleared.
            engineReady = false;
            if (bindListener != null) {
                bindListener.onStart();
            }
        }

        public void notifyDeath() {
            engineReady = false;
            if (bindListener != null) {
                bindListener.onFinish();
            }
        }
    }

    private static class Holder {
        /**
         * Created when Holder is first referenced, which getInstance does.
         */
        private static final VirusScanManager INSTANCE = new VirusScanManager();
    }
}
