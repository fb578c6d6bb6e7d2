/*
 * Runs a junk scan and clean screen. On a first visit it may ask for usage-access, overlay and
 * accessibility permissions before starting a CleanFileHelper scan; later visits check usage
 * access in onResume. Scan results arrive as EventBus events that add to scannedTotal and drive
 * the progress bar. A scan-finished event either opens a success screen, when nothing was found,
 * or flips to a checkable list of CleanType entries. Pressing clean prunes unselected types, may
 * bind a remote window service for system cache, and runs performClean on a disk thread. Each
 * finished type queues a CleanSizeChangeBean, which the WeakHandler loop in onMessage counts down
 * on screen before the result is shown.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.ICleanFileWindow;
import com.zennolix.privacy.free.aidl.ICleanFileWindowCallBack;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.BaseJunk;
import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.bean.CleanSizeChangeBean;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.bean.event.CleanItemFinishedEvent;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.JunkScanFinishEvent;
import com.zennolix.privacy.free.bean.event.JunklistNotifyEvent;
import com.zennolix.privacy.free.bean.event.PhoneCleanProgressEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.animator.RecyclerItemAnimator;
import com.zennolix.privacy.free.module.fullscan.FullScanActivity;
import com.zennolix.privacy.free.module.phoneclean.adapter.CleanTypeAdapter;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.phoneclean.service.CleanFileWindowService;
import com.zennolix.privacy.free.module.phoneclean.utils.AppCacheUtils;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.zennolix.privacy.free.module.phoneclean.widget.PhoneBottomProgressContainer;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.navigation.JunkApkNotifier;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives WeakHandler messages in onMessage and adapter selection callbacks in
 * onSelectionChanged; the integer scan state kept on CleanFileHelper decides what the clean button
 * and the exit paths do.
 */
public class PhoneCleanActivity extends BaseTitleActivity implements WeakHandler.MessageListener, CleanTypeAdapter.CleanTypeListener{

    @BindView(R.id.tv_total_garbage)
    TextView tvTotalGarbage;

    @BindView(R.id.tv_total_garbage2)
    TextView tvTotalGarbage2;

    @BindView(R.id.riv_scan_inner)
    RotateImageView rivScanInner;

    @BindView(R.id.riv_scan_outer)
    RotateImageView rivScanOuter;

    @BindView(R.id.diffuse_view)
    DiffuseView diffuseView;

    @BindView(R.id.riv_inner)
    RotateImageView rivInner;

    @BindView(R.id.ll_root)
    ViewFlipper viewFlipper;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_clean_garbage)
    TextView tvCleanGarbage;

    @BindView(R.id.tv_clean_unit)
    TextView tvCleanUnit;

    @BindView(R.id.tv_clean_total_garbage)
    TextView tvCleanTotalGarbage;

    @BindView(R.id.tv_clean_item_name)
    TextView tvCleanItemName;

    @BindView(R.id.tv_open)
    TextView tvOpen;

    @BindView(R.id.ll_clean)
    View llClean;

    @BindView(R.id.progress_container)
    PhoneBottomProgressContainer progressContainer;

    @BindView(R.id.ll_open_ass)
    LinearLayout llOpenAss;

    private CleanTypeAdapter adapter;

    /**
     * Only ever set to true, and only by isUsageStatsAllowed, so once AppOps reports the op
     * allowed that method keeps returning true for this instance.
     */
    public volatile boolean usageStatsGranted = false;

    /**
     * Countdown value shown while cleaning. onNoDoubleClick seeds it from garbageSize, onMessage
     * lowers it, and -1 marks a countdown that has reached zero.
     */
    private long remainingSize = 0L;

    private Animation inAnimation, outAnimation;

    /**
     * Delivers to onMessage. The codes handled there are 1 (countdown tick), 2 (finish via setting
     * helper), 4 (show result) and 5 (hide the cleaning layout).
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Static, so its value outlives an activity instance; initViews resets it to 0. Scan events
     * and onSelectionChanged set it to the currently selected byte count, which the clean button
     * reads.
     */
    public static volatile long garbageSize = 0L;

    /**
     * Running sum of totalSize from every BaseJunk event received during the scan.
     */
    private volatile long scannedTotal = 0L;

    /**
     * Copy-on-write, so the index loops over it on the main thread keep working while
     * removeCleanType or refreshCleanTypes remove entries, and the disk thread can read it at the
     * same time.
     */
    private List<CleanType> cleanTypes = new CopyOnWriteArrayList<>();

    private Dialog recordDialog;
    private AlertDialog permissionDialog;

    /**
     * Read with a default of true; showPermissionDialogIfNeeded stores false, so only the first
     * visit takes the permission-dialog path.
     */
    private boolean firstInPhoneClean;
    /**
     * Lets onResume run the full usage-access check once; later resumes only fall back to starting
     * the scan if it has not started yet.
     */
    private boolean resumeChecked = false;

    /**
     * Guards the single call to cleanFileHelper.startScan inside stopScanAnimation; every path
     * that starts the scan also sets it.
     */
    private boolean cleanPrepared = false;

    private CleanFileHelper cleanFileHelper;

    /**
     * Created on first use, then reconfigured with resetConfig, so each of the three permission
     * flows reuses one helper.
     */
    private PermissionGuideHelper permissionHelper5;

    /**
     * Set when the first queued size change carries system cache; it stops the countdown loop from
     * showing the result itself.
     */
    private boolean systemCacheCleaned = false;

    /**
     * Head of sizeChanges that the countdown is currently draining; null between entries.
     */
    private CleanSizeChangeBean currentSizeChange;

    /**
     * Bytes still to clean, as reported to the remote service. refreshCleanTypes seeds it from
     * garbageSize, and it is lowered per finished type and by settings-clean events.
     */
    long remoteSize = 0;

    /**
     * Checked by onServiceDisconnected: if cleaning has not finished, the service is told zero is
     * left and a forced finish follows.
     */
    private boolean cleanFinished = false;
    /**
     * Filled on the disk thread in onUpdateCleanItemFinish and drained on the main thread in
     * onMessage.
     */
    private CopyOnWriteArrayList<CleanSizeChangeBean> sizeChanges = new CopyOnWriteArrayList<>();

    /**
     * One-shot guard, so a forced finish runs its steps once even if several finish events arrive.
     */
    boolean deepCleanFinished = false;

    /**
     * cleanedCount grows once per finished type; when it equals totalCleanCount, the type count
     * left after pruning, the final step runs.
     */
    private int cleanedCount = 0;
    private int totalCleanCount = 0;

    private boolean scanFinished = false;

    /**
     * Registers for EventBus before any scan can start, so progress and finish events are not
     * missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_clean_layout);
        ButterKnife.bind(this);
        // EventBus throws if a subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setTitle(R.string.phone_clean);
        setRightTextRes(R.string.full_scan);
        this.firstInPhoneClean = KeyValueCache.getInstance().getBoolean("key_first_in_phone_clean", true);
        initViews();
        // Below Android O, a repeat visit starts the scan once the layout is posted; on O and
        // above, onResume makes the usage-access decision instead.
        if (!firstInPhoneClean) {
            progressContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        stopScanAnimation();
                        cleanPrepared = true;
                    }
                }
            });
        } else {
            showPermissionDialogIfNeeded();
        }
    }

    /**
     * Works out which permissions are missing. Usage access is checked only on O and above, and
     * overlay and accessibility only when overlay is not restricted. With nothing missing the scan
     * starts at once; otherwise a bottom dialog lists each needed permission with a granted or
     * missing icon. Closing the dialog, pressing back, or a successful grant all end by starting
     * the scan.
     */
    private void showPermissionDialogIfNeeded() {
        boolean needRequestUsageAccess = false;
        boolean needRequestOverlayPermission = false;
        boolean needRequestAccessibility = false;
        // True when overlay is NOT restricted; the overlay and accessibility rows and checks
        // depend on it.
        boolean needRequestOverlay = !OverlayPermission.getInstance().isOverlayRestricted();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            needRequestUsageAccess = !isUsageStatsAllowed();
        }
        if (needRequestOverlay) {
            boolean isOverlayPermissionGranted = OverlayPermission.getInstance().checkOverlayCapability();
            boolean isAccessibilityGranted = AccessibilityChecker.isEnabled(getApplicationContext());
            needRequestOverlayPermission = !isOverlayPermissionGranted;
            needRequestAccessibility = !isAccessibilityGranted;
        }
        boolean showPermissionDialog = needRequestUsageAccess || needRequestOverlayPermission
                || needRequestAccessibility;

        if (!showPermissionDialog) {
            stopScanAnimation();
            cleanPrepared = true;
        } else {
            // Final copies so the listeners below see the values as they were when the dialog was
            // built.
            final boolean sRequestUsageAccess = needRequestUsageAccess;
            final boolean sRequestOverlayPermission = needRequestOverlayPermission;
            final boolean sRequestAccessibility = needRequestAccessibility;
            permissionDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
            final View view = View.inflate(this, R.layout.dialog_phone_clean_permission, null);
            permissionDialog.setView(view);
            permissionDialog.setCancelable(true);
            permissionDialog.setCanceledOnTouchOutside(false);
            // Closing the dialog never blocks the scan. If usage access was wanted and is still
            // missing, step 1 is reported to the helper as done before scanning.
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog(permissionDialog);
                    if (sRequestUsageAccess) {
                        if (!isUsageStatsAllowed()) {
                            cleanFileHelper.onScanStepDone(1);
                        }
                    }
                    stopScanAnimation();
                    cleanPrepared = true;
                }
            });

            // Back does the same as the close icon and returns true so the key is consumed; any
            // other key returns false.
            permissionDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog(permissionDialog);
                    if (sRequestUsageAccess) {
                        if (!isUsageStatsAllowed()) {
                            cleanFileHelper.onScanStepDone(1);
                        }
                    }
                    stopScanAnimation();
                    cleanPrepared = true;
                    return true;
                }
                return false;
            });

            final LinearLayout llUsage = view.findViewById(R.id.ll_usage);
            final LinearLayout llWindow = view.findViewById(R.id.ll_window);
            final LinearLayout llAccess = view.findViewById(R.id.ll_access);
            final ImageView ivUsage = view.findViewById(R.id.iv_usage);
            final ImageView ivWindow = view.findViewById(R.id.iv_window);
            final ImageView ivAccess = view.findViewById(R.id.iv_access);
            int noPermRes = R.drawable.icon_phone_clean_no_permission;
            int hasPermRes = R.drawable.icon_phone_clean_has_permission;
            // The usage row is shown only on O and above, matching where isUsageStatsAllowed can
            // return true.
            boolean isShowUsageView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            if (isShowUsageView) {
                llUsage.setVisibility(View.VISIBLE);
                ivUsage.setImageResource(sRequestUsageAccess ? noPermRes : hasPermRes);
            } else {
                llUsage.setVisibility(View.GONE);
            }
            if (needRequestOverlay) {
                llWindow.setVisibility(View.VISIBLE);
                llAccess.setVisibility(View.VISIBLE);
                ivWindow.setImageResource(sRequestOverlayPermission ? noPermRes : hasPermRes);
                ivAccess.setImageResource(sRequestAccessibility ? noPermRes : hasPermRes);
            } else {
                llWindow.setVisibility(View.GONE);
                llAccess.setVisibility(View.GONE);
            }
            // Builds the permission type array in a fixed order: 0 usage, 2 overlay, 3
            // accessibility. For example, usage and accessibility missing gives [0, 3].
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Integer> typeList = new ArrayList<>();
                    if (sRequestUsageAccess) {
                        typeList.add(0);
                    }
                    if (sRequestOverlayPermission) {
                        typeList.add(2);
                    }
                    if (sRequestAccessibility) {
                        typeList.add(3);
                    }
                    int[] permissionTypes = new int[typeList.size()];
                    for (int i = 0; i < permissionTypes.length; i++) {
                        permissionTypes[i] = typeList.get(i);
                    }

                    if (permissionHelper5 == null) {
                        permissionHelper5 = PermissionGuideFactory.createHelper(PhoneCleanActivity.this, permissionTypes);
                    } else {
                        permissionHelper5.resetConfig(PermissionGuideFactory.buildPermissionList(PhoneCleanActivity.this, permissionTypes));
                    }
                    permissionHelper5.start(new IPSChangedListener() {
                        @Override
                        public void onStateChanged(int permissionType, boolean succ) {
                            int noPermRes = R.drawable.icon_phone_clean_no_permission;
                            int hasPermRes = R.drawable.icon_phone_clean_has_permission;
                            switch (permissionType) {
                                case 0:
                                    if (ivUsage != null) {
                                        ivUsage.setImageResource(succ ? hasPermRes : noPermRes);
                                    }
                                    break;
                                case 2:
                                    if (ivWindow != null) {
                                        ivWindow.setImageResource(succ ? hasPermRes : noPermRes);
                                    }
                                    break;
                                case 3:
                                    if (ivAccess != null) {
                                        ivAccess.setImageResource(succ ? hasPermRes : noPermRes);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onRequestFinished(boolean succ) {
                            if (succ) {
                                dismissDialog(permissionDialog);
                                stopScanAnimation();
                                cleanPrepared = true;
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PC_OPEN_ALLPERMISSION);
                            }
                        }
                    });
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PC_CLICK_OPEN);
                }
            });

            // Shows only if not already visible and the activity is alive. The window is restyled
            // after show with a transparent background, bottom gravity and full screen width; any
            // exception is swallowed.
            try {
                if (permissionDialog != null && !permissionDialog.isShowing() && isActivityAlive()) {
                    permissionDialog.show();
                    final Window window = permissionDialog.getWindow();
                    final WindowManager.LayoutParams lp = window.getAttributes();
                    window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = ScreenUtils.getScreenWidth(this);
                    window.setAttributes(lp);
                }
            } catch (Exception e) {
            }
        }
        // Written on both branches, so even when nothing was missing the dialog path never runs
        // again.
        KeyValueCache.getInstance().putBoolean("key_first_in_phone_clean", false);
    }

    /**
     * On O and above it asks AppOps whether GET_USAGE_STATS is allowed for this uid and package.
     * Below O it returns the field, which starts false. A denial does not clear an earlier true.
     */
    private boolean isUsageStatsAllowed() {
        AppOpsManager appOpsManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appOpsManager = (AppOpsManager) getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                usageStatsGranted = true;
            }
        }
        return usageStatsGranted;
    }

    /**
     * The first call, while cleanPrepared is false, starts the helper scan and spins both scan
     * rings: inner with duration 1000, outer with duration 2000 and clockwise. Every call restarts
     * the bottom progress scanning.
     */
    private void stopScanAnimation() {
        if (!cleanPrepared) {
            this.cleanPrepared = true;
            cleanFileHelper.startScan();
            rivScanInner.setRotateDuration(1000L);
            rivScanInner.startRotate();

            rivScanOuter.setRotateDuration(2000L);
            rivScanOuter.setClockwise(true);
            rivScanOuter.startRotate();

        }

        if (progressContainer != null) {
            progressContainer.startScanning();
        }
    }

    /**
     * Stops the scan animations, then after 200 decides on the outcome. Nothing found opens the
     * success screen with a fixed score and finishes; otherwise the list page is shown.
     */
    private void showScanResult(final long total) {
        if (!isActivityAlive()) {
            return;
        }

        stopAnimations();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_SCANFIN);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A total of zero or less means no junk, so the list page is never shown.
                if (total <= 0) {
                    float score = 3.57f;
                    String rate = "Good";
                    String desc = getString(R.string.already_clean);
                    HandleSuccessBuilder.from(PhoneCleanActivity.this)
                            .setTitle(getString(R.string.clean_garbage))
                            .setType(2)
                            .setDescription(rate)
                            .setButtonText("")
                            .setScore(score)
                            .setExtraText(desc)
                            .start();
                    PhoneCleanActivity.this.finish();
                } else {
                    // Colour bands: from 100 MiB (104,857,600 bytes) up to 500 MiB uses the
                    // warning colour, 500 MiB and above uses red, and smaller totals keep the
                    // default. For example, 300 MiB (314,572,800 bytes) is shown in the warning
                    // colour.
                    if (total >= 100L * 1024 * 1024 && total < 500L * 1024 * 1024) {
                        tvTotalGarbage2.setTextColor(getResources().getColor(R.color.warningColor));
                    } else if (total >= 500L * 1024 * 1024) {
                        tvTotalGarbage2.setTextColor(getResources().getColor(R.color.color_FF4A4A));
                    }
                    tvTotalGarbage2.setText(formatSize(total));
                    // The big number shows the scanned total, while the button text shows
                    // garbageSize, the selected amount.
                    tvCleanGarbage.setText(getString(R.string.clean_garbage_desc, FileUtils.getTotalFileSizeSB(garbageSize, 1)));
                    updateAdapter(cleanTypes);
                    viewFlipper.showNext();
                    refreshTitleBar();
                }
            }
        }, 200L);
    }

    /**
     * Wires the views and the adapter over the helper's clean type list. The adapter listener
     * routes selection changes back to onSelectionChanged.
     */
    private void initViews() {
        tvTotalGarbage.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        tvTotalGarbage2.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_clean", true);
        // Cleared here because the static value would otherwise carry over from an earlier
        // instance.
        garbageSize = 0L;

        cleanFileHelper = new CleanFileHelper(0);
        // Replaces the empty list from the field initializer with the helper's list, which the
        // adapter below is built on.
        cleanTypes = cleanFileHelper.getCleanTypes();

        // Clicks on these two views are handled by id in onNoDoubleClick.
        tvCleanGarbage.setOnClickListener(this);
        tvOpen.setOnClickListener(this);

        tvTotalGarbage.setText(formatSize(0));
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_out);
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new RecyclerItemAnimator(recyclerView));
        adapter = new CleanTypeAdapter(this, cleanTypes);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * With no adapter it builds one over the field list and ignores the argument; otherwise it
     * pushes the given list into the existing adapter.
     */
    private void updateAdapter(List<CleanType> cleanTypes) {
        if (adapter == null) {
            adapter = new CleanTypeAdapter(this, this.cleanTypes);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateTypes(cleanTypes);
        }
    }

    /**
     * Applies only to repeat visits on O and above. The first resume either starts the scan, when
     * usage access is granted, or offers a dialog with two choices: open the permission guide, or
     * clean without usage stats. Later resumes, such as returning from settings, start the scan
     * with step 1 marked done if it still has not started and that dialog is not showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstInPhoneClean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!resumeChecked) {
                    if (isUsageStatsAllowed()) {
                        updateOpenAssistVisibility();
                        stopScanAnimation();
                        cleanPrepared = true;
                    } else {
                        if (recordDialog == null || !recordDialog.isShowing()) {
                            recordDialog = DialogFactory.createFullDialog(PhoneCleanActivity.this, getString(R.string.permission_record), 0, getString(R.string.dialog_for_permission_touseage), "", getString(R.string.instant_open), getString(R.string.ordinary_clean), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestUsageAccess();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The ordinary-clean choice skips the usage-stats step and
                                    // scans with what is available.
                                    cleanFileHelper.onScanStepDone(1);
                                    stopScanAnimation();
                                    cleanPrepared = true;
                                }
                            }, false);
                        }
                    }
                } else {
                    if (!cleanPrepared) {
                        if (recordDialog == null || !recordDialog.isShowing()) {
                            cleanFileHelper.onScanStepDone(1);
                            stopScanAnimation();
                            cleanPrepared = true;
                        }
                    }
                }
            }
            // Set after the first resume of a repeat visit, whatever the Android version, so the
            // dialog branch runs at most once.
            this.resumeChecked = true;
        }
    }

    /**
     * Runs the guide for usage access only (type 0). On success it starts the scan and runs
     * scanStorageStats on a background thread. On failure step 1 is marked done, but the scan is
     * not started here; the onResume fallback handles that.
     */
    public void requestUsageAccess() {
        if (permissionHelper5 == null) {
            permissionHelper5 = PermissionGuideFactory.createHelper(PhoneCleanActivity.this, 0);
        } else {
            permissionHelper5.resetConfig(PermissionGuideFactory.
                    buildPermissionList(PhoneCleanActivity.this, 0));
        }
        permissionHelper5.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int permissionType, boolean succ) {
            }

            @Override
            public void onRequestFinished(boolean succ) {
                if (succ) {
                    stopScanAnimation();
                    cleanPrepared = true;

                    AppExecutors.getInstance().backgroundThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanFileHelper != null) {
                                cleanFileHelper.scanStorageStats();
                            }
                        }
                    });
                } else {
                    if (cleanFileHelper != null) {
                        cleanFileHelper.onScanStepDone(1);
                    }
                }
            }
        });
    }

    /**
     * The row is shown only when overlay is not restricted, usage access applies (Android M to N,
     * or granted on O and above), and accessibility or overlay is still missing. For example,
     * Android 9 with usage granted, accessibility on and overlay allowed makes b2 false, so the
     * row is hidden.
     */
    private void updateOpenAssistVisibility() {
        boolean visible = false;
        if (!OverlayPermission.getInstance().isOverlayRestricted()) {
            boolean b1 = isAndroidMToN() || hasUsageStatsPermission();
            boolean b2 = !AccessibilityChecker.isEnabled(getApplicationContext()) || !OverlayPermission.getInstance().checkOverlayCapability();
            visible = b1 && b2;
        }

        llOpenAss.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True for API 23 to 25 inclusive: above LOLLIPOP_MR1 (22) and below O (26).
     */
    public boolean isAndroidMToN() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Fresh AppOps query every call, with no cached state, unlike isUsageStatsAllowed; below O it
     * always returns false.
     */
    public boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) this.getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_garbage:
                // Scan state 1 is set to 2 and the screen closes; 2 starts cleaning; 4 closes;
                // anything else, including 3 set once cleaning starts, does nothing.
                int state = cleanFileHelper.getScanState();
                switch (state) {
                    case 1:
                        cleanFileHelper.setScanState(2);
                        finish();
                        break;
                    case 2:
                        // Seeds the on-screen countdown before the zero check so onMessage starts
                        // from the selected size.
                        remainingSize = garbageSize;
                        if (garbageSize == 0) {
                            ToastUtils.show(R.string.deepclean_toast_check_none);
                            return;
                        }

                        if (adapter != null) {
                            adapter.collapseAll();
                        }
                        // The listener returns true for every touch, so the list cannot be changed
                        // while cleaning runs.
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                        tvCleanGarbage.setEnabled(false);

                        tvTotalGarbage2.setText(formatSize(garbageSize));
                        String[] size = FileUtils.getFileSizeString(garbageSize);
                        tvCleanTotalGarbage.setText(size[0]);
                        tvCleanUnit.setText(size[1]);
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_CLEAN);
                        // Prunes unselected types and chooses between the remote service and local
                        // cleaning before the cleaning text is filled in.
                        refreshCleanTypes();
                        if (cleanTypes != null && cleanTypes.size() > 0) {
                            String fileName = cleanTypes.get(0).typeName;
                            tvCleanItemName.setText(getString(R.string.clean_file, fileName));
                        }

                        // Cleaning begins after 1000 on a disk thread. If pruning left no types,
                        // the result is shown directly with the selected size.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppExecutors.getInstance().diskThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cleanTypes.isEmpty()) {
                                            cleanFileHelper.showCleanResult(PhoneCleanActivity.this, FileUtils.getFileSizeString(garbageSize));
                                        } else {
                                            cleanFileHelper.performClean(PhoneCleanActivity.this);
                                        }
                                    }
                                });
                            }
                        }, 1000);
                        JunkApkNotifier.cancelJunkNotices();
                        break;
                    case 4:
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            case R.id.tv_open:
                // Asks only for what is still missing of overlay (2) and accessibility (3), then
                // rechecks the row once the guide finishes, whatever the outcome.
                List<Integer> typeList = new ArrayList<>();
                if (!OverlayPermission.getInstance().checkOverlayCapability()) {
                    typeList.add(2);
                }
                if (!AccessibilityChecker.isEnabled(this)) {
                    typeList.add(3);
                }
                int[] permissionTypes = new int[typeList.size()];
                for (int i = 0; i < permissionTypes.length; i++) {
                    permissionTypes[i] = typeList.get(i);
                }
                if (permissionHelper5 == null) {
                    permissionHelper5 = PermissionGuideFactory.createHelper(this, permissionTypes);
                } else {
                    permissionHelper5.resetConfig(PermissionGuideFactory.buildPermissionList(this,
                            permissionTypes));
                }

                permissionHelper5.start(new IPSChangedListener() {
                    @Override
                    public void onStateChanged(int permissionType, boolean succ) {
                    }

                    @Override
                    public void onRequestFinished(boolean succ) {
                        updateOpenAssistVisibility();
                    }
                });
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    /**
     * Starts the diffuse effect and spins the inner ring counter-clockwise with duration 300 while
     * the local cleaning layout is visible.
     */
    private void stopInnerAnimation() {
        if (diffuseView != null) {
            diffuseView.start();
        }
        if (rivInner != null) {
            rivInner.setRotateDuration(300L);
            rivInner.setClockwise(false);
            rivInner.startRotate();
        }
    }

    /**
     * Stops the diffuse effect and the inner ring; onMessage code 5 and onDestroy call it.
     */
    public void bindCleanService() {
        if (diffuseView != null) {
            diffuseView.stop();
        }
        if (rivInner != null) {
            rivInner.stopRotate();
        }
    }

    /**
     * Moves the scan state to 3, drops types with nothing to clean, logs one analytics position
     * per remaining type 1 to 4, and then either binds the remote service for system cache or
     * shows the local cleaning layout. Finally it seeds totalCleanCount and remoteSize.
     */
    private void refreshCleanTypes() {
        cleanFileHelper.setScanState(3);
        final List<CleanType> toDelete = new ArrayList<>();
        if (cleanTypes != null && cleanTypes.size() > 0) {
            for (int i = 0; i < cleanTypes.size(); i++) {
                CleanType cleanType = cleanTypes.get(i);
                // An unchecked type is kept if any item is checked or if any item's cleanAction
                // list has a Cache not marked ignoreClean. For example, an unchecked type whose
                // items are all unchecked and whose caches are all ignored is removed.
                if (!cleanType.isChecked()) {
                    boolean canDel = true;
                    List<CleanItem> cleanItems = cleanType.cleanItems;
                    if (cleanItems != null && cleanItems.size() > 0) {
                        for (int j = 0; j < cleanItems.size(); j++) {
                            CleanItem item = cleanItems.get(j);
                            if (item != null && item.checked) {
                                canDel = false;
                                break;
                            }
                            Object cleanAction = item.cleanAction;
                            if (cleanAction != null && cleanAction instanceof List) {
                                List<Cache> cacheList = (List<Cache>) cleanAction;
                                if (cacheList != null && cacheList.size() > 0) {
                                    for (int k = 0; k < cacheList.size(); k++) {
                                        Cache cache = cacheList.get(k);
                                        if (cache != null && !cache.ignoreClean) {
                                            canDel = false;
                                            break;
                                        }
                                    }
                                    if (!canDel) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (canDel && !toDelete.contains(cleanType)) {
                        toDelete.add(cleanType);
                    }
                } else {
                    // A checked type with a total size of zero is dropped as well.
                    if (cleanType.totalSize == 0) {
                        toDelete.add(cleanType);
                    }
                }
            }
            if (toDelete.size() > 0) {
                cleanTypes.removeAll(toDelete);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        if (cleanTypes != null && cleanTypes.size() > 0) {
            for (int i = 0; i < cleanTypes.size(); i++) {
                CleanType type = cleanTypes.get(i);
                if (type != null) {
                    switch (type.type) {
                        case 1:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_JUNKCLEAN);
                            break;
                        case 2:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_ADCLEAN);
                            break;
                        case 3:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_APKCLEAN);
                            break;
                        case 4:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_MEMORYCLEAN);
                            break;
                    }
                }
            }
        }

        // The system cache branch runs only if the cache type survived pruning and its system
        // cache item is checked.
        if (cleanTypes != null && cleanTypes.contains(cleanFileHelper.cacheType)
                && cleanFileHelper.systemCacheItem != null && cleanFileHelper.systemCacheItem.checked) {

            // Up to API 22, clearFreeStorage is called directly and cleaning continues in the
            // local layout.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppCacheUtils.getInstance().clearFreeStorage(getApplicationContext().getPackageManager());
                viewFlipper.setVisibility(View.GONE);
                llClean.setVisibility(View.VISIBLE);
                stopInnerAnimation();
            } else {
                // && binds tighter than ||, so b1 is (M to N and no white list) or usage access
                // granted.
                boolean b1 = isAndroidMToN() && !WhiteListManager.hasWhiteList() || hasUsageStatsPermission();
                boolean b2 = OverlayPermission.getInstance().checkOverlayPermission();
                boolean b3 = AccessibilityChecker.isEnabled(getApplicationContext());

                // Any missing requirement, or no selected entries in the system cache item, falls
                // back to the local layout; only when all hold is the remote service bound.
                if (!b1 || !b2 || !b3 || cleanFileHelper.systemCacheItem.selectedCount <= 0) {
                    viewFlipper.setVisibility(View.GONE);
                    llClean.setVisibility(View.VISIBLE);
                    stopInnerAnimation();
                } else {
                    bindCleanServiceIntent();
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_PHONECLEAN_SYSTEMCLEAN);
                }
            }
        } else {
            viewFlipper.setVisibility(View.GONE);
            llClean.setVisibility(View.VISIBLE);
            stopInnerAnimation();
        }
        // Taken after pruning, so onUpdateCleanItemFinish compares cleanedCount against the
        // surviving types only.
        this.totalCleanCount = cleanTypes.size();
        // The last clean time is recorded only when the selection still equals the whole scanned
        // total and that total is positive.
        if (this.scannedTotal > 0 && this.scannedTotal == garbageSize) {
            AppExecutors.getInstance().diskThread().execute(()->recordCleanTime());
        }
        this.remoteSize = garbageSize;
    }

    /**
     * Stores the current wall-clock millis under lastCleanTime.
     */
    private static void recordCleanTime() {
        KeyValueCache.getInstance().putLong("lastCleanTime", System.currentTimeMillis());
    }

    /**
     * Code 1 drives the countdown. Each tick takes the head size change and lowers its size and
     * remainingSize by needChangedSize (0 is treated as 1 so the loop always moves), then ticks
     * again after 10. For example, size 250 with step 100 lowers the display by 100, 100, then 50.
     * An emptied entry removes its type unless it holds system cache, then waits 500, or 800 if
     * remainingSize reached zero, which flips it to -1. Once remainingSize is negative, the next
     * tick shows the result unless system cache was cleaned.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (remainingSize >= 0) {
                    if (sizeChanges != null && sizeChanges.size() > 0) {
                        if (currentSizeChange == null) {
                            currentSizeChange = sizeChanges.get(0);
                            if (currentSizeChange.containSystemCache) {
                                this.systemCacheCleaned = true;
                            }
                        }
                        if (currentSizeChange.size > 0) {
                            long changed = currentSizeChange.needChangedSize;
                            if (changed == 0) {
                                changed = 1L;
                            }
                            long left = currentSizeChange.size - changed;
                            if (left <= 0) {
                                changed = currentSizeChange.size;
                                currentSizeChange.size = 0;
                            } else {
                                currentSizeChange.size = left;
                            }
                            remainingSize -= changed;
                            String[] sizeStr = FileUtils.getFileSizeString(remainingSize);
                            this.tvCleanTotalGarbage.setText(sizeStr[0]);
                            this.tvCleanUnit.setText(sizeStr[1]);
                            handler.sendEmptyMessageDelayed(1, 10L);
                        } else {
                            if (!currentSizeChange.containSystemCache) {
                                removeCleanType(currentSizeChange.type);
                            }
                            sizeChanges.remove(0);
                            currentSizeChange = null;
                            if (remainingSize == 0) {
                                handler.removeMessages(1);
                                remainingSize = -1L;
                                handler.sendEmptyMessageDelayed(1, 800L);
                            } else {
                                handler.sendEmptyMessageDelayed(1, 500L);
                            }
                        }
                    } else {
                        // Queue empty but the countdown is not done: poll again after 100 until
                        // the disk thread queues the next type.
                        handler.sendEmptyMessageDelayed(1, 100L);
                    }
                } else {
                    if (!systemCacheCleaned) {
                        cleanFileHelper.showCleanResult(this, FileUtils.getFileSizeString(garbageSize));
                    }
                }
                break;
            case 2:
                this.cleanFinished = true;
                cleanFileHelper.openSettingHelper(this);
                break;
            case 4:
                cleanFileHelper.showCleanResult(this, FileUtils.getFileSizeString(garbageSize));
                break;
            case 5:
                if (llClean != null) {
                    llClean.setVisibility(View.GONE);
                    bindCleanService();
                }
                break;
        }
    }

    /**
     * Removes only the first entry with the given type id and stops there.
     */
    private void removeCleanType(int type) {
        if (cleanTypes != null && cleanTypes.size() > 0) {
            for (int j = 0; j < cleanTypes.size(); j++) {
                CleanType item = cleanTypes.get(j);
                if (item != null && item.type == type) {
                    cleanTypes.remove(j);
                    return;
                }
            }
        }
    }

    /**
     * Stops AppCleanService at once, then after 1500 pauses the remote service. The event is never
     * read, so finish passes null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onHideShaddowView(HideShaddowViewEvent e) {
        AppCleanService.stopCleaning();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseCleanService();
            }
        }, 1500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemCacheClean(SettingAppCleanEvent event) {
        // Lowers remoteSize by the reported app's cleaned size, never below 0, passes the new
        // figure and app name to the service, then cancels its current clean.
        if (event != null && event.getCleanSize() != 0L) {
            remoteSize -= event.getCleanSize();
            if (remoteSize < 0) {
                remoteSize = 0;
            }
            try {
                cleanService.deleteFile(remoteSize, event.getAppName());
                cleanService.cancelClean();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListJunk(JunklistNotifyEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanningUpdateProgress(BaseJunk event) {
        if (event != null) {
            scannedTotal += event.totalSize;
            tvTotalGarbage.setText(formatSize(scannedTotal));
            tvTotalGarbage2.setText(formatSize(scannedTotal));
            garbageSize = scannedTotal - cleanFileHelper.scanStartTime;
            tvCleanGarbage.setText(getString(R.string.clean_garbage_desc, FileUtils.getTotalFileSizeSB(garbageSize, 1)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressUpdate(PhoneCleanProgressEvent event) {
        if (event != null && progressContainer != null) {
            progressContainer.updateProgress(event.totalNum, event.curScanNum);
        }
    }

    /**
     * Ignores events for types no longer in the list, such as pruned ones. Type 0 with a bound
     * service has its system cache item's share removed from selectedSize and is flagged. The rest
     * runs on a disk thread: it counts the type, lowers remoteSize, reports to the service, queues
     * a size change, and posts message 3 for type 0 with the service or 1 otherwise. After the
     * last type, the setting helper opens if the service is bound; otherwise message 0 is sent
     * after 1300. Each run blocks its worker for 1000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onUpdateCleanItemFinish(final CleanItemFinishedEvent event) {
        if (event == null || event.cleanType == null || !cleanTypes.contains(event.cleanType)) {
            return;
        }
        if (cleanService != null && event.cleanType.type == 0 && event.cleanType.cleanItems.contains(cleanFileHelper.systemCacheItem)) {
            event.cleanType.selectedSize -= cleanFileHelper.systemCacheItem.selectedSize;
            event.containSystemCache = true;
        }

        tvCleanItemName.setText(getString(R.string.clean_file, event.cleanType.typeName));
        AppExecutors.getInstance().diskThread().execute(new Runnable() {
            @Override
            public void run() {
                cleanedCount++;
                remoteSize -= event.cleanType.selectedSize;
                if (cleanService != null) {
                    try {
                        cleanService.deleteFile(remoteSize, "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = handler.obtainMessage();
                CleanSizeChangeBean changeBean = new CleanSizeChangeBean(event.cleanType.selectedSize, 100, event.containSystemCache);
                changeBean.type = event.cleanType.type;
                sizeChanges.add(changeBean);

                if (event.cleanType.type == 0 && cleanService != null) {
                    msg.what = 3;
                    msg.obj = remoteSize;
                } else {
                    msg.what = 1;
                    msg.obj = event.cleanType;
                }
                handler.sendMessage(msg);

                if (cleanedCount == totalCleanCount) {
                    if (cleanService != null) {
                        cleanFinished = true;
                        cleanFileHelper.openSettingHelper(PhoneCleanActivity.this);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1300);
                    }
                }
                SystemClock.sleep(1000);
            }
        });
    }


    /**
     * States 0 and 1 run the forced finish once: tell the service nothing is left, stop and pause
     * cleaning, post a countdown tick for the cache type, and show the result after 1500. Other
     * states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(final DeepCleanFinishEvent event) {
        switch (event.getCleanState()) {
            case 0: //中断清理
            case 1:
                if (!deepCleanFinished) {
                    deepCleanFinished = true;
                    if (cleanService != null) {
                        try {
                            cleanService.deleteFile(0, "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    onHideShaddowView(new HideShaddowViewEvent());
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = cleanFileHelper.cacheType;
                    handler.sendMessage(msg);
                    handler.sendEmptyMessageDelayed(4, 1500);
                }
                break;
        }
    }

    /**
     * Runs only while the activity is alive. It clears the progress items, rechecks the assist
     * row, and hands the accumulated scannedTotal to showScanResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanFinished(JunkScanFinishEvent event) {
        if (!isActivityAlive()) {
            return;
        }
        if (event != null) {
            progressContainer.resetItems();
            updateOpenAssistVisibility();
            scanFinished = true;
            showScanResult(this.scannedTotal);
        }
    }

    /**
     * True from onServiceConnected until onServiceDisconnected; onDestroy unbinds only while it is
     * true.
     */
    boolean serviceBound = false;
    ICleanFileWindow cleanService = null;

    /**
     * Asks the remote service to pause; when no service is bound nothing happens, and any error is
     * swallowed.
     */
    private void releaseCleanService() {
        try {
            if (cleanService != null) {
                cleanService.pauseClean();
            }
        } catch (Exception e) {
        }
    }

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            ICleanFileWindow mService = ICleanFileWindow.Stub.asInterface(service);
            try {
                cleanService = mService;
                List<CleanType> toClean = new ArrayList<>();
                toClean.addAll(cleanTypes);
                cleanService.registerCallback(cleanCallback);
                cleanService.cleanFiles(toClean, recyclerView.getHeight(), garbageSize);
                handler.sendEmptyMessageDelayed(5, 300);
            } catch (RemoteException e) {
                //ignore
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (!cleanFinished) {
                if (cleanService != null) {
                    try {
                        cleanService.deleteFile(0L, "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            serviceBound = false;
            cleanService = null;

            CleanFileHelper.cacheResults.clear();
            AppCleanService.stopCleaning();

            if (!cleanFinished) {
                onForceDeepCleanFinish(new DeepCleanFinishEvent(0));
            }
        }
    };

    ICleanFileWindowCallBack cleanCallback = new ICleanFileWindowCallBack.Stub() {
        @Override
        public void onCleanStarted() {
            CleanFileHelper.cacheResults.clear();
            AppCleanService.stopCleaning();
        }

        @Override
        public void onCleanFinished() {

        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; the result arrives through
     * serviceConnection.
     */
    public void bindCleanServiceIntent() {
        Intent intent = new Intent(this, CleanFileWindowService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     */
    public SpannableStringBuilder formatSize(final long size) {
        // The same formatter the button text uses with a second argument of 1; here it gets 3.5f.
        return FileUtils.getTotalFileSizeSB(size, 3.5f);
    }

    @Override
    public void finish() {
        super.finish();
        if (cleanFileHelper != null) {
            int state = cleanFileHelper.getScanState();
        }
        if (cleanFileHelper != null) {
            cleanFileHelper.setScanState(2);
        }
        onHideShaddowView(null);
        SizeFormatter.getInstance().sizeEnabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleanFileHelper != null) {
            if (cleanFileHelper.getScanState() == 1) {
                cleanFileHelper.setScanState(2);
            }
            cleanFileHelper.cancelScan();
        }
        if (inAnimation != null) {
            inAnimation.cancel();
        }
        if (outAnimation != null) {
            outAnimation.cancel();
        }
        dismissDialog(recordDialog);
        dismissDialog(permissionDialog);

        stopAnimations();
        bindCleanService();
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops both scan rings and releases the bottom progress container.
     */
    private void stopAnimations() {
        if (rivScanInner != null) {
            rivScanInner.stopRotate();
        }
        if (rivScanOuter != null) {
            rivScanOuter.stopRotate();
        }

        if (progressContainer != null) {
            progressContainer.release();
        }
    }

    @Override
    public void onAllCheckedChanged(boolean allChecked) {

    }

    @Override
    public void onSelectionChanged() {
        long totalSelectedSize = 0;
        if (cleanTypes != null && cleanTypes.size() > 0) {
            for (int i = 0; i < cleanTypes.size(); i++) {
                CleanType type = cleanTypes.get(i);
                if (type != null) {
                    if (type.isChecked()) {
                        totalSelectedSize += type.totalSize;
                    } else {
                        List<CleanItem> items = type.cleanItems;
                        if (items != null && items.size() > 0) {
                            for (int j = 0; j < items.size(); j++) {
                                CleanItem item = items.get(j);
                                if (item != null) {
                                    if (item.checked) {
                                        totalSelectedSize += item.totalSize;
                                    } else {
                                        Object action = item.cleanAction;
                                        if (action != null && action instanceof List) {
                                            List<Cache> caches = (List<Cache>) action;
                                            if (caches != null && caches.size() > 0) {
                                                for (int k = 0; k < caches.size(); k++) {
                                                    Cache cache = caches.get(k);
                                                    if (cache != null && !cache.ignoreClean) {
                                                        totalSelectedSize += cache.totalSize;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        PhoneCleanActivity.garbageSize = totalSelectedSize;
        SpannableStringBuilder sb = FileUtils.getTotalFileSizeSB(totalSelectedSize, 1);
        tvCleanGarbage.setText(getString(R.string.clean_garbage_desc,
                sb));

    }

    @Override
    public void onBackPressed() {
        // Marks the scan stopped before the default back handling closes the screen.
        exitIfNeeded();
        super.onBackPressed();
    }

    @Override
    public void onClickLeftIcon(View view) {
        exitIfNeeded();
        super.onClickLeftIcon(view);
    }

    @Override
    public void onClickRightTxt(View view) {
        // Opens the full scan screen without closing this one.
        startActivity(new Intent(this, FullScanActivity.class));
    }

    /**
     * Acts only after the scan has started and the state is not already 2; it then forces state 2.
     */
    private void exitIfNeeded() {
        if (cleanPrepared && cleanFileHelper != null && cleanFileHelper.getScanState() != 2) {
            cleanFileHelper.setScanState(2);
        }
    }
}
