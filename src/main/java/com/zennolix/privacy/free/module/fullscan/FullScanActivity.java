/*
 * Runs a full virus scan of external storage and then lets the user remove what it found. Before
 * scanning it makes sure the scan engine is bound and may offer a signature update through
 * UpdateVirusDialog. Scan callbacks write volatile counters, and ScanMessageHandler reads them on
 * the main thread every 200 ms. Once the scan reports it has finished, a 60 ms tick fills the bar
 * to 100% and then shows either the result list or a "no virus" result page. Selected items are
 * deleted one at a time from pendingDeleteList. EventBus events keep the list and counts current.
 */
package com.zennolix.privacy.free.module.fullscan;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.FullScanSelectBean;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.event.RemoveVirusSucEvent;
import com.zennolix.privacy.free.bean.event.UnInstallEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.StorageUtils;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.LatticeProgressBar;
import com.zennolix.privacy.free.module.fullscan.adapter.ScanResultAdapter;
import com.zennolix.privacy.free.module.fullscan.listener.ScanListener;
import com.zennolix.privacy.free.module.killvirus.callback.ProgressListener;
import com.zennolix.privacy.free.module.killvirus.callback.UpdateListener;
import com.zennolix.privacy.free.module.killvirus.engine.VirusCacheHelper;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.killvirus.engine.VirusUpdater;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;
import com.zennolix.privacy.free.module.killvirus.widget.UpdateVirusDialog;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.navigation.ConnectionChecker;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ViewUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full device virus scan page with progress, result list, and cleanup.
 */
public class FullScanActivity extends BaseTitleActivity implements UpdateVirusDialog.DialogListener {
    /**
     * Message codes handled by ScanMessageHandler. Codes 107, 108, 109 and 111 are sent only from
     * the signature-update flow started in onStartUpdate; the others come from the scan, engine
     * binding and result steps.
     */
    private static final int MSG_FLIP_VIEW = 102;
    private static final int MSG_PROGRESS_TICK = 103;
    private static final int MSG_SCAN_UPDATE = 104;
    private static final int MSG_PERMISSION_RESULT = 105;
    private static final int MSG_INIT_FAIL = 106;
    private static final int MSG_DELETE_PROGRESS = 107;
    private static final int MSG_DELETE_DONE = 108;
    private static final int MSG_DELETE_FAIL = 109;
    private static final int MSG_UNUSED_110 = 110;
    private static final int MSG_DELAYED_FINISH = 111;

    /**
     * Created while the activity is constructed on the main thread, so it takes that thread's
     * looper and its cases may touch views.
     */
    private ScanMessageHandler handler = new ScanMessageHandler();

    @BindView(R.id.btn_handle) Button btnHandle;
    @BindView(R.id.tv_virus_count) TextView tvVirusCount;
    @BindView(R.id.tv_virus_count2) TextView tvVirusCount2;
    @BindView(R.id.ratio_progress_loading) LatticeProgressBar progressBar;
    @BindView(R.id.iv_magnifier) ImageView ivMagnifier;
    @BindView(R.id.tv_scan_msg) TextView tvScanMsg;
    @BindView(R.id.tv_consume_time) Chronometer tvConsumeTime;
    @BindView(R.id.recyclerview) BaseRemoveAnimRV recyclerview;
    @BindView(R.id.view_flipper) ViewFlipper viewFlipper;
    @BindView(R.id.tv_percent) TextView tvPercent;
    @BindView(R.id.tv_scan_num) TextView tvScanNum;

    private UpdateVirusDialog scanProgressDialog;
    private ValueAnimator magnifierAnimator;
    private ScanResultAdapter resultAdapter;
    private Animation flipInAnimation;
    private Animation flipOutAnimation;
    private Dialog initFailDialog;

    /**
     * Set by showVirusResult from getVirusCount and used later by showResultPage to work out how
     * many items are left.
     */
    private int virusTotal = 0;
    /**
     * Written by scan callbacks, which may run off the main thread (the failure path hops back
     * with runOnUiThread), and read by the handler's poll, hence volatile.
     */
    private volatile int scannedCount = 0;
    private volatile int totalCount = 0;
    private volatile boolean scanFinished = false;
    private volatile String currentFileName = "";
    /**
     * Works only as a once-only guard, so that the warning theme is applied the first time the
     * live poll sees a virus.
     */
    private volatile boolean deleteStarted = false;
    /**
     * Static, so the init-failure analytics event is sent at most once per process, however many
     * times this page opens.
     */
    private static boolean initFailReported = false;
    /**
     * paused follows onPause/onResume; finishOnResume holds back the finish when a clean scan ends
     * while the page is in the background.
     */
    boolean paused = false;
    boolean finishOnResume = false;

    /**
     * Queue of items still to delete, consumed from the head. Null means no deletion has ever
     * started; empty means the last one has been dispatched.
     */
    private LinkedList<FullScanSelectBean> pendingDeleteList;
    private Dialog engineFailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscan_layout);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setLightTheme();
        setTitle(R.string.full_scan);
        tvScanNum.setText(getString(R.string.num, 0));
        // Deferred with post so the engine check, and the magnifier animation it may start, run
        // once the view is attached.
        ivMagnifier.post(() -> checkVirusEngine());
        btnHandle.setOnClickListener(this);
        flipInAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in);
        flipOutAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_out);
        viewFlipper.setInAnimation(flipInAnimation);
        viewFlipper.setOutAnimation(flipOutAnimation);
    }

    /**
     * Chooses one of three starts: join an update already running, offer a pending update in the
     * dialog, or scan at once with a silent update check. An engine that is not ready is bound
     * first, and the same choice is made again in MSG_PERMISSION_RESULT.
     */
    private void checkVirusEngine() {
        if (VirusScanManager.engineReady) {
            // While an update is already running, the dialog is shown and switched to its updating
            // state through onStartUpdate.
            if (VirusScanManager.getInstance().isUpdating()) {
                showKillDialog();
                onStartUpdate();
                return;
            }
            // The update dialog is shown only when the tip is due, a newer version exists and the
            // updater itself does not call for an update; otherwise scanning starts right away.
            if (VirusScanManager.shouldShowUpdateTip() && VirusScanManager.getInstance().hasNewVersion() && !VirusUpdater.shouldUpdate()) {
                showKillDialog();
            } else {
                startScan();
                VirusScanManager.getInstance().checkUpdateSilently();
            }
        } else {
            initVirusEngine();
        }
    }

    /**
     * Starts the magnifier animation, the 200 ms poll and the timer, and hands the scan to
     * VirusScanManager. The listener only stores values; all UI work happens in the handler.
     */
    private void startScan() {
        magnifierAnimator = ViewUtils.animateImageAlongCircle(0f, 0f, DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), ivMagnifier);
        // The first MSG_SCAN_UPDATE starts the poll, which re-sends itself until scanFinished
        // becomes true.
        handler.sendEmptyMessage(MSG_SCAN_UPDATE);

        VirusScanManager.getInstance().startFullScan(
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            new ScanListener() {
                @Override
                public void onProgress(int total) {
                    totalCount = total;
                }

                @Override
                public void onItemFound(String path, int count, int current, int version) {
                    // Counts one per reported item, whatever count/current values the engine
                    // passes; the poll shows this as the number scanned.
                    scannedCount++;
                    currentFileName = path;
                }

                @Override
                public void onScanFinished(int result) {
                    // Results -2 and -5 end the scan with the engine failure dialog
                    if (result == -2 || result == -5) {
                        // The engine failure is handled on the UI thread. scanFinished stays false
                        // here, so the poll keeps running until the dialog's button finishes the
                        // activity, and finish clears the handler.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvConsumeTime.stop();
                                tvScanMsg.setVisibility(View.INVISIBLE);
                                if (magnifierAnimator != null) {
                                    magnifierAnimator.end();
                                }
                                showEngineFailDialog();
                            }
                        });
                    } else {
                        scanFinished = true;
                    }
                }

                @Override
                public void onError(Exception e) {
                    // An error is treated like a normal finish, so the results gathered so far are
                    // shown.
                    scanFinished = true;
                }
            }
        );

        startConsumeTimer();
    }

    /**
     * Built once and reused. Its only button dismisses the dialog and closes the page, because a
     * failed engine leaves nothing to scan.
     */
    private void showEngineFailDialog() {
        if (engineFailDialog == null) {
            engineFailDialog = DialogFactory.createTipDialog(this,
                    getString(R.string.tip),
                    getString(R.string.avl_init_fail_tip),
                    getString(R.string.sure),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            engineFailDialog.dismiss();
                            finish();
                        }
                    }, false);
        }
        if (isActivityAlive() && !engineFailDialog.isShowing()) {
            engineFailDialog.show();
        }
    }

    private void startConsumeTimer() {
        tvConsumeTime.setBase(SystemClock.elapsedRealtime());
        // Computed right after setBase, so minutes is 0 and the fixed prefix reads "<label> 00:"
        // followed by the chronometer's own %s text.
        int minutes = (int) ((SystemClock.elapsedRealtime() - tvConsumeTime.getBase()) / 1000 / 60);
        tvConsumeTime.setFormat(getResources().getString(R.string.full_scan_consume_time) + " 0" + String.valueOf(minutes) + ":%s");
        tvConsumeTime.start();
    }

    /**
     * Created lazily with this activity as its listener, so onCancelUpdate/onStartUpdate/onOk
     * receive its buttons. It is shown only while the activity is alive.
     */
    private void showKillDialog() {
        if (scanProgressDialog == null) {
            scanProgressDialog = new UpdateVirusDialog(this);
            scanProgressDialog.setListener(this);
        }
        if (scanProgressDialog != null && isActivityAlive() && !scanProgressDialog.isShowing()) {
            scanProgressDialog.show();
        }
    }

    /**
     * Binds the scan service. Every callback is turned into a handler message so the reaction runs
     * on the main thread.
     */
    private void initVirusEngine() {
        VirusScanManager.getInstance().bindScanService(this, new UpdateListener() {
            @Override
            public void onResult(boolean success) {
                // A successful bind goes on to the same update-or-scan choice as checkVirusEngine;
                // a failed one shows the data-failure dialog.
                Message msg = Message.obtain();
                msg.what = MSG_PERMISSION_RESULT;
                msg.obj = success;
                handler.sendMessage(msg);
            }

            @Override
            public void onStart() {
                // Both onStart and onFinish lead to the data-failure dialog through MSG_INIT_FAIL.
                handler.sendEmptyMessage(MSG_INIT_FAIL);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(MSG_INIT_FAIL);
            }
        });
    }

    /**
     * The user skipped the update, so the dialog closes and the scan starts on the current
     * signatures.
     */
    @Override
    public void onCancelUpdate() {
        if (scanProgressDialog != null && scanProgressDialog.isShowing() && isActivityAlive()) {
            scanProgressDialog.dismiss();
        }
        startScan();
    }

    /**
     * Switches the dialog to its updating view and starts the update. Each path out of the update
     * ends in startScan, through MSG_DELETE_FAIL or, one second after MSG_DELETE_DONE, through
     * MSG_DELAYED_FINISH.
     */
    @Override
    public void onStartUpdate() {
        if (scanProgressDialog != null) {
            scanProgressDialog.showUpdating();
        }
        // Progress goes to the dialog through MSG_DELETE_PROGRESS, with the percent in arg1 and
        // the elapsed time boxed in obj. onStart is sent as MSG_DELETE_DONE and onFinish as
        // MSG_DELETE_FAIL.
        VirusScanManager.getInstance().startUpdate(new ProgressListener() {
            @Override
            public void onProgress(int progress, long consumeTime) {
                Message msg = Message.obtain();
                msg.what = MSG_DELETE_PROGRESS;
                msg.arg1 = progress;
                msg.obj = consumeTime;
                handler.sendMessage(msg);
            }

            @Override
            public void onTotal(long totalVirusCount) {
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(MSG_DELETE_DONE);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(MSG_DELETE_FAIL);
            }
        });
    }

    @Override
    public void onOk() {
    }

    /**
     * Keeps the dialog in initFailDialog so finish can dismiss it. Both of its buttons close the
     * page.
     */
    private void showGetDataFail() {
        initFailDialog = DialogFactory.createCommonDialog(this,
                getString(R.string.get_data_fail),
                0,
                getString(R.string.virus_fail_desc),
                getString(R.string.imm_feedback),
                getString(R.string.cancel_text),
                this::onFailFeedbackClick,
                this::onFailCancelClick);

        if (!initFailReported) {
            Bundle params = new Bundle(1);
            // The device is reported as manufacturer_brand_model_release in one string parameter.
            params.putString("phoneBrand", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            AnalyticsManager.getInstance().trackEvent("virus_init_fail", params);
            initFailReported = true;
        }
    }

    private void onFailFeedbackClick(View v) {
        // Checks the network connection, then leaves the page.
        ConnectionChecker.ensureNetworkConnected(this);
        finish();
    }

    private void onFailCancelClick(View v) {
        finish();
    }

    /**
     * Called once the progress tick reaches 100. With anything to show, it builds the list and
     * flips to the result view; with nothing, it goes straight to the clean-result page.
     */
    private void showVirusResult() {
        virusTotal = getVirusCount();
        if (virusTotal > 0) {
            tvVirusCount2.setText(String.valueOf(virusTotal));
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
            RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
            if (itemAnimator != null) {
                // Add and change animations are set to zero so the list appears at once. The cast
                // assumes the RecyclerView's item animator is a SimpleItemAnimator.
                itemAnimator.setAddDuration(0L);
                itemAnimator.setChangeDuration(0L);
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            List<ScanVirusResultBean> results = VirusScanManager.getInstance().getFullScanResults();
            VirusCacheHelper.saveScanResults(results);
            // With real-time protection off, one extra row of item type 1 is added unless it is
            // already in the list. This is the same +1 that getVirusCount adds, so virusTotal
            // above 0 can come from that row alone.
            if (!KeyValueCache.getInstance().getBoolean("key_realtime_protect", true)) {
                if (results == null) results = new ArrayList<>();
                boolean alreadyAdded = false;
                for (ScanVirusResultBean item : results) {
                    if (item.getItemType() == 1) {
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    ScanVirusResultBean rpdBean = new ScanVirusResultBean();
                    rpdBean.setItemType(1);
                    results.add(rpdBean);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_RP_SHOW);
                }
            }
            resultAdapter = new ScanResultAdapter(this, results, recyclerview);
            recyclerview.setAdapter(resultAdapter);
            if (handler != null) {
                // Flipping to the result view is delayed 50 ms, after the adapter has been set.
                handler.sendEmptyMessageDelayed(MSG_FLIP_VIEW, 50L);
            }
        } else {
            // A clean scan ends the page at once if it is in the foreground. If paused,
            // finishOnResume makes onResume finish it instead.
            if (isActivityAlive()) {
                if (!paused) {
                    finishScan();
                } else {
                    finishOnResume = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the system uninstall screen lands here, so the next queued deletion
        // starts.
        handleNextDelete();
        if (finishOnResume) {
            // The deferred finish runs 200 ms after resume, giving the page time to return to the
            // foreground before the result page opens.
            recyclerview.postDelayed(() -> finishAfterDelay(), 200L);
        }
        paused = false;
    }

    private void finishAfterDelay() {
        finishScan();
    }

    /**
     * Takes the next queued item. Once the queue is empty it enables the button again; when no
     * deletion was ever queued it does nothing.
     */
    private void handleNextDelete() {
        if (pendingDeleteList != null && !pendingDeleteList.isEmpty()) {
            deleteItem(false, pendingDeleteList.poll());
        } else if (pendingDeleteList != null) {
            btnHandle.setEnabled(true);
        }
    }

    /**
     * Package entries are uninstalled through the system, and the chain continues in onResume. The
     * package name "1" and file entries are only removed from the adapter (files are also deleted
     * from disk), after 0 ms for the first item and 1000 ms for later ones.
     */
    private void deleteItem(boolean isFirst, FullScanSelectBean bean) {
        if (bean == null) return;
        if (bean.apkType == 0) {
            String packageName = bean.packageName;
            // An entry whose package name is "1" is removed from the list only, with no uninstall.
            // The chain then continues directly.
            if (packageName.equals(String.valueOf(1))) {
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultAdapter != null) {
                            resultAdapter.removeVirusByPackage(packageName);
                        }
                        handleNextDelete();
                    }
                }, isFirst ? 0 : 1000L);
            } else {
                // No handleNextDelete call here: the next item starts when onResume runs after the
                // uninstall screen closes.
                AppUtils.uninstallApp(this, packageName);
            }
        } else {
            String path = bean.path;
            recyclerview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resultAdapter != null) {
                        resultAdapter.removeVirusByPath(path);
                    }
                    // A file that fails to delete is still dropped from the list, and the chain
                    // goes on to the next item.
                    try {
                        StorageUtils.deleteFile(new File(bean.path), FullScanActivity.this);
                    } catch (Exception ignored) {
                    }
                    handleNextDelete();
                }
            }, isFirst ? 0 : 1000L);
        }
    }

    /**
     * Clears the deferred flag, finishes the page and opens the result page with the clean
     * wording.
     */
    private void finishScan() {
        finishOnResume = false;
        finish();
        showResultPage(false);
    }

    /**
     * With removedVirus false the clean message is always shown. With true it subtracts the
     * adapter's count from virusTotal: 5 - 2 = 3 gives the "handled 3" text, while 0 or less, or
     * virusTotal 0, gives the clean message.
     */
    private void showResultPage(boolean removedVirus) {
        boolean noVirus = false;
        int remaining = 0;
        if (!removedVirus) {
            showResultDialog(getString(R.string.security), getString(R.string.no_virus));
        } else {
            if (virusTotal == 0) {
                noVirus = true;
            } else {
                if (resultAdapter != null) {
                    remaining = virusTotal - resultAdapter.getVirusCount();
                } else {
                    remaining = virusTotal;
                }
                if (remaining <= 0) {
                    noVirus = true;
                }
            }
            if (noVirus) {
                showResultDialog(getString(R.string.security), getString(R.string.no_virus));
            } else {
                showResultDialog(getString(R.string.security), getString(R.string.handle_virus_result_desc, remaining));
            }
        }
    }

    private void showResultDialog(String title, String desc) {
        // The page title is always the full-scan title. The title argument is shown as the
        // description, and desc as the extra text.
        HandleSuccessBuilder.from(this)
                .setTitle(getString(R.string.full_scan))
                .setType(1)
                .setDescription(title)
                .setButtonText("")
                .setScore(2.0f)
                .setExtraText(desc)
                .start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * A batch sent over EventBus is adopted only when no deletion chain is running. Its first item
     * goes through handleNextDelete, so it waits the 1000 ms later-item delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallEvent(UnInstallEvent event) {
        if (pendingDeleteList != null && !pendingDeleteList.isEmpty()) {
            return;
        }
        if (event != null) {
            LinkedList<FullScanSelectBean> list = event.fullScanSelectList;
            if (list != null && !list.isEmpty()) {
                pendingDeleteList = list;
                handleNextDelete();
            }
            // Source 0, 1 and 2 each log their own cleanup position; negative and other values log
            // nothing.
            int sourceType = event.getVirusSource();
            if (sourceType >= 0) {
                switch (sourceType) {
                    case 0:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_CLEANVIRUS);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_CLEANFLAW);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_CLEANSECURYCY);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removes an uninstalled package from the list, but only if the scan had flagged it and the
     * list exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null) {
            String pkgName = event.getPkgName();
            if (VirusScanManager.getInstance().isDetectedPackage(pkgName) && resultAdapter != null) {
                resultAdapter.removeVirusByPackage(pkgName);
            }
        }
    }

    /**
     * A removed virus lowers the manager's count by one; other kinds leave it unchanged. The count
     * label is refreshed either way. The last item opens the result page and closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedSucEvent(RemoveVirusSucEvent event) {
        if (event != null) {
            if (event.isTypeVirus()) {
                VirusScanManager.getInstance().subtractFullVirusCount(1);
            }
            tvVirusCount2.setText(String.valueOf(getVirusCount()));
            if (event.isLastItem() && isActivityAlive()) {
                showResultPage(true);
                finish();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_CLEAN_SUC_PAGE);
            }
        }
    }

    /**
     * The engine count, plus 1 for the real-time protection row when that setting is off (its
     * default is on). For example, 3 viruses with protection off gives 4.
     */
    private int getVirusCount() {
        return VirusScanManager.getInstance().getFullVirusCount()
                + (KeyValueCache.getInstance().getBoolean("key_realtime_protect", true) ? 0 : 1);
    }

    private int getRealVirusCount() {
        return VirusScanManager.getInstance().getFullVirusCount();
    }

    /**
     * Clicks other than the handle button go to the base class. The handle button deletes the
     * selected items, going through SD card authorisation first when needed.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() != R.id.btn_handle) {
            super.onNoDoubleClick(v);
        } else {
            if (resultAdapter != null) {
                LinkedList<FullScanSelectBean> selected = resultAdapter.getSelectedItems();
                if (selected == null || selected.isEmpty()) {
                    ToastUtils.show(R.string.select_none_app);
                } else {
                    boolean needsSdCardAuth = false;
                    Iterator<FullScanSelectBean> iter = selected.iterator();
                    while (iter.hasNext()) {
                        FullScanSelectBean item = iter.next();
                        // Only the first item on external storage decides whether SD card access is needed
                        if (StorageUtils.isOnExternalStorage(new File(item.path))) {
                            // SD card state 2 sends the user through SDCardAuthActivity before
                            // anything is deleted.
                            if (StorageUtils.getSdCardState() == 2) {
                                needsSdCardAuth = true;
                            }
                            break;
                        }
                    }
                    if (needsSdCardAuth) {
                        Intent authIntent = new Intent(FullScanActivity.this, SDCardAuthActivity.class);
                        // The callback is passed to SDCardAuthActivity through a static field.
                        // onGranted then starts the same chain as the direct path below.
                        SDCardAuthActivity.callback = new SDCardAuthActivity.AuthCallback() {
                            @Override
                            public void onGranted() {
                                btnHandle.setEnabled(false);
                                pendingDeleteList = selected;
                                FullScanSelectBean first = pendingDeleteList.poll();
                                deleteItem(true, first);
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_ONEKEY_KILL);
                            }

                            @Override
                            public void onDenied() {
                                ToastUtils.show(R.string.delete_virus_fail);
                            }
                        };
                        startActivity(authIntent);
                        return;
                    } else {
                        // The button stays disabled until handleNextDelete finds the queue empty.
                        // This stops a second chain from starting.
                        btnHandle.setEnabled(false);
                        pendingDeleteList = selected;
                        deleteItem(true, pendingDeleteList.poll());
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_ONEKEY_KILL);
                    }
                }
            }
            // Logged for every press of the handle button, including an empty selection, but not
            // on the SD card path, which returns early.
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_CLEAN);
        }
    }

    /**
     * Stops the poll and tick messages, closes both dialogs, releases the scan manager and ends
     * the animation. Without this, queued messages could touch views after the page is gone.
     */
    @Override
    public void finish() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissDialog(scanProgressDialog);
        dismissDialog(initFailDialog);
        VirusScanManager.getInstance().release(this);
        if (magnifierAnimator != null) {
            magnifierAnimator.end();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish (the system or a configuration change): the scan and its
        // messages stop as on finish.
        if (!isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            VirusScanManager.getInstance().release(this);
        }
    }

    /**
     * Runs on the main thread. It drives the live poll, the final progress fill, the
     * engine-binding result and the update dialog states.
     */
    class ScanMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FLIP_VIEW:
                    // Shows the result list, switches to the danger theme and stops the timer and
                    // the magnifier.
                    viewFlipper.showNext();
                    setDangerTheme();
                    tvConsumeTime.stop();
                    if (magnifierAnimator != null) {
                        magnifierAnimator.end();
                    }
                    break;
                case MSG_PROGRESS_TICK:
                    // Adds 1% per 60 ms from wherever the bar stands, so finishing at 25% takes 75
                    // ticks, about 4.5 s, before the results appear.
                    int currentProgress = progressBar.getCurProgress() + 1;
                    if (currentProgress >= 100) {
                        tvPercent.setText("100%");
                        progressBar.setIncreProgress(100);
                        // The final count is whichever of scannedCount and totalCount is larger,
                        // e.g. 980 scanned of 1000 shows 1000.
                        if (scannedCount < totalCount) {
                            tvScanNum.setText(getString(R.string.num, totalCount));
                        } else {
                            tvScanNum.setText(getString(R.string.num, scannedCount));
                        }
                        showVirusResult();
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_SCANFIN);
                    } else {
                        // The shown number grows with the bar: a total of 1000 at 40% shows 400.
                        int displayNum = (int) (totalCount / 100.0f * currentProgress);
                        tvScanNum.setText(getString(R.string.num, displayNum));
                        progressBar.setIncreProgress(currentProgress);
                        tvPercent.setText(currentProgress + "%");
                        sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 60L);
                    }
                    break;
                case MSG_SCAN_UPDATE:
                    if (!scanFinished) {
                        // For example, 250 of 1000 gives 25%. A full 1000 of 1000 is held at 99,
                        // so only the tick phase ever shows 100%. A total of 0 gives 0%.
                        int percent = totalCount != 0 ? (int) ((float) scannedCount / totalCount * 100.0f) : 0;
                        if (percent >= 100) percent = 99;
                        int virusCount = getRealVirusCount();
                        // The live count comes from getRealVirusCount, without the protection row.
                        // The final branch below uses getVirusCount, which includes it.
                        if (virusCount > 0 && !deleteStarted) {
                            deleteStarted = true;
                            setWarningTheme();
                        }
                        tvScanMsg.setText(currentFileName);
                        progressBar.setIncreProgress(percent);
                        tvScanNum.setText(getString(R.string.num, scannedCount));
                        tvPercent.setText(percent + "%");
                        tvVirusCount.setText(String.valueOf(virusCount));
                        sendEmptyMessageDelayed(MSG_SCAN_UPDATE, 200L);
                    } else {
                        // Once the scan has finished, the poll stops re-sending itself and hands
                        // over to MSG_PROGRESS_TICK.
                        int finalVirusCount = getVirusCount();
                        tvScanMsg.setText(currentFileName);
                        tvVirusCount.setText(String.valueOf(finalVirusCount));
                        sendEmptyMessage(MSG_PROGRESS_TICK);
                    }
                    break;
                case MSG_PERMISSION_RESULT:
                    if ((Boolean) msg.obj) {
                        // After a successful bind this repeats checkVirusEngine's choice between
                        // the update dialog and an immediate scan.
                        if (VirusScanManager.shouldShowUpdateTip() && VirusScanManager.getInstance().hasNewVersion() && !VirusUpdater.shouldUpdate()) {
                            showKillDialog();
                        } else {
                            startScan();
                            VirusScanManager.getInstance().checkUpdateSilently();
                        }
                    } else {
                        showGetDataFail();
                    }
                    break;
                case MSG_INIT_FAIL:
                    showGetDataFail();
                    break;
                case MSG_DELETE_PROGRESS:
                    int progress = msg.arg1;
                    // Unboxes the elapsed time that onStartUpdate's listener packed into obj.
                    long consumeTime = (Long) msg.obj;
                    if (scanProgressDialog != null) {
                        scanProgressDialog.setProgress(progress, consumeTime);
                    }
                    break;
                case MSG_DELETE_DONE:
                    // Shows the finished state and marks the tip as shown. One second later
                    // MSG_DELAYED_FINISH closes the dialog and starts scanning.
                    if (scanProgressDialog != null) {
                        scanProgressDialog.showFinished();
                        VirusScanManager.markUpdateTipShown();
                        sendEmptyMessageDelayed(MSG_DELAYED_FINISH, 1000L);
                    }
                    break;
                case MSG_DELETE_FAIL:
                    // A failed update shows a network error and falls back to scanning with the
                    // current signatures.
                    ToastUtils.show(R.string.conn_net_fail);
                    if (scanProgressDialog != null && scanProgressDialog.isShowing() && isActivityAlive()) {
                        scanProgressDialog.dismiss();
                    }
                    startScan();
                    break;
                case MSG_DELAYED_FINISH:
                    // Closes the update dialog, starts the scan and checks again quietly for
                    // further updates.
                    if (scanProgressDialog != null && scanProgressDialog.isShowing() && isActivityAlive()) {
                        scanProgressDialog.dismiss();
                    }
                    startScan();
                    VirusScanManager.getInstance().checkUpdateSilently();
                    break;
                default:
                    break;
            }
        }
    }
}
