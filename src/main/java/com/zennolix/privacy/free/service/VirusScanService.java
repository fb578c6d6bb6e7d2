/*
 * Exposes the antivirus engine to other processes through one bound AIDL stub. Its operation
 * methods each start one engine call (update check, library update, full scan, extended storage
 * scan, single path scan, Wi-Fi scan) with an anonymous callback, and that callback relays engine
 * events to the matching list of remote listeners. Clients register listeners through the add
 * methods before starting an operation, because each broadcast reaches only the listeners
 * registered when it begins. The extended storage scan also writes two static fields,
 * listenerCount and scanDone, and feeds APK paths from ApkFileScanner to the engine before it
 * starts. The remaining stub methods pass engine queries and settings straight through.
 */
package com.zennolix.privacy.free.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.zennolix.privacy.free.aidl.virus.CheckUpdateListener;
import com.zennolix.privacy.free.aidl.virus.IVirusScanService;
import com.zennolix.privacy.free.aidl.virus.NoxAVLCheckUpdate;
import com.zennolix.privacy.free.aidl.virus.PathScanListener;
import com.zennolix.privacy.free.aidl.virus.ScanListener;
import com.zennolix.privacy.free.aidl.virus.StorageScanListener;
import com.zennolix.privacy.free.aidl.virus.VirusUpdateListener;
import com.zennolix.privacy.free.aidl.virus.WifiScanListener;
import com.zennolix.privacy.free.common.provider.ApkFileScanner;
import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLScanWifiListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's only binding surface is the stub below. It holds one RemoteCallbackList per kind
 * of engine operation, and these lists are the state shared between the register methods and the
 * engine callbacks.
 */
public class VirusScanService extends Service {

    /**
     * Holds the number of storage-scan listeners counted when the extended scan's start callback
     * broadcasts. getState sets it to 0 before starting, and the stop, finish and crash callbacks
     * set it back to 0. Being static, it is shared by all instances and readable anywhere in the
     * process.
     */
    public static int listenerCount;

    /**
     * getState sets this to false before the extended scan, and the stop and finish callbacks set
     * it to true. The crash callback leaves it unchanged, so after a crash it stays false.
     */
    public static boolean scanDone;

    /**
     * Receives the update-check start and result events started by getVirusCount.
     */
    RemoteCallbackList<CheckUpdateListener> updateCheckListeners = new RemoteCallbackList<CheckUpdateListener>();
    /**
     * Receives the library update start, progress and end events started by getScannedCount.
     */
    RemoteCallbackList<VirusUpdateListener> updateListeners = new RemoteCallbackList<VirusUpdateListener>();

    /**
     * Receives the full-scan events started by getRiskLevel.
     */
    RemoteCallbackList<ScanListener> scanListeners = new RemoteCallbackList<ScanListener>();

    /**
     * Receives the single-path scan events started by scanFile.
     */
    RemoteCallbackList<PathScanListener> dirScanListeners = new RemoteCallbackList<PathScanListener>();


    /**
     * Receives the engine events of the extended storage scan started by getState.
     */
    RemoteCallbackList<StorageScanListener> scanExListeners = new RemoteCallbackList<>();

    /**
     * Holds the same storage listeners a second time; getState hands it to ApkFileScanner.
     * removeVirusFoundListener kills and nulls it, and addVirusFoundListener builds a new one when
     * it is null, so this is the only list here that is ever replaced.
     */
    RemoteCallbackList<StorageScanListener> pendingScanExListeners = new RemoteCallbackList<>();

    /**
     * Receives the Wi-Fi scan events started by getErrorCode.
     */
    RemoteCallbackList<WifiScanListener> wifiScanListeners = new RemoteCallbackList<WifiScanListener>();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Stores the class's simple name under a crash-report key; the empty catch means a
            // failure here never stops the service from being created.
            Crashlytics.setString("latestPage", getClass().getSimpleName());

        } catch (Exception ex) {
        }
    }

    /**
     * One stub is built per service instance and returned by onBind for every intent, so all bound
     * clients share the same listener lists.
     */
    private IBinder binder = new VirusScanServiceStub();

    /**
     * Every engine callback below follows one pattern. beginBroadcast returns the number of live
     * listeners, and each listener is called inside its own try, so an exception from one does not
     * skip the rest. finishBroadcast must follow, because RemoteCallbackList throws
     * IllegalStateException when a new broadcast begins on a list whose previous broadcast was not
     * finished.
     */
    class VirusScanServiceStub extends IVirusScanService.Stub {

        @Override
        public int getVirusCount() {
            // Returns whatever AVLEngine.checkUpdate returns. Start and result events reach
            // clients only through updateCheckListeners.
            int result = AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {

                @Override
                public void updateCheckStart() {
                    // The broadcast covers the listeners registered when it begins; a listener
                    // added later misses this event.
                    int numberOfVirusListener = updateCheckListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            updateCheckListeners.getBroadcastItem(i)
                                    .onCheckStart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateCheckListeners.finishBroadcast();
                }

                @Override
                public void updateCheckEnd(AVLCheckUpdate update) {
                    int numberOfVirusListener = updateCheckListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        // A new parcel object is built for each listener inside the loop, so
                        // listeners never share one instance.
                        try {
                            NoxAVLCheckUpdate checkUpdate = new NoxAVLCheckUpdate();
                            // Engine fields map as follows: engineUpdate goes to the result code,
                            // engineSize to the timestamp, engineVersion to the download URL,
                            // virusLibUpdate to the flags, virusLibSize to the data size, and
                            // virusLibVersion to the version name. Readers of the parcel must use
                            // these setter names to find each value.
                            checkUpdate.setResultCode(update.engineUpdate);
                            checkUpdate.setTimestamp(update.engineSize);
                            checkUpdate.setDownloadUrl(update.engineVersion);
                            checkUpdate.setFlags(update.virusLibUpdate);
                            checkUpdate.setDataSize(update.virusLibSize);
                            checkUpdate.setVersionName(update.virusLibVersion);
                            updateCheckListeners.getBroadcastItem(i)
                                    .onCheckUpdate(checkUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateCheckListeners.finishBroadcast();
                }
            });
            return result;
        }

        /**
         * Registers for getVirusCount's events. RemoteCallbackList keys entries by the listener's
         * binder, so adding the same listener twice keeps one entry. Entries whose process dies
         * are dropped without a remove call.
         */
        @Override
        public void addScanResultListener(CheckUpdateListener listener) {
            if (updateCheckListeners != null) {
                updateCheckListeners.register(listener);
            }
        }

        /**
         * Unregistering a listener that was never added leaves the list unchanged.
         */
        @Override
        public void removeScanResultListener(CheckUpdateListener listener) {
            if (updateCheckListeners != null) {
                updateCheckListeners.unregister(listener);// 解除注册
            }

        }

        @Override
        public int getScannedCount() {
            // Runs the engine's library update and returns its result unchanged. Start, progress
            // and end events go to updateListeners.
            int result = AVLEngine.update(new AVLUpdateCallback() {
                @Override
                public void updateStart() {
                    int numberOfVirusListener = updateListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            updateListeners.getBroadcastItem(i).onUpdateStart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateListeners.finishBroadcast();
                }

                @Override
                public void updateProgress(int progress) {
                    // The engine's progress value is forwarded as is; no scaling or range check
                    // happens here.
                    int numberOfVirusListener = updateListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            updateListeners.getBroadcastItem(i).onUpdateProgress(
                                    progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateListeners.finishBroadcast();
                }

                // The end code is always delivered through onUpdateError, whatever its value, so
                // listeners must inspect errorCode to tell success from failure.
                @Override
                public void updateEnd(int errorCode) {
                    int numberOfVirusListener = updateListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            updateListeners.getBroadcastItem(i)
                                    .onUpdateError(errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateListeners.finishBroadcast();
                }
            });

            return result;
        }

        /**
         * Registers a VirusUpdateListener for getScannedCount's update events.
         */
        @Override
        public void addAppInfoListener(VirusUpdateListener listener) {
            if (updateListeners != null) {
                updateListeners.register(listener);
            }
        }

        /**
         * Removes a listener from the update events; other lists are untouched.
         */
        @Override
        public void removeAppInfoListener(VirusUpdateListener listener) {
            if (updateListeners != null) {
                updateListeners.unregister(listener);
            }


        }

        /**
         * Runs the full scan. scanMode passes straight to AVLEngine.scanAll, and its return value
         * is returned unchanged.
         */
        @Override
        public int getRiskLevel(int scanMode) {
            Context context = AppContextHolder.getContext()
                    .getApplicationContext();
            int result =
                    AVLEngine.scanAll(context, new AVLScanListener() {

                        @Override
                        public void scanStart() {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i)
                                            .onScanStart();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // The engine's running count is forwarded as onScanProgress.
                        @Override
                        public void scanCount(int count) {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i)
                                            .onScanProgress(count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // The path in progress is sent as onFileFound, with empty strings in its
                        // other two arguments.
                        @Override
                        public void scanSingleIng(String path) {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i).onFileFound(path,
                                            "", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // All five result fields are forwarded to onThreatFound in the same order
                        // they arrive.
                        @Override
                        public void scanSingleEnd(int count, String packageName,
                                                  String virusName, String virusType, String description) {

                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i)
                                            .onThreatFound(count, packageName, virusName,
                                                    virusType, description);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // The engine's stop event reaches full-scan listeners as onScanFinish.
                        @Override
                        public void scanStop() {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i)
                                            .onScanFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // The engine's finished event reaches listeners as onScanCancel, so
                        // listeners must follow this mapping rather than the method names.
                        @Override
                        public void scanFinished() {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i).onScanCancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // An engine crash is reported to listeners as onScanError.
                        @Override
                        public void onCrash() {
                            int numberOfVirusListener = scanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    scanListeners.getBroadcastItem(i).onScanError();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scanListeners.finishBroadcast();
                        }

                        // The extended callbacks stay empty, so full-scan listeners receive only
                        // the non-Ex events.
                        @Override
                        public void scanSingleEndEx(int riskLevel, String path,
                                                    String packageName, String virusType, String virusName,
                                                    String orgSignName) {
                        }

                        @Override
                        public void scanSingleIngEx(String path, String packageName) {
                        }

                    },
                            scanMode);

            return result;
        }

        /**
         * Runs the extended storage scan in a fixed order: reset the static state, let
         * ApkFileScanner notify the pending listeners, give the engine the found APK paths, then
         * start scanAllEx.
         */
        @Override
        public int getState() {
            final Context context = AppContextHolder.getContext()
                    .getApplicationContext();
            // Both statics are reset before the engine starts, so readers do not see the previous
            // scan's values.
            listenerCount = 0;
            scanDone = false;
            // The pending listeners receive ApkFileScanner's events before the engine scan begins.
            ApkFileScanner.getInstance().broadcastApkFiles(context, pendingScanExListeners);
            ArrayList<String> dataList = ApkFileScanner.getInstance().findApkFiles(context);
            // The list from findApkFiles is passed to the engine through setSDCard before
            // scanAllEx is called.
            AVLEngine.setSDCard(dataList);
            // The mode argument here is the literal 1, unlike getRiskLevel, which takes it from
            // the caller.
            int result = AVLEngine.scanAllEx(context, new AVLScanListener() {

                @Override
                public void scanStart() {
                    // The chained assignment stores the live listener count both in the loop bound
                    // and in the static field. For example, two registered live listeners give
                    // listenerCount = 2 until a stop, finish or crash callback resets it.
                    int count = listenerCount = scanExListeners.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageScanStart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

                // The count and per-file results are relayed like the other scans; the extended
                // events are ignored.
                @Override
                public void scanSingleIngEx(String appName, String packageName) {
                }

                @Override
                public void scanStop() {
                    // scanDone is set before broadcasting, so a listener that reads it inside
                    // onStorageScanFinish already sees true.
                    scanDone = true;
                    int count = scanExListeners.beginBroadcast();
                    // The reset comes after beginBroadcast, so this broadcast's count is kept only
                    // in the local variable.
                    listenerCount = 0;
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageScanFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

                @Override
                public void scanFinished() {
                    // Handled like scanStop, but listeners are told onStorageScanCancel.
                    scanDone = true;
                    int count = scanExListeners.beginBroadcast();
                    listenerCount = 0;
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageScanCancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

                @Override
                public void onCrash() {
                    int count = scanExListeners.beginBroadcast();
                    // On a crash only listenerCount is reset; scanDone keeps the false set by
                    // getState.
                    listenerCount = 0;
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageScanError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

                // The path in progress is dropped as well, so storage listeners never get a
                // per-file in-progress event.
                @Override
                public void scanSingleIng(String arg0) {
                }

                // The five result arguments are forwarded unchanged and in order to
                // onStorageThreatFound.
                @Override
                public void scanSingleEnd(int arg0, String arg1, String arg2,
                                          String arg3, String arg4) {
                    int count = scanExListeners.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageThreatFound(arg0, arg1, arg2, arg3, arg4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

                @Override
                public void scanSingleEndEx(int arg0, String arg1, String arg2,
                                            String arg3, String arg4, String arg5) {
                }

                // The engine's running count is forwarded as onStorageProgress.
                @Override
                public void scanCount(int arg0) {
                    int count = scanExListeners.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        try {
                            scanExListeners.getBroadcastItem(i)
                                    .onStorageProgress(arg0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanExListeners.finishBroadcast();
                }

            }, 1);

            // Returns scanAllEx's result unchanged.
            return result;

        }

        /**
         * Adds the listener to both storage lists, so it receives engine events through
         * scanExListeners and ApkFileScanner events through pendingScanExListeners.
         */
        @Override
        public void addVirusFoundListener(StorageScanListener listener) {
            if (scanExListeners != null) {
                scanExListeners.register(listener);
            }
            if (pendingScanExListeners != null) {
                pendingScanExListeners.register(listener);
            } else {
                // A fresh list is needed here because removeVirusFoundListener killed and nulled
                // the previous one, and a killed RemoteCallbackList refuses further registrations.
                pendingScanExListeners = new RemoteCallbackList<>();
                pendingScanExListeners.register(listener);
            }

        }

        /**
         * Removes the listener from both storage lists, then stops the engine scan.
         */
        @Override
        public void removeVirusFoundListener(StorageScanListener listener) {
            if (scanExListeners != null) {
                scanExListeners.unregister(listener);
            }
            if (pendingScanExListeners != null) {
                pendingScanExListeners.unregister(listener);
                // kill unregisters every remaining listener in this list, not only the one being
                // removed, and the list is then discarded. Other clients receive ApkFileScanner
                // events again only after they call add once more.
                pendingScanExListeners.kill();
                pendingScanExListeners = null;
            }
            // stopScan runs on every removal, whichever engine scan is active at the time.
            stopScan();

        }

        /**
         * Registers a ScanListener for the full-scan events of getRiskLevel.
         */
        @Override
        public void addUpdateListener(ScanListener listener) {
            if (scanListeners != null) {
                scanListeners.register(listener);
            }

        }

        /**
         * Removes a full-scan listener; the extended storage lists are not touched.
         */
        @Override
        public void removeUpdateListener(ScanListener listener) {
            if (scanListeners != null) {
                scanListeners.unregister(listener);
            }
        }

        /**
         * Wraps the single path in a list for scanDir. It returns 0 whatever the engine reports,
         * so outcomes reach clients only through dirScanListeners.
         */
        @Override
        public int scanFile(String path) {
            Context context = AppContextHolder.getContext()
                    .getApplicationContext();

            List<String> pathList = new ArrayList<String>();
            pathList.add(path);
            AVLEngine.scanDir(context,
                    new AVLScanListener() {

                        // Each callback in this scan relays to dirScanListeners, using the same
                        // event mapping as the full scan.
                        @Override
                        public void scanStart() {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onScanStart();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        @Override
                        public void scanStop() {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onScanFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        // Extended progress events are not relayed for the path scan.
                        @Override
                        public void scanSingleIngEx(String path,
                                                    String packageName) {
                        }

                        // The path in progress is sent as onFileFound, with empty strings in the
                        // remaining arguments.
                        @Override
                        public void scanSingleIng(String path) {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onFileFound(path, "", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        // Extended result events are dropped; only scanSingleEnd reaches
                        // listeners.
                        @Override
                        public void scanSingleEndEx(int count,
                                                    String fileName, String virusType,
                                                    String virusName, String description,
                                                    String orgSignName) {
                        }

                        // The file name fills the second argument of onThreatFound, where the full
                        // scan passes a package name.
                        @Override
                        public void scanSingleEnd(int count, String fileName,
                                                  String virusType, String virusName,
                                                  String description) {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onThreatFound(count, fileName,
                                                    virusType, virusName, description);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        // As in the full scan, the engine's finished event reaches listeners as
                        // onScanCancel.
                        @Override
                        public void scanFinished() {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onScanCancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        // An engine crash during the path scan is reported as onScanError.
                        @Override
                        public void onCrash() {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onScanError();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }

                        // The engine's running count is forwarded as onScanProgress.
                        @Override
                        public void scanCount(int count) {
                            int numberOfVirusListener = dirScanListeners
                                    .beginBroadcast();
                            for (int i = 0; i < numberOfVirusListener; i++) {
                                try {
                                    dirScanListeners.getBroadcastItem(i)
                                            .onScanProgress(count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dirScanListeners.finishBroadcast();
                        }
                    }, pathList);
            return 0;
        }

        /**
         * Registers a PathScanListener for scanFile's events.
         */
        @Override
        public void addCheckListener(PathScanListener listener) {
            if (dirScanListeners != null) {
                dirScanListeners.register(listener);
            }
        }

        /**
         * Removes a path-scan listener; other lists are not touched.
         */
        @Override
        public void removeCheckListener(PathScanListener listener) {
            if (dirScanListeners != null) {
                dirScanListeners.unregister(listener);
            }

        }

        /**
         * Registers a WifiScanListener for the events of getErrorCode's Wi-Fi scan.
         */
        @Override
        public void addScanProgressListener(WifiScanListener listener) {
            if (wifiScanListeners != null) {
                wifiScanListeners.register(listener);
            }
        }

        /**
         * Removes a Wi-Fi listener; other lists are not touched.
         */
        @Override
        public void removeScanProgressListener(WifiScanListener listener) {
            if (wifiScanListeners != null) {
                wifiScanListeners.unregister(listener);
            }
        }

        /**
         * Starts the engine's Wi-Fi scan and returns its result code unchanged.
         */
        @Override
        public int getErrorCode() {
            int ret = AVLEngine.scanWifi(AppContextHolder.getContext()
                    .getApplicationContext(), new AVLScanWifiListener() {

                @Override
                public void onScanStart() {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i)
                                    .onScanStart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                @Override
                public void onScanStop() {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i)
                                    .onScanFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                // The connection flag, hotspot flag and score are forwarded together through
                // onScanStatus.
                @Override
                public void onWifiStateResult(boolean isConnected,
                                              boolean bHotSpot, int score) {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i).onScanStatus(
                                    isConnected, bHotSpot, score);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                // At the end, listeners receive onWifiScore with the literal 0; the engine's score
                // reaches them only through onScanStatus.
                @Override
                public void onScanFinished() {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i).onWifiScore(
                                    0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                // The engine's device count is forwarded as onWifiRisk.
                @Override
                public void onEvilDeviceResult(int evilDeviceCount) {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i).onWifiRisk(
                                    evilDeviceCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                // The engine's count is forwarded as onThreatFound with that single number.
                @Override
                public void onMITMAttackpResult(int mitmAttackCount) {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i)
                                    .onThreatFound(mitmAttackCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                // The device name is dropped and only progress is forwarded, just as onARPResult
                // does, so listeners cannot tell these two events apart.
                @Override
                public void onARPResultEx(String devicecName, int progress) {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i)
                                    .onScanProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }

                @Override
                public void onARPResult(int progress) {
                    int numberOfVirusListener = wifiScanListeners
                            .beginBroadcast();
                    for (int i = 0; i < numberOfVirusListener; i++) {
                        try {
                            wifiScanListeners.getBroadcastItem(i)
                                    .onScanProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiScanListeners.finishBroadcast();
                }
            });
            return ret;
        }

        /**
         * Stops the engine's scanning for the application context. Clients can call it directly,
         * and removeVirusFoundListener also calls it.
         */
        @Override
        public void stopScan() {
            AVLEngine.stopScan(AppContextHolder.getContext()
                    .getApplicationContext());
        }

        /**
         * Returns the engine's version string.
         */
        @Override
        public String getCurrentPath() {
            return AVLEngine.getEngineVersion();
        }

        /**
         * Returns the engine's virus database version string.
         */
        @Override
        public String getEngineVersion() {
            return AVLEngine.getVirusDatabaseVersion();
        }

        /**
         * Passes the flag straight to the engine's network setting; nothing is stored in the
         * service.
         */
        @Override
        public void setAutoUpdate(boolean auto) {
            AVLEngine.setNetworkEnabled(auto);
        }

        /**
         * Initializes the engine with the application context and returns init's code unchanged.
         */
        @Override
        public int getTotalCount() {

            return AVLEngine.init(AppContextHolder.getContext()
                    .getApplicationContext());
        }
    }

    /**
     * Returns the same binder for every intent and ignores the intent's contents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
