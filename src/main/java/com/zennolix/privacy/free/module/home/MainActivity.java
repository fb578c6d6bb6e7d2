/*
 * Hosts the home screen: a drawer, an app-lock summary with a grid of locked apps, a
 * security-level card, and buttons that lead to the cleaning, scanning, privacy and notification
 * features. The open* helpers hold each feature's entry rule, such as permission requests,
 * first-use checks and recent-run windows stored in KeyValueCache. Notification clicks handled in
 * handleNoticeClick and taps handled in onNoDoubleClick therefore take the same path. At creation,
 * startup work runs on a network executor and posts its results back to the UI thread. EventBus
 * events later refresh the lock summary and security level, or are forwarded to MainProcessHelper.
 * A successful ConfigCallback result refreshes the status-bar notification and registers one
 * battery receiver for the whole process.
 */
package com.zennolix.privacy.free.module.home;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseAppCompatActivity;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.RefreshHomeStateEvent;
import com.zennolix.privacy.free.bean.event.RefreshLockStateEvent;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.ads.MainProcessHelper;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.config.callback.ConfigCallback;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.permission.PermissionRequester;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.AppLockFirstActivity;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.AppUnLockActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.battery.ScanBatteryActivity;
import com.zennolix.privacy.free.module.browser.BrowserFirstInActivity;
import com.zennolix.privacy.free.module.browser.SafeBrowserActivity;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.zennolix.privacy.free.module.cpucool.CoolingCPUActivity;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.zennolix.privacy.free.module.gamespeed.AcceGameActivity;
import com.zennolix.privacy.free.module.home.adapter.AppLockAdapter;
import com.zennolix.privacy.free.module.home.checker.PackageChecker;
import com.zennolix.privacy.free.module.home.update.UpdateCallback;
import com.zennolix.privacy.free.module.home.update.UpdateChecker;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.memory.MemoryOPlusPermisstionActivity;
import com.zennolix.privacy.free.module.memory.ScanningMemoryActivity;
import com.zennolix.privacy.free.module.notice.BatteryReceiver;
import com.zennolix.privacy.free.module.notice.NotificationHelper;
import com.zennolix.privacy.free.module.notification.CleanNotificationGuideActivity;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.alert.SecurityNotificationBuilder;
import com.zennolix.privacy.free.module.notification.notdisturb.NotDisturbActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.zennolix.privacy.free.module.notification.service.NoxNotificationListenerService;
import com.zennolix.privacy.free.module.appclean.AppCleanScanActivity;
import com.zennolix.privacy.free.module.phoneclean.PhoneCleanActivity;
import com.zennolix.privacy.free.module.phoneclean.SystemCacheCleanActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.PGFirstActivity;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.FunSettingActivity;
import com.zennolix.privacy.free.module.setting.LevelActivity;
import com.zennolix.privacy.free.module.setting.navigation.ConnectionChecker;
import com.zennolix.privacy.free.module.setting.notice.PushNotifier;
import com.zennolix.privacy.free.module.whitelist.WhiteListActivity;
import com.zennolix.privacy.free.module.wifi.WifiActivity;
import com.zennolix.privacy.free.module.wifi.util.WifiUtils;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.rom.RomHelper;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The security card and lock summary are rebuilt from KeyValueCache and AppLockManager each time
 * they refresh, so no level or count is kept in fields between refreshes.
 */
public class MainActivity extends BaseAppCompatActivity implements DrawerLayout.DrawerListener, ConfigCallback {
    /**
     * True only while the latest intent's fromPage is "message". handleIntent sets it before
     * dispatch, and it picks which analytics position several notification cases record.
     */
    boolean fromMessage = false;
    /**
     * Replaced with a new adapter on each refreshLockState call that finds top locked apps; an
     * empty list leaves the old one in place with the grid hidden.
     */
    private AppLockAdapter homeAdapter;
    /**
     * Kept so onDestroy can dismiss the update dialog if it is still showing.
     */
    private Dialog updateDialog;
    private String fromPage;
    /**
     * Both come from the latest intent. pageType defaults to 0, which matches no case in
     * handleNoticeClick.
     */
    private int pageType;
    /**
     * Bound by ButterKnife in onCreate and null until then, which is why initViews runs only after
     * bind.
     */
    @BindView(R.id.drawerlayout) DrawerLayout drawerlayout;
    @BindView(R.id.iv_title_left) ImageView ivTitleLeft;
    @BindView(R.id.tv_title_text) TextView tvTitleText;
    @BindView(R.id.iv_lock_top) ImageView ivLockTop;
    @BindView(R.id.ll_top) LinearLayout llTop;
    @BindView(R.id.tv_app_name) TextView tvAppName;
    @BindView(R.id.tv_protected_app) TextView tvProtectedApp;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.iv_more) ImageView ivMore;
    @BindView(R.id.btn_secret) LinearLayout btnSecret;
    @BindView(R.id.btn_virus) LinearLayout btnVirus;
    @BindView(R.id.btn_clean) LinearLayout btnClean;
    @BindView(R.id.btn_safe) LinearLayout btnSafe;
    @BindView(R.id.bt_message) FrameLayout btMessage;
    @BindView(R.id.bt_wifi) FrameLayout btWifi;
    @BindView(R.id.bt_notification) FrameLayout btNotification;
    @BindView(R.id.bt_memory) FrameLayout btMemory;
    @BindView(R.id.bt_cpu) FrameLayout btCpu;
    @BindView(R.id.bt_battery) FrameLayout btBattery;
    @BindView(R.id.tv_check_update) TextView tvCheckUpdate;
    @BindView(R.id.tv_feedback) TextView tvFeedback;
    @BindView(R.id.tv_ignore_list) TextView mTvIgnoreList;
    @BindView(R.id.tv_setting) TextView tvSetting;
    @BindView(R.id.cl_security_level) ConstraintLayout clSecurityLevel;
    @BindView(R.id.tv_danger_level) TextView tvDangerLevel;
    /**
     * Opens the Wi-Fi scan once coarse location is granted. If location services are off, the
     * location settings open instead and the scan page is not started. A null activity does
     * nothing.
     */
    public static void openWifiScan(final BaseAppCompatActivity activity) {
        if (activity != null) {
            activity.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String permission, int requestCode) {
                            if (WifiUtils.isLocationDisabled()) {
                                WifiUtils.openLocationSettings(activity);
                            } else {
                                Intent intent = new Intent(activity, WifiActivity.class);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied(String permission, int requestCode) {

                        }
                    });
        }
    }

    public static void openSecurityMessage(final BaseAppCompatActivity activity) {
        if (activity != null) {
            // Both the system notification permission and the stored security switch must be on;
            // otherwise the first-use page opens instead.
            boolean noticeEnabled = SecurityNotificationBuilder.isNotificationEnabled()
                    && NotificationStore.isSecurityEnabled();
            if (noticeEnabled) {
                // With key_encrypt_im_switch_on set, the message page sits behind the lock.
                // Storage permission comes first, then either the unlock page or the lock settings
                // page, both with type 2.
                boolean appLockOpen = KeyValueCache.getInstance().getBoolean("key_encrypt_im_switch_on", false);
                if (appLockOpen) {
                    activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionCallback() {
                                @Override
                                public void onGranted(String permission, int requestCode) {
                                    if (AppLockHelper.shouldShowFirstUseTip(2)) {
                                        AppUnLockActivity.start(activity, 2);
                                    } else {
                                        AppLockSettingActivity.startPage(
                                                activity,
                                                2, null
                                        );
                                    }
                                }

                                @Override
                                public void onDenied(String permission, int requestCode) {

                                }
                            });

                } else {
                    Intent intent = new Intent(activity, SecurityMsgActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                SecurityMsgFirstActivity.start(activity);
            }

            // Runs in every branch, including the first-use one. It is queued on the disk executor
            // so the listener-service check does not run on the calling thread.
            AppExecutors.getInstance().getDiskExecutor().execute(() -> {
                MainActivity.startNotificationListener(activity);
            });

        }


    }

    private static void startNotificationListener(BaseAppCompatActivity activity) {
        NoxNotificationListenerService.ensureRunning(activity.getApplicationContext());
    }

    /**
     * Needs no permission or first-use check; a null activity does nothing.
     */
    public static void openAccelerate(BaseAppCompatActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcceGameActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A cool run within the last 180000 ms (3 * 60 * 1000) shows the result page instead of
     * cooling again. The stored time defaults to 0, so the first call always cools. Example: a
     * last cool at 1000000 ms and a tap at 1120000 ms gives 120000 < 180000, so the result page
     * (type 6, score 2) opens. A tap at 1200000 ms gives 200000, so CoolingCPUActivity starts.
     */
    public static void openCpuCool(BaseAppCompatActivity activity) {
        long lastCoolTime = KeyValueCache.getInstance().getLongOrDefault("key_cool_cpu_time", 0);
        if (System.currentTimeMillis() - lastCoolTime < 3 * 60 * 1000) {
            String desc = activity.getString(R.string.cooling_cpu);
            HandleSuccessBuilder.from(activity)
                    .setTitle(activity.getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setDescription(desc)
                    .setButtonText("")
                    .setScore(2)
                    .setExtraText(activity.getString(R.string.cool_cpu_method))
                    .start();
        } else {
            Intent intent = new Intent(activity, CoolingCPUActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * From Android O (API 26) the scan needs the usage-stats app op. checkOpNoThrow returns a mode
     * rather than throwing. Any mode other than MODE_ALLOWED (ignored, errored or default) sends
     * the user to the permission guide, which gets content_o_type=1 here.
     */
    public static void openBatteryScan(BaseAppCompatActivity activity) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent(activity, ScanBatteryActivity.class);
                activity.startActivity(intent);
            } else {
                AppOpsManager appOpsManager = (AppOpsManager) (activity.getSystemService(Context.APP_OPS_SERVICE));
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    Intent intent = new Intent(activity, ScanBatteryActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, MemoryOPlusPermisstionActivity.class);
                    intent.putExtra("content_o_type", 1);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Uses the same usage-stats gate as openBatteryScan, but starts the permission guide without
     * the content_o_type extra. Below API 26 the scan opens directly.
     */
    public static void openMemoryScan(BaseAppCompatActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(activity, ScanningMemoryActivity.class);
            activity.startActivity(intent);
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) (activity.getSystemService(Context.APP_OPS_SERVICE));
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                Intent intent = new Intent(activity, ScanningMemoryActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MemoryOPlusPermisstionActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Tip type 5 routes through the unlock page first; otherwise the gallery's first page opens
     * directly. Unlike the other helpers, this one takes a plain Activity and requests no
     * permission.
     */
    public static void openPhotoGallery(Activity activity) {
        if (AppLockHelper.shouldShowFirstUseTip(5)) {
            AppUnLockActivity.start(activity, 5);
        } else {
            Intent intent = new Intent(activity, PGFirstActivity.class);
            activity.startActivity(intent);
        }

    }

    /**
     * key_firstin_browser defaults to true, so every call opens the first-run page until something
     * stores false. Any exception, including one from starting an activity, is swallowed and
     * nothing opens.
     */
    public static void openSafeBrowser(Context context) {
        try {
            boolean firstIn = KeyValueCache.getInstance().getBoolean("key_firstin_browser", true);
            if (firstIn) {
                context.startActivity(new Intent(context, BrowserFirstInActivity.class));
            } else {
                // UrlUtils is initialised before the browser page starts. A failure there is
                // swallowed in initBrowser, and the page still starts.
                initBrowser(context);
                context.startActivity(new Intent(context, SafeBrowserActivity.class));
            }
        } catch (Exception e) {
        }
    }

    private static void initBrowser(Context context) {
        try {
            UrlUtils.init(context);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // Binding must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.d("hj", "MainActivity.onCreate: ");
        MainProcessHelper.getInstance().init(this);
        initViews();
        // The launch intent is handled last, after views and listeners exist, so a notification
        // click can open its feature right away.
        handleIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this activity instance is reused. The new intent is routed directly and
        // getIntent() still returns the old one.
        handleIntent(intent);
    }

    /**
     * Each intent is read on its own: one without the extras (the launcher's) opens nothing.
     */
    private void handleIntent(Intent intent) {
        // A null intent or an exception from any feature opener is swallowed, so bad extras never
        // crash the home screen.
        try {
            fromPage = intent.getStringExtra("fromPage");
            pageType = intent.getIntExtra("type", 0);
            // Must be set before handleNoticeClick, which reads the fromMessage field rather than
            // taking it as a parameter.
            if (TextUtils.equals(fromPage, "message")) {
                fromMessage = true;
            } else {
                fromMessage = false;
            }
            handleNoticeClick(fromPage, pageType);
        } catch (Exception ignored) {
        }
    }

    public void handleNoticeClick(String fromPage, int type) {
        // An empty or null fromPage means a plain launch, and nothing opens. Otherwise any
        // permission dialog still open is dismissed before a feature opens. Types not listed below
        // match no case and do nothing.
        if (TextUtils.isEmpty(fromPage)) {
            return;
        }
        if (getPermissionHelper() != null) {
            getPermissionHelper().dismissDialog();
        }
        // type values carried by notification clicks
        switch (type) {
            // Opens no feature; only the click is recorded, to the push-count position when
            // fromMessage is set and to the home-notice position otherwise.
            case 1221676:
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_HOME);
                }
                break;
            // Opens first, then records. The position depends on fromMessage, the same pattern as
            // the CPU, battery, memory and second cleanup cases.
            case 1221678:
                openCleanup();
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_CLEAN);
                }
                break;
            case 1221679:
                openCpuCool(this);
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_CPU);
                }
                break;
            // These cases open their feature and make no analytics call here.
            case 1221686:
                openVirusKill();
                break;
            case 1221680:
                openBatteryScan(this);
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_BATTERY);
                }
                break;
            case 1221677:
                openMemoryScan(this);
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_ACCELERATE);
                }
                break;
            case 1221687:
                openAppLock(this);
                break;
            case 1221688:
                openNotDisturb(this);
                break;
            case 1221692:
                openSecurityMessage(this);
                break;
            case 1221694:
                openSafeBrowser(this);
                break;
            case 1221690:
                openWifiScan(this);
                break;
            case 1221693:
                openAccelerate(this);
                break;
            // These three record a fixed position before opening cleanup, whatever fromMessage
            // holds.
            case 1221683:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_INSTALL_TIP_CLICK);
                openCleanup();
                break;
            case 1221682:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_INSTALL_NOTI_CLICK);
                openCleanup();
                break;
            case 1221681:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_UNINSTALL_NOTI_CLICK);
                openCleanup();
                break;
            case 1221684:
                openCleanup();
                if (fromMessage) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_CLEAN);
                }
                break;
            // These two open first, then record one fixed position each.
            case 1221696:
                openNotDisturb(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTI_CLICK_ND);
                break;
            case 1221697:
                openSecurityMessage(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTI_CLICK_MSG);
                break;
        }
    }

    public void initViews() {
        // Startup work is queued first. Its view updates are posted back to the UI thread, so
        // queuing it before the listeners below are set is allowed.
        loadStartupTasks();

        // Every listener is the activity itself, and ids are dispatched in onNoDoubleClick.
        // recycler_view has no case there, so a click on it falls to default.
        ivTitleLeft.setOnClickListener(this);
        llTop.setOnClickListener(this);
        ivLockTop.setOnClickListener(this);
        btnSecret.setOnClickListener(this);
        btnVirus.setOnClickListener(this);
        btnSafe.setOnClickListener(this);
        btMessage.setOnClickListener(this);
        btWifi.setOnClickListener(this);
        btNotification.setOnClickListener(this);
        btMemory.setOnClickListener(this);
        btCpu.setOnClickListener(this);
        btBattery.setOnClickListener(this);
        // These two buttons have no bound field, so they are looked up by id. Their visibility is
        // set later from PackageChecker's flags.
        findViewById(R.id.bt_whatsapp).setOnClickListener(this);
        findViewById(R.id.bt_line).setOnClickListener(this);
        btnClean.setOnClickListener(this);
        mTvIgnoreList.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvCheckUpdate.setOnClickListener(this);
        clSecurityLevel.setOnClickListener(this);
        recyclerView.setOnClickListener(this);

        // Six columns, so the top locked apps and the extra entry wrap in rows of six.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));

        tvAppName.setTypeface(TextFormatUtils.loadItalicTypeface(this));
        tvProtectedApp.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        tvTitleText.setTypeface(TextFormatUtils.loadItalicTypeface(this));
    }

    private void loadStartupTasks() {
        //启动一系列后台任务
        AppExecutors.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MAIN_CREATE);

                // The keep-alive runs only when a password exists, usage-stats access is granted
                // and at least one app is locked. Every other combination stops it, so removing
                // the last lock or losing the permission turns it off on the next start.
                if (AppLockHelper.hasPassword()
                        && PermissionUtils2.hasUsageStatsPermission()) {
                    if (AppLockManager.getInstance().hasLockedApps()) {
                        KeepAliveManager.getInstance().startKeepAlive(MainActivity.this);
                    } else {
                        KeepAliveManager.getInstance().stopKeepAlive(MainActivity.this);
                    }
                } else {
                    KeepAliveManager.getInstance().stopKeepAlive(MainActivity.this);
                }
                //手动给开关设置关闭状态
                KeyValueCache.getInstance().putBoolean("key_show_setting_notice_view", false);
                // The scan is called here, before the UI post below whose visibility lines read
                // PackageChecker's two flags.
                PackageChecker.scanInstalledApps();
                // onResult, this activity's ConfigCallback method, later rewrites
                // key_show_setting_notice_view, which was written false just above.
                RemoteConfigUtils.initRemoteConfig(MainActivity.this);
                try {
                    // A failure to start the listener service is ignored so the remaining startup
                    // steps still run.
                    NoxNotificationListenerService.ensureRunning(MainActivity.this);
                } catch (Exception ignored) {
                }
                // Both switches are read on the worker thread and captured as finals for the UI
                // post. With defaults of off for do-not-disturb and on for real-time protection, a
                // fresh install shows the medium level.
                final boolean notDisturbOn = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
                final boolean realtimeProtect = KeyValueCache.getInstance().getBoolean("key_realtime_protect", true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLockState();
                        updateSecurityLevel(notDisturbOn, realtimeProtect);
                        // WhatsApp/LINE cleaners for the apps PackageChecker found installed
                        findViewById(R.id.bt_whatsapp).setVisibility(PackageChecker.hasWhatsapp ? View.VISIBLE : View.GONE);
                        findViewById(R.id.bt_line).setVisibility(PackageChecker.hasLine ? View.VISIBLE : View.GONE);
                    }
                });
                // Runs on this worker thread after the UI post is queued, not inside it.
                reportFingerprintSupport();
            }
        });
    }

    private void reportFingerprintSupport() {
        // Reports once: after key_fingerprint_push_flag is stored true, later calls return at
        // once.
        boolean already = KeyValueCache.getInstance().getBoolean("key_fingerprint_push_flag", false);
        if (already) {
            return;
        }
        // Below API 23 (M), the device is recorded as unsupported without creating the helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            KeyValueCache.getInstance().putBoolean("key_fingerprint_push_flag", true);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FINGER_NO_SUPPORT);
        } else {
            FingerprintHelper helper = new FingerprintHelper(this);
            // Checks go from most to least capable: enrolled fingerprints, then hardware only,
            // then none. Exactly one position is recorded before the flag is stored.
            if (helper.isFingerprintReady()) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FINGER_HAS_FINGERPRINTS);
            } else if (helper.hasFingerprintHardware()) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FINGER_SUPPORT);
            } else {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FINGER_NO_SUPPORT);
            }
            KeyValueCache.getInstance().putBoolean("key_fingerprint_push_flag", true);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Dispatches by id the views registered in initViews. Drawer entries start their page
        // first and close the drawer 100 ms later.
        switch (v.getId()) {
            case R.id.iv_title_left:
                if (!drawerlayout.isDrawerOpen(Gravity.START)) {
                    drawerlayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.tv_feedback:// 反馈页面
                // Feedback is counted only when ensureNetworkConnected returns true; the drawer
                // closes either way.
                if (ConnectionChecker.ensureNetworkConnected(this)) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_FEEDBACK_BY_EMAIL);
                }
                closeDrawerDelayed();
                break;
            case R.id.tv_setting:
                Intent settingIntent = new Intent(this, FunSettingActivity.class);
                startActivity(settingIntent);
                closeDrawerDelayed();
                break;
            case R.id.tv_check_update:

                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_CHECKUPDATE);
                // Leaves the drawer open. The result arrives later through UpdateChecker's
                // callback.
                checkForUpdate();
                break;
            // The header row and its lock icon share one action.
            case R.id.ll_top:
            case R.id.iv_lock_top:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_HOME);
                openAppLock(this);
                break;
            case R.id.btn_secret:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_MAIN_ENTER);
                openPhotoGallery(this);
                break;
            case R.id.btn_virus:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_VIRUS_IN);
                openVirusKill();
                break;
            case R.id.btn_safe:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_HOME_CLICK_BROWSER);
                openSafeBrowser(this);
                break;
            case R.id.bt_message:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_CLICK_SM);
                openSecurityMessage(this);
                break;
            case R.id.bt_wifi:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_WIFI);
                openWifiScan(this);
                break;
            case R.id.bt_notification://干扰拦截
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_NOTICE_MA_IN);
                openNotDisturb(this);
                break;
            case R.id.bt_memory:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_HOME_CLICK_AM);
                openMemoryScan(this);
                break;
            case R.id.bt_cpu:
                // CPU and battery open their feature before recording, the reverse of most other
                // cases here.
                openCpuCool(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_HOME_CLICK_CPU);
                break;
            case R.id.bt_battery:
                openBatteryScan(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_HOME_CLICK_SB);
                break;
            case R.id.btn_clean:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_PC_SCAN);
                openCleanup();
                break;
            case R.id.bt_whatsapp:
            case R.id.bt_line:
                // Passes "0" for bt_whatsapp and "1" for bt_line. AppCleanScanActivity receives
                // the string, not the view id.
                AppCleanScanActivity.start(this, v.getId() == R.id.bt_whatsapp ? "0" : "1");
                break;
            case R.id.tv_ignore_list://白名单
                startActivity(new Intent(this, WhiteListActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_WHITELIST_CLICK);
                closeDrawerDelayed();
                break;
            case R.id.cl_security_level:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_SECURITY_LEVEL);
                startActivity(new Intent(this, LevelActivity.class));
                closeDrawerDelayed();
                break;
            default:
                break;
        }
    }

    private void closeDrawerDelayed() {
        // The Handler binds to the calling thread's looper, which is the main thread on the click
        // paths, so the close runs there after 100 ms. The check inside covers a drawer that is
        // already closed or a null view by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawerlayout != null && drawerlayout.isDrawerOpen(Gravity.START)) {
                    drawerlayout.closeDrawers();
                }
            }
        }, 100L);
    }

    private void openCleanup() {
        // Within 180000 ms of lastCleanTime, no full rescan is started. A recent system-cache size
        // is offered for a direct cache clean; otherwise a result page reports the phone as
        // already clean. Outside that window, storage permission leads to PhoneCleanActivity.
        long lastTime = KeyValueCache.getInstance().getLong("lastCleanTime");
        if (System.currentTimeMillis() - lastTime < 3 * 60 * 1000) {
            // The ternary condition is both comparisons joined by &&. The stored system_cache is
            // used only if system_time is also within 180000 ms and the API level is above 22
            // (LOLLIPOP_MR1); otherwise the value is 0. Example: a clean 60000 ms ago, a cache
            // measured 100000 ms ago on API 29 and 5000000 stored gives 5000000. A cache measured
            // 200000 ms ago gives 0 and the result page.
            long systemCache = (System.currentTimeMillis() - KeyValueCache.getInstance().getLong("system_time")) < 3 * 60 * 1000 &&
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? KeyValueCache.getInstance().getLong("system_cache") : 0;
            // A positive size still goes to the result page on ROMs that RomHelper marks as
            // overlay-restricted.
            if (systemCache > 0 && !RomHelper.getInstance().isOverlayRestrictedRom()) {
                long size = systemCache;
                requestPermissionForCode(PermissionRequester.SCENE_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionCallback() {
                            @Override
                            public void onGranted(String permission, int requestCode) {
                                Intent intent = new Intent(MainActivity.this, SystemCacheCleanActivity.class);
                                // The size is passed as the system_cache extra, the same key it
                                // was read from.
                                intent.putExtra("system_cache", size);
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied(String permission, int requestCode) {
                            }
                        });
            } else {
                // Shows a type 2 result page with a fixed "Good" description and a score of 3.57.
                HandleSuccessBuilder.from(this)
                        .setType(2)
                        .setTitle(getString(R.string.clean_garbage))
                        .setDescription("Good")
                        .setButtonText("")
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.already_clean))
                        .start();

            }
        } else {
            requestPermissionForCode(PermissionRequester.SCENE_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String permission, int requestCode) {
                            startActivity(new Intent(MainActivity.this, PhoneCleanActivity.class));
                        }

                        @Override
                        public void onDenied(String permission, int requestCode) {
                        }
                    });
        }
    }

    private void openVirusKill() {
        startActivity(new Intent(this, KillVirusActivity.class));
        // Must follow startActivity for the fade pair to apply to that start.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openAppLock(final BaseAppCompatActivity activity) {
        // Permission is requested through this activity, while pages start from the passed
        // activity. Tip type 0 routes through the unlock page; otherwise AppLockFirstActivity
        // launches with true.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionCallback() {
                    @Override
                    public void onGranted(String permission, int requestCode) {
                        if (AppLockHelper.shouldShowFirstUseTip(0)) {
                            AppUnLockActivity.start(activity, 0);
                        } else {
                            AppLockFirstActivity.launch(activity, true);
                        }
                    }

                    @Override
                    public void onDenied(String permission, int requestCode) {
                    }
                });
    }

    private static void openNotDisturb(BaseAppCompatActivity activity) {
        // The blocker page opens only when the listener permission and the stored disturb switch
        // are both on. Otherwise the guide gets the page title and whether the permission already
        // holds.
        boolean noticeEnabled = PermissionUtils2.isNotificationListenerEnabled(activity);
        if (noticeEnabled && NotificationStore.isDisturbEnabled()) {
            Intent intent = new Intent(activity, NotDisturbActivity.class);
            activity.startActivity(intent);
        } else {
            CleanNotificationGuideActivity.startWithTitle(activity, activity.getString(R.string.notdisturb), noticeEnabled);
        }
        // Runs after either branch, on the calling thread and with the activity itself as context,
        // unlike the executor call in openSecurityMessage.
        NoxNotificationListenerService.ensureRunning(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing on a destroyed activity leaks its window, so it is dismissed here.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // Unregistering stops EventBus from holding and calling this instance after destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //-----------------------------升级-------------------

    private void checkForUpdate() {
        UpdateChecker.checkUpdate(new UpdateCallback() {

            @Override
            public void onUpToDate() {
                ToastUtils.show(R.string.is_up_to_date);
            }

            @Override
            public void onUpdateAvailable(int versionCode, final String updateInfo) {
                // The dialog is kept in updateDialog so onDestroy can dismiss it. The confirm
                // action goes to onUpdateConfirm.
                updateDialog = DialogFactory.createFullDialog(MainActivity.this,
                        MainActivity.this.getString(R.string.new_update), 0,
                        MainActivity.this.getString(R.string.updateinfo, updateInfo),
                        null,
                        MainActivity.this.getString(R.string.update_now),
                        MainActivity.this.getString(R.string.update_next_time),
                        v -> onUpdateConfirm(v),
                        null, true
                );
            }

            private void onUpdateConfirm(View v) {
                // Opens the store listing for this app's own package name.
                AppUtils.openMarket(getPackageName());
            }

            @Override
            public void onError(int code, Exception e) {
                // Code 101 shows the server-failure message; every other code shows the network
                // message.
                if (code == 101) {
                    ToastUtils.show(R.string.request_fail_server);
                } else {
                    ToastUtils.show(R.string.request_fail_net);
                }
            }
        });
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStateEvent(RefreshSecurityLevelEvent event) {
        if (event != null) {
            final boolean notDisturbOn = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
            final boolean realtimeProtect = KeyValueCache.getInstance().getBoolean("key_realtime_protect", true);
            updateSecurityLevel(notDisturbOn, realtimeProtect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHomeStateEvent(RefreshHomeStateEvent event) {
        if (event != null) {
            final boolean notDisturbOn = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
            final boolean realtimeProtect = KeyValueCache.getInstance().getBoolean("key_realtime_protect", true);
            updateSecurityLevel(notDisturbOn, realtimeProtect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLockState(RefreshLockStateEvent event) {
        if (event != null) {
            refreshLockState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null) {
            if (event.getPkgName() != null) {
                refreshLockState();
            }
        }
    }

    private void refreshLockState() {
        // Rebuilds the lock summary from AppLockManager. Zero locked apps gives the red lock icon,
        // the small header background and a visible more-icon. Any count above zero gives the
        // normal icon and background and hides the more-icon. Null checks let this run even if a
        // view was never bound.
        List<AppLockInfoBean> lockedApps = AppLockManager.getInstance().getLockedApps();
        final long size = lockedApps.size();
        if (size <= 0) {
            if (ivLockTop != null) {
                ivLockTop.setImageResource(R.drawable.ic_applock_red);
            }
            if (llTop != null) {
                llTop.setBackgroundResource(R.drawable.ic_main_bg_small);
            }
        } else {
            if (ivLockTop != null) {
                ivLockTop.setImageResource(R.drawable.ic_applock);
            }
            if (llTop != null) {
                llTop.setBackgroundResource(R.drawable.ic_main_bg);
            }
        }
        if (tvProtectedApp != null) {
            // The count is put into the formatted string, and that number is enlarged 3.5 times by
            // a relative-size span. For example, 4 locked apps shows "4" at 3.5x the surrounding
            // text size.
            String baseString = getString(R.string.num_string, "" + size);
            tvProtectedApp.setText(TextFormatUtils.applyRelativeSizeSpan(baseString, "" + size, 3.5f));
        }
        if (ivMore != null) {
            ivMore.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            // One blank AppLockInfoBean is appended to the returned list, so 3 top apps give 4
            // adapter items. The adapter's item-click callback reopens the lock flow. An empty
            // list hides the grid and appends nothing.
            List<AppLockInfoBean> appInfoBeans = AppLockManager.getInstance().getTopLockedApps();
            if (appInfoBeans.size() > 0) {
                appInfoBeans.add(new AppLockInfoBean());
                homeAdapter = new AppLockAdapter(this, appInfoBeans);
                homeAdapter.setOnItemClickListener(new AppLockAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        openAppLock(MainActivity.this);
                    }
                });
                recyclerView.setAdapter(homeAdapter);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSecurityLevel(boolean notDisturbOn, boolean realtimeProtect) {
        // Two switches give three levels. Both on is high, both off is low, and exactly one on is
        // medium. Example: do-not-disturb off with real-time protection on fails both tests and
        // shows medium.
        if (notDisturbOn && realtimeProtect) {
            tvDangerLevel.setText(getString(R.string.high));
            clSecurityLevel.setBackgroundResource(R.drawable.shape_gradient_12bc96_0fa06f);
        } else if (!notDisturbOn && !realtimeProtect) {
            tvDangerLevel.setText(getString(R.string.low));
            clSecurityLevel.setBackgroundResource(R.drawable.shape_gradient_ff5e19_ff1919);
        } else {
            tvDangerLevel.setText(getString(R.string.medium));
            clSecurityLevel.setBackgroundResource(R.drawable.shape_gradient_ffa600_ff792a);
        }
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            AppExecutors.getInstance().getNetworkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (NotificationHelper.isNoticeEnabled()) {
                        NotificationHelper.refreshNotification();
                    } else {
                        NotificationHelper.cancelNotification();
                    }
                    //控制APP设置界面状态栏管理器显隐
                    KeyValueCache.getInstance().putBoolean("key_show_setting_notice_view", RemoteConfigUtils.getShowNoti());
                    if (NotificationHelper.isNoticeEnabled() || PushNotifier.isNotifyEnabled()) {
                        registerBatteryReceiver();
                    }
                }
            });
        }
    }

    /**
     * One receiver for the whole process: later config results do not register another.
     */
    private static BatteryReceiver mBatteryReceiver;

    /**
     * Registers on the application context, so the receiver stays registered after this activity
     * is destroyed. From API 33 (TIRAMISU), a receiver registered for custom actions must declare
     * its export state. RECEIVER_NOT_EXPORTED limits the custom action to senders in this app,
     * while system broadcasts such as ACTION_BATTERY_CHANGED still arrive.
     */
    private void registerBatteryReceiver() {
        try {
            if (mBatteryReceiver != null) {
                return;
            }
            IntentFilter filtera = new IntentFilter();
            filtera.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Besides battery changes, the receiver also listens for the action NoticeService
            // broadcasts every two minutes.
            filtera.addAction("com.zennolix.privacy.free.notice");
            // The field is set before registering. If registerReceiver throws, the swallowed
            // failure leaves the field non-null, and later calls return early without trying
            // again.
            mBatteryReceiver = new BatteryReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getApplicationContext().registerReceiver(mBatteryReceiver, filtera, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(mBatteryReceiver, filtera);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideShaddowView(HideShaddowViewEvent event) {
        MainProcessHelper.getInstance().sendHideShadowView(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
        MainProcessHelper.getInstance().sendDeepCleanFinish(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemCacheClean(SettingAppCleanEvent event) {
        MainProcessHelper.getInstance().sendSettingAppClean(event);
    }
}
