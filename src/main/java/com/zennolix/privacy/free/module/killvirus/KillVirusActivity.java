/*
 * Runs the virus-scan screen. After a slide-in animation it does one of three things: shows the
 * signature-update dialog, binds the scan service first, or starts the scan, which
 * VirusScanManager runs on a background executor and reports back through the ScanListener
 * callbacks. Those callbacks only store a target in the static savedProgress. KillVirusHandler, on
 * the main thread, moves the on-screen percentage toward that target through three stages (0 to
 * 80, 80 to 90, 90 to 100), each with its own bar and spinning wheel in ScanView. When the last
 * stage ends, the page either closes with a clean result or flips to a list of findings, and
 * removals then run one package at a time, driven by EventBus events and onResume.
 */
package com.zennolix.privacy.free.module.killvirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.event.RefreshHomeStateEvent;
import com.zennolix.privacy.free.bean.event.RemoveVirusSucEvent;
import com.zennolix.privacy.free.bean.event.UnInstallEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.LatticeProgressBar;
import com.zennolix.privacy.free.module.killvirus.adapter.ScanResultAdapter;
import com.zennolix.privacy.free.module.killvirus.callback.ProgressListener;
import com.zennolix.privacy.free.module.killvirus.callback.ScanListener;
import com.zennolix.privacy.free.module.killvirus.callback.UpdateListener;
import com.zennolix.privacy.free.module.killvirus.engine.VirusCacheHelper;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.killvirus.engine.VirusUpdater;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;
import com.zennolix.privacy.free.module.killvirus.widget.ScanView;
import com.zennolix.privacy.free.module.killvirus.widget.UpdateVirusDialog;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.navigation.ConnectionChecker;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.StrokeTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 杀毒功能扫描界面
 */

public class KillVirusActivity extends BaseTitleActivity implements ScanListener, UpdateVirusDialog.DialogListener {

    /**
     * Static, so the device-details analytics event for a failed scan-engine setup is sent at most
     * once per process, however often the page opens.
     */
    private static boolean phoneBrandReported;

    @BindView(R.id.tv_support)
    TextView tvSupport;
    @BindView(R.id.tv_first_scan_tip)
    TextView tvFirstScanTip;
    @BindView(R.id.btn_handle)
    Button btnHandle;
    @BindView(R.id.scanview)
    ScanView scanview;
    @BindView(R.id.iv_outer_versa)
    RotateImageView ivOuterVersa;
    @BindView(R.id.iv_outer_positive)
    RotateImageView ivOuterPositive;
    @BindView(R.id.iv_inner)
    RotateImageView ivInner;
    @BindView(R.id.tv_progress)
    StrokeTextView tvProgress;
    @BindView(R.id.tv_virus_count)
    TextView tvVirusCount;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.recyclerview)
    BaseRemoveAnimRV recyclerview;
    @BindView(R.id.rl_scan)
    View rlScan;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    /**
     * These final ints have constant initializers, which makes them constant variables that
     * KillVirusHandler can use as case labels; each value must stay unique or two cases collide at
     * compile time.
     */
    private final int msgProgressTick = 100; // progress animation tick
    private final int msgStepNext = 101;     // move to next scan step
    private final int msgFlipper = 102;      // switch to result list view
    private final int msgRunAnim = 103;      // run the progress animation
    private final int msgStartScan = 104;    // start the first scan stage
    private final int msgScanDone = 105;     // scan service bind result
    private final int msgScanFail = 106;     // scan service bind failed
    private final int msgScanItem = 107;     // update progress
    private final int msgScanCancel = 108;   // update finished
    private final int msgNetFail = 109;      // no network connection
    private final int msgDismissDialog = 111; // hide the update dialog and scan

    /**
     * Displayed progress, 0 to 100; the handler increments it directly and then passes it back
     * through setProgressValue, which clamps it and redraws.
     */
    private int currentProgress = 0;

    /**
     * Bar of the current stage, fetched from ScanView on msgStartScan and msgStepNext; it is null
     * until the first msgStartScan, which setProgressValue tolerates.
     */
    private LatticeProgressBar progressBar;
    private ScanResultAdapter resultAdapter;

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and every message below runs on the UI thread.
     */
    private KillVirusHandler handler = new KillVirusHandler();
    /**
     * Index 0, 1 or 2 into ScanView's bars and wheels and into countByType; msgStepNext only moves
     * it forward while it is below 2.
     */
    private int currentStage = 0;
    private UpdateVirusDialog scanDialog;
    private Dialog failDialog;

    /**
     * Queue of keys still to remove; each poll takes the next one, and while it is non-empty
     * onUnInstallEvent ignores new requests.
     */
    private LinkedList<String> pendingPkgList;
    private Dialog initFailDialog;
    private Animation scanInAnim;
    private Animation scanOutAnim;
    private int initialVirusCount = 0; // 记录处理前的病毒数量，用于计算修复数量
    private boolean scanFinished = false; // 初始化失败后置为 true，不再处理后续消息

    private int tickCount = 0;
    /**
     * Maps engine scan progress 0 to 100 onto the first stage's 0 to 80 range.
     */
    private final float progressScale = 0.8f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_killvirus_layout);
        // Views must be bound before setTitle and initViews touch them.
        ButterKnife.bind(this);
        setTitle(R.string.kill_virus);
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeat
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    private void initViews() {
        tvVirusCount.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        tvProgress.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        setProgressValue(0);
        // Posted so it runs after layout, when scanview has a real height to use as the start
        // offset of the slide-in.
        scanview.post(() -> startScanAnim());
        btnHandle.setOnClickListener(this);
        //加载动画
        scanInAnim = AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in);
        scanOutAnim = AnimationUtils.loadAnimation(this, R.anim.viewflipper_out);
        viewFlipper.setInAnimation(scanInAnim);
        viewFlipper.setOutAnimation(scanOutAnim);
    }

    private void startScanAnim() {
        animateScanViewOut();
    }

    /**
     * Shared between instances; written from the ScanListener callbacks and read by msgRunAnim as
     * the target the display catches up to, with 80 meaning the first stage is complete.
     */
    static int savedProgress;

    public int getSavedProgress() {
        return savedProgress;
    }

    public void setSavedProgress(int savedProgress) {
        KillVirusActivity.savedProgress = savedProgress;
    }

    @Override
    public void onCancelUpdate() {
        if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
            scanDialog.dismiss();
        }
        startScanning();
    }

    /**
     * Relays the update listener's calls as handler messages so dialog changes happen on the main
     * thread. onProgress carries size in arg1 and current in obj. onStart posts msgScanCancel and
     * onFinish posts msgNetFail, and each of those ends by starting the scan.
     */
    @Override
    public void onStartUpdate() {
        if (scanDialog != null) {
            scanDialog.showUpdating();
        }
        VirusScanManager.getInstance().startUpdate(new ProgressListener() {
            @Override
            public void onProgress(int size, long current) {
                Message message = Message.obtain();
                message.what = msgScanItem;
                message.arg1 = size;
                // The long is boxed as a Long here, and msgScanItem unboxes it with a (long) cast.
                message.obj = current;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onTotal(long total) {

            }

            @Override
            public void onStart() {
                if (handler != null) {
                    handler.sendEmptyMessage(msgScanCancel);
                }
            }

            @Override
            public void onFinish() {
                if (handler != null) {
                    handler.sendEmptyMessage(msgNetFail);
                }
            }
        });
    }

    /**
     * Calls with an empty name are ignored; otherwise the target becomes progress × 0.8 truncated,
     * e.g. 37 gives 29.6 and so 29, and 100 gives 80, which msgRunAnim treats as stage one done.
     */
    @Override
    public void onScanProgress(String currentName, int progress, int size, int current) {
        if (!TextUtils.isEmpty(currentName)) {
            setSavedProgress((int) (progress * progressScale));
        }
    }

    @Override
    public void onScanFinished() {

    }

    /**
     * Any count other than the codes -2 and -5 completes the first stage by setting the target to
     * 80. Either code stops the page on the UI thread: scanFinished makes the handler drop every
     * later message, the current stage's bar and wheel reset, rotation stops, and the dialog that
     * closes the page appears.
     */
    @Override
    public void onVirusCount(int virusCount) {
        if (virusCount != -2 && virusCount != -5) {
            setSavedProgress(80);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanFinished = true;
                    resetScanView();
                    stopRotateAnims();
                    showInitFailDialog();
                }
            });
        }
    }

    /**
     * Resets only the bar and wheel of currentStage; earlier stages keep their finished state.
     */
    private void resetScanView() {
        if (scanview != null) {
            scanview.getProgressBar(currentStage).setProgress(0);
            scanview.getProgressWheel(currentStage).stopSpinning();
        }
    }

    /**
     * Inner ring turns once per 10 seconds; the two outer rings turn once per second in opposite
     * directions.
     */
    private void startRotateAnims() {
        if (ivInner != null) {
            ivInner.setRotateDuration(10000L);
            ivInner.setReverse(false);
            ivInner.startRotate();
        }
        if (ivOuterPositive != null) {
            ivOuterPositive.setReverse(false);
            ivOuterPositive.setRotateDuration(1000L);
            ivOuterPositive.startRotate();
        }
        if (ivOuterVersa != null) {
            ivOuterVersa.setReverse(true);
            ivOuterVersa.setRotateDuration(1000L);
            ivOuterVersa.startRotate();
        }
    }

    public void stopRotateAnims() {
        if (ivInner != null) {
            ivInner.stopRotate();
        }
        if (ivOuterPositive != null) {
            ivOuterPositive.stopRotate();
        }
        if (ivOuterVersa != null) {
            ivOuterVersa.stopRotate();
        }
    }

    /**
     * Built once and reused, with this activity as listener for onStartUpdate and onCancelUpdate.
     * Show is skipped when the activity is gone or the dialog is already up, and exceptions from
     * show are swallowed.
     */
    private void showScanDialog() {
        if (scanDialog == null) {
            scanDialog = new UpdateVirusDialog(this);
            scanDialog.setListener(this);
        }
        try {
            if (scanDialog != null && isActivityAlive() && !scanDialog.isShowing()) {
                scanDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * paused follows onPause and onResume; when a clean scan ends while paused, resumePending
     * defers closing the page until onResume.
     */
    boolean paused = false;
    boolean resumePending = false;

    /**
     * Resets the visuals and counters, sends msgStartScan to begin the stage-0 animation, then
     * runs the engine scan on the network IO executor so the main thread stays free. savedProgress
     * is reset before msgStartScan, so an 80 left by an earlier scan cannot make msgRunAnim skip
     * stage one.
     */
    private void startScanning() {
        showFirstScanTip();
        startRotateAnims();
        setProgressValue(0);
        currentStage = 0;
        setSavedProgress(0);
        if (handler != null) {
            handler.sendEmptyMessage(msgStartScan);
        }
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                VirusScanManager.getInstance().startVirusScan(KillVirusActivity.this);
            }
        });
    }

    /**
     * Built once; its button dismisses it and finishes the activity, so an engine failure reported
     * by onVirusCount ends the page when the user confirms.
     */
    private void showInitFailDialog() {
        if (initFailDialog == null) {
            initFailDialog = DialogFactory.createTipDialog(this, getString(R.string.tip), getString(R.string.avl_init_fail_tip), getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initFailDialog.dismiss();
                    finish();
                }
            }, false);
        }
        if (isActivityAlive() && !initFailDialog.isShowing()) {
            initFailDialog.show();
        }
    }

    /**
     * Turns currentProgress into the fill of the current stage's own bar. Up to 80 the first bar
     * scales to 100, e.g. 40 gives 50. Above 80 each later stage spans 10 points: 85 gives (5 %
     * 10) / 10 × 100 = 50, and 90 gives 0 because the second bar takes over there. 100 also gives
     * 0, which msgProgressTick overrides by setting the final bar to 100.
     */
    private int computeProgressPercent() {
        if (currentProgress <= 80) {
            return (int) ((currentProgress / 80.0f) * 100);
        }
        return (int) (((currentProgress - 80) % 10.0f) / 10.0f * 100);
    }

    /**
     * The total includes the extra entry when real-time protection is off and is stored as
     * initialVirusCount for showFinishResult. With findings, the list is built and the flipper
     * switches to it a second later; with none, the page closes with a clean result or waits for
     * onResume when paused.
     */
    private void showScanResult() {
        stopRotateAnims();
        int virusCount = getVirusTotal();
        initialVirusCount = virusCount; // 记录处理前的病毒数量
        if (virusCount > 0) {
            tvVirusCount.setText(String.valueOf(virusCount));
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
            // 关闭默认条目动画
            RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(0L);
                itemAnimator.setChangeDuration(0L);
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            List<ScanVirusResultBean> scanResults = VirusScanManager.getInstance().getScanResults();
            // Results are cached before the extra type-1 entry may be appended below.
            VirusCacheHelper.saveScanResults(scanResults);

            // 实时保护关闭时，列表中需有一条类型为 1 的条目
            if (!KeyValueCache.getInstance().getBoolean("key_realtime_protect", true)) {
                // A null result list is replaced by a new one so the extra entry still has
                // somewhere to go.
                if (scanResults == null) {
                    scanResults = new ArrayList<>();
                }
                // 检查是否已包含类型为 1 的条目，若无则手动插入
                boolean foundBuiltin = false;
                for (ScanVirusResultBean item : scanResults) {
                    if (item.getItemType() == 1) {
                        foundBuiltin = true;
                        break;
                    }
                }
                if (!foundBuiltin) {
                    ScanVirusResultBean builtinItem = new ScanVirusResultBean();
                    builtinItem.setItemType(1);
                    scanResults.add(builtinItem);
                }
            }

            resultAdapter = new ScanResultAdapter(this, scanResults, recyclerview);
            recyclerview.setAdapter(resultAdapter);

            if (handler != null) {
                // The one-second delay leaves the final stage visible before msgFlipper switches
                // the ViewFlipper to the list.
                handler.sendEmptyMessageDelayed(msgFlipper, 1000);
            }
        } else if (isActivityAlive()) {
            // A clean result while paused is not shown at once; resumePending makes onResume call
            // finishScanPage 200 ms after the user returns.
            if (!paused) {
                finishScanPage();
            } else {
                resumePending = true;
            }
        }
    }

    /**
     * finish runs first, then the result screen is started from this activity;
     * showFinishResult(false) shows the no-virus result.
     */
    private void finishScanPage() {
        resumePending = false;
        setProgressValue(100);
        finish();
        showFinishResult(false);
    }

    /**
     * With isLevelFinished it shows the overall total including the extra entry; otherwise it sums
     * countByType over stages 0 to currentStage, e.g. at stage 1 with counts 2 and 1 it shows 3.
     * It also turns the text and the current stage's bar red, so progressBar must already be set.
     */
    private void updateRiskDesc(boolean isLevelFinished) {
        int riskCount;
        if (isLevelFinished) {
            riskCount = getVirusTotal();
        } else {
            riskCount = 0;
            for (int i = 0; i <= currentStage; ++i) {
                riskCount += VirusScanManager.getInstance().countByType(i);
            }
        }
        tvDesc.setText(getString(R.string.find_risk_num, riskCount));
        tvDesc.setTextColor(getResources().getColor(R.color.color_FF1919));
        progressBar.setRedTheme();
    }

    /**
     * 病毒数，实时保护关闭时额外 +1
     */
    private int getVirusTotal() {
        int total = VirusScanManager.getInstance().getVirusCount();
        // The preference defaults to true, so a missing key counts as protection on and adds
        // nothing.
        if (!KeyValueCache.getInstance().getBoolean("key_realtime_protect", true)) {
            total++;
        }
        return total;
    }

    /**
     * Clearing the handler first keeps queued stage messages from touching views or restarting the
     * scan after the page closes. Animations, rotation and both dialogs stop, the scan manager is
     * released before super.finish, and the home screen is told to refresh its state.
     */
    @Override
    public void finish() {
        EventBus.getDefault().post(new RefreshHomeStateEvent());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (scanInAnim != null) {
            scanInAnim.cancel();
        }
        if (scanOutAnim != null) {
            scanOutAnim.cancel();
        }
        stopRotateAnims();
        dismissDialog(scanDialog);
        dismissDialog(failDialog);
        VirusScanManager.getInstance().release(this);
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish (the system or a configuration change): the scan, its messages
        // and animations stop as on finish.
        if (!isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            if (scanInAnim != null) {
                scanInAnim.cancel();
            }
            if (scanOutAnim != null) {
                scanOutAnim.cancel();
            }
            stopRotateAnims();
            VirusScanManager.getInstance().release(this);
        }
    }

    /**
     * Clamps to 0..100, e.g. 105 becomes 100, then updates the stage bar and the percentage label.
     */
    private void setProgressValue(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        currentProgress = progress;
        if (progressBar != null) {
            int perPer = computeProgressPercent();
            progressBar.setIncreProgress(perPer);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(progress + "%");
        // The 3.7× size covers every character but the trailing percent sign, e.g. in "45%" only
        // "45" is enlarged.
        ssb.setSpan(new RelativeSizeSpan(3.7f), 0, ssb.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvProgress.setText(ssb);
    }

    /**
     * Slides scanview up from its own height to 0 over 200 ms, then picks the next step. If the
     * engine is ready and an update is running, the dialog shows it. If the update tip is due, a
     * newer version exists and VirusUpdater.shouldUpdate is false, the dialog offers the update
     * and waits for the user. Otherwise the scan starts with a silent update check. An engine that
     * is not ready binds the scan service first.
     */
    private void animateScanViewOut() {
        final int height = scanview.getHeight();
        scanview.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, 0);
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(animation -> onAnimUpdate(animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (VirusScanManager.engineReady) {
                    if (VirusScanManager.getInstance().isUpdating()) {
                        showScanDialog();
                        onStartUpdate();
                    } else if (VirusScanManager.shouldShowUpdateTip()
                            && VirusScanManager.getInstance().hasNewVersion()
                            && !VirusUpdater.shouldUpdate()) {
                        showScanDialog();
                    } else {
                        startScanning();
                        VirusScanManager.getInstance().checkUpdateSilently();
                    }
                } else {
                    startVirusCheck();
                }
            }
        });
        valueAnimator.start();
    }

    private void onAnimUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        scanview.setTranslationY(value);
    }

    /**
     * Runs only on the first scan and marks it done at once, so later scans skip it. After layout
     * the tip slides up from below its own height in 300 ms while the support text hides; 5
     * seconds later it slides back down and the support text returns. Each delayed step rechecks
     * isActivityAlive.
     */
    private void showFirstScanTip() {
        if (VirusScanManager.isFirstScan() && isActivityAlive()) {
            tvFirstScanTip.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        tvSupport.setVisibility(View.INVISIBLE);
                        final int height = tvFirstScanTip.getHeight();
                        tvFirstScanTip.setTranslationY(height);
                        tvFirstScanTip.setVisibility(View.VISIBLE);
                        ObjectAnimator inAnim = ObjectAnimator.ofFloat(tvFirstScanTip, "translationY", height, 0F);
                        inAnim.setDuration(300);
                        inAnim.start();
                    }
                    if (isActivityAlive()) {
                        tvFirstScanTip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityAlive()) {
                                    final int height = tvFirstScanTip.getHeight();
                                    tvFirstScanTip.setVisibility(View.VISIBLE);
                                    ObjectAnimator outAnim = ObjectAnimator.ofFloat(tvFirstScanTip, "translationY", 0F, height);
                                    outAnim.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (isActivityAlive()) {
                                                tvFirstScanTip.setVisibility(View.GONE);
                                                tvSupport.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    outAnim.setDuration(300);
                                    outAnim.start();
                                }
                            }
                        }, 5 * 1000);
                    }
                }
            });
            VirusScanManager.markFirstScanDone();
        }
    }

    /**
     * Both onStart and onFinish of the binding report failure through msgScanFail; only onResult
     * reaches msgScanDone, carrying the boolean outcome.
     */
    private void startVirusCheck() {
        VirusScanManager.getInstance().bindScanService(this, new UpdateListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(msgScanFail);
            }

            @Override
            public void onResult(boolean result) {
                Message message = Message.obtain();
                message.what = msgScanDone;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(msgScanFail);
            }
        });
    }

    /**
     * The feedback and cancel buttons both finish the page; feedback first records an analytics
     * position when ensureNetworkConnected returns true. Manufacturer, brand, model and release
     * are sent once per process, guarded by phoneBrandReported.
     */
    private void showScanFailDialog() {
        failDialog = DialogFactory.createCommonDialog(this, getString(R.string.get_data_fail), 0,
                getString(R.string.virus_fail_desc), getString(R.string.imm_feedback), getString(R.string.cancel_text),
                this::onFeedbackClick, this::onCancelClick);

        if (!phoneBrandReported) {
            Bundle bundle = new Bundle(1);
            bundle.putString("phoneBrand", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            AnalyticsManager.getInstance().trackEvent("virus_init_fail", bundle);
            phoneBrandReported = true;
        }
    }

    private void onFeedbackClick(View view) {
        if (ConnectionChecker.ensureNetworkConnected(this)) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_FEEDBACK_BY_EMAIL);
        }
        finish();
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Each time the page resumes, one queued key is handled with now false, so removal continues
     * one key per resume until the queue is empty. A deferred clean result then finishes 200 ms
     * later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pendingPkgList != null && !pendingPkgList.isEmpty()) {
            String pkg = pendingPkgList.poll();
            handlePkgKill(false, pkg);
        }

        if (resumePending) {
            ivOuterVersa.postDelayed(() -> finishPage(), 200);
        }

        paused = false;
    }

    private void finishPage() {
        finishScanPage();
    }

    /**
     * The key "1" goes to no uninstall: it is only removed from the adapter, at once after the
     * button tap (now true) or one second later from onResume. Any other key goes to
     * AppUtils.uninstallApp, and its list removal waits for UnInstallSucEvent.
     */
    private void handlePkgKill(boolean now, String pkg) {
        if (pkg.equals(String.valueOf(1))) {
            // 类型 1 的条目只从列表中移除，不调用卸载
            ivOuterVersa.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resultAdapter != null) {
                        resultAdapter.removeVirusByKey(pkg);
                    }
                }
            }, now ? 0 : 1000);
        } else {
            AppUtils.uninstallApp(this, pkg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onOk() {

    }

    /**
     * Requests that arrive while a queue is in progress are dropped. The first package goes
     * straight to uninstallApp without the "1" check in handlePkgKill, and the rest are left for
     * onResume. Source 0, 1 or 2 selects an analytics position; any other value records nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallEvent(UnInstallEvent event) {

        if (pendingPkgList != null && !pendingPkgList.isEmpty()) {
            return;
        }

        if (event != null) {
            LinkedList<String> pkgList = event.getPkgList();
            if (pkgList != null && !pkgList.isEmpty()) {
                pendingPkgList = pkgList;
                AppUtils.uninstallApp(this, pendingPkgList.poll());
            }

            int virusSource = event.getVirusSource();
            if (virusSource >= 0) {
                switch (virusSource) {
                    case 0:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_KILL_VIRUS);
                        break;

                    case 1:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_KILL_FLAW);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_KILL_SECRECY);
                        break;
                }
            }
        }
    }

    /**
     * Only packages the scan manager reports as detected leave the list, so unrelated uninstalls
     * change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null) {
            String pkgName = event.getPkgName();
            VirusScanManager virusMgr = VirusScanManager.getInstance();
            boolean isVirus = virusMgr.isDetectedPackage(pkgName);
            if (isVirus && resultAdapter != null) {
                resultAdapter.removeVirusByKey(pkgName);
            }
        }
    }

    /**
     * Only virus-type removals lower the manager's count; the shown number adds the extra entry
     * when protection is off. When the last item goes, the page finishes and the result screen
     * reports against initialVirusCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedSucEvent(RemoveVirusSucEvent event) {
        if (event != null) {
            if (event.isTypeVirus()) {
                VirusScanManager.getInstance().subtractVirusCount(1);
            }
            tvVirusCount.setText(String.valueOf(getVirusTotal()));
            if (event.isLastItem() && isActivityAlive()) {
                finish();
                showFinishResult(true);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_CLEAN_SUC_PAGE);
            }
        }
    }

    /**
     * With hasScan false it reports no virus. Otherwise left is initialVirusCount minus the
     * current total: 3 at first and 1 now gives left 2, which the description reports; equal
     * totals give 0, and the no-virus text is shown.
     */
    private void showFinishResult(boolean hasScan) {
        if (!hasScan) {
            showResult(getString(R.string.security), getString(R.string.no_virus));
        } else {
            int left;
            boolean allClean;
            if (initialVirusCount == 0) {
                allClean = true;
                left = 0;
            } else {
                left = initialVirusCount - getVirusTotal();
                allClean = (left <= 0);
            }
            if (allClean) {
                showResult(getString(R.string.security), getString(R.string.no_virus));
            } else {
                showResult(getString(R.string.security),
                        getString(R.string.handle_virus_result_desc, left));
            }
        }
    }


    /**
     * Result screen of type 0 with score 2.0 and empty button text; status goes into the
     * description and desc into the extra text.
     */
    private void showResult(String status, String desc) {
        HandleSuccessBuilder.from(this)
                .setTitle(getString(R.string.kill_virus)) // The title of the page
                .setType(0)
                .setDescription(status)
                .setButtonText("")
                .setScore(2.0F)
                .setExtraText(desc)
                .start();
    }

    /**
     * Acts only once the result list exists; with nothing checked a toast says so. Otherwise the
     * checked keys become the queue, the first is handled right away and the rest from onResume.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_handle) {
            if (resultAdapter != null) {
                LinkedList<String> todoList = resultAdapter.getCheckedPackages();
                if (todoList == null || todoList.isEmpty()) {
                    ToastUtils.show(R.string.select_none_app);
                } else {
                    pendingPkgList = todoList;
                    handlePkgKill(true, pendingPkgList.poll());
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_ONEKEY_KILL);
                }
            }
        } else {
            super.onNoDoubleClick(v);
        }
    }

    /**
     * Goes through the overridden finish so the teardown there runs.
     */
    @Override
    public void onClickLeftIcon(View view) {
        super.onClickLeftIcon(view);
        finish();
    }

    /**
     * Every message is dropped once scanFinished is set after an engine failure, so no stage
     * animation or dialog follows the failure dialog.
     */
    class KillVirusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 初始化失败后不再处理消息
            if (scanFinished) return;
            switch (msg.what) {
                // Shows the finished state and records that the update tip was shown; one second
                // later msgDismissDialog closes the dialog and starts the scan.
                case msgScanCancel: {
                    if (scanDialog != null) {
                        scanDialog.showFinished();
                        VirusScanManager.markUpdateTipShown();
                        sendEmptyMessageDelayed(msgDismissDialog, 1000);
                    }
                    break;
                }
                case msgScanItem: {
                    int progress = msg.arg1;
                    long size = (long) msg.obj;
                    if (scanDialog != null) {
                        scanDialog.setProgress(progress, size);
                    }
                    break;
                }
                case msgScanFail:
                    showScanFailDialog();
                    break;
                // Once the scan service is bound, a true result repeats the choice made after the
                // slide-in; a false one shows the failure dialog.
                case msgScanDone: {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        if (VirusScanManager.shouldShowUpdateTip() && VirusScanManager.getInstance().hasNewVersion() && !VirusUpdater.shouldUpdate()) {
                            showScanDialog();
                        } else {
                            startScanning();
                            VirusScanManager.getInstance().checkUpdateSilently();
                        }
                    } else {
                        showScanFailDialog();
                    }
                    break;
                }
                // Starts stage 0: spins its wheel, takes its bar as progressBar, then begins the
                // msgRunAnim loop.
                case msgStartScan: {
                    scanview.getProgressWheel(currentStage).spin();
                    progressBar = scanview.getProgressBar(currentStage);
                    sendEmptyMessage(msgRunAnim);
                    break;
                }
                // With target 80 the display climbs 1 point per 100 ms to 80, then hands over to
                // msgStepNext. Otherwise it climbs toward the target: while behind, each step is
                // 50 ms faster (300, 250, down to 50); at or past the target, each step is 50 ms
                // slower. At 79 it holds, polling every 100 ms, until the target reaches 80.
                case msgRunAnim: {
                    if (KillVirusActivity.this.getSavedProgress() == 80) {
                        currentProgress++;
                        setProgressValue(currentProgress);
                        if (currentProgress == 80) {
                            sendEmptyMessage(msgStepNext);
                        } else {
                            sendEmptyMessageDelayed(msgRunAnim, 100);
                        }
                    } else {
                        if (currentProgress < 79) {
                            currentProgress++;
                            if (currentProgress < KillVirusActivity.this.getSavedProgress()) {
                                setProgressValue(currentProgress);
                                if(scanDelayMs > 80){
                                    scanDelayMs -= 50;
                                }
                                sendEmptyMessageDelayed(msgRunAnim, scanDelayMs);
                            } else {
                                setProgressValue(currentProgress);
                                scanDelayMs += 50;
                                sendEmptyMessageDelayed(msgRunAnim, scanDelayMs);
                            }
                        } else {
                            sendEmptyMessageDelayed(msgRunAnim, 100);
                        }
                    }
                    break;
                }
                // Closes stage 0 or 1: the finished bar is filled and marked with whether
                // countByType found anything for it, and the risk text updates if so. The next
                // stage's wheel and bar then take over and msgProgressTick starts; currentStage
                // never passes 2.
                case msgStepNext:
                    if (currentStage < 2) {
                        int virusCount = VirusScanManager.getInstance().countByType(currentStage);
                        if (virusCount > 0) {
                            updateRiskDesc(false);
                        }
                        progressBar.setProgress(100);
                        scanview.setItemResult(currentStage, (virusCount > 0));
                        currentStage = currentStage + 1;
                        scanview.getProgressWheel(currentStage).spin();
                        progressBar = scanview.getProgressBar(currentStage);
                        tickCount = 0;
                        sendEmptyMessageDelayed(msgProgressTick, progressTickDelay);
                    }
                    break;
                // Each later stage runs 10 ticks of 200 ms. Ticks 1 to 9 add a point each. The
                // tenth either starts the next stage with one more point (80 to 90) or, on stage
                // 2, jumps from 99 to 100 and ends the scan.
                case msgProgressTick:
                    tickCount++;
                    if (tickCount < tickTargetCount) {
                        sendEmptyMessageDelayed(msgProgressTick, progressTickDelay);
                        currentProgress++;
                        setProgressValue(currentProgress);
                    } else {
                        if (currentStage == 2) {
                            // The last scan time is stored as epoch milliseconds before the
                            // results appear.
                            KeyValueCache.getInstance().putLong("key_last_scan_time", System.currentTimeMillis());
                            setProgressValue(100);
                            int virusCount = VirusScanManager.getInstance().countByType(currentStage);
                            // 实时保护关闭时计数加 1
                            if (!KeyValueCache.getInstance().getBoolean("key_realtime_protect", true)) {
                                virusCount += 1;
                            }
                            if (virusCount > 0) {
                                updateRiskDesc(true);
                            }
                            scanview.setItemResult(currentStage, virusCount > 0);
                            progressBar.setProgress(100);
                            VirusScanManager.dbReady = true;
                            showScanResult();
                        } else {
                            sendEmptyMessage(msgStepNext);
                            currentProgress++;
                            setProgressValue(currentProgress);
                        }
                    }
                    break;
                // Moves the flipper from the scan view to the result list.
                case msgFlipper:
                    viewFlipper.showNext();
                    setGrayTheme();
                    break;
                // Shows a connection-failure toast, closes the dialog and scans anyway.
                case msgNetFail: {
                    ToastUtils.show(R.string.conn_net_fail);
                    if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
                        scanDialog.dismiss();
                    }
                    startScanning();
                    break;
                }
                // Arrives one second after msgScanCancel; the scan starts together with a silent
                // update check.
                case msgDismissDialog: {
                    if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
                        scanDialog.dismiss();
                    }
                    startScanning();
                    VirusScanManager.getInstance().checkUpdateSilently();
                    break;
                }
            }
        }
    }

    private final int stageCount = 3;

    /** 每个阶段结束前的 tick 次数 */
    private final long tickTargetCount = 10L;

    /** 每 tick 延迟(ms) */
    private final long progressTickDelay = 200L;

    /** msgRunAnim 每次步进延迟(ms) */
    private long scanDelayMs = 300L;

    private final int scanProgressMax = 80;
}
