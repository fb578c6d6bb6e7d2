/*
 * Drives a game-boost screen: a grid of saved games ending in an "add" entry, three gauges
 * (temperature, a ping delay value and memory use) that combine into a high, medium or low rating
 * with an animated pointer, a do-not-disturb switch and a home-screen shortcut banner. Slow work
 * such as reading the temperature, pinging, loading memory info and creating shortcuts runs on
 * background executors or loaders. Results come back through WeakHandler message codes 4 to 8, and
 * onMessage applies them to the views. Each gauge that finishes adds to warningCount when it is
 * over its threshold, and updateSpeedRating acts only after all three gauges have stopped loading.
 * EventBus events for added games, created shortcuts and uninstalls refresh the list, so the
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.NoxMemoryInfo;
import com.zennolix.privacy.free.bean.event.AddGameEvent;
import com.zennolix.privacy.free.bean.event.CreateShortEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.ShortcutHelper;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.gamespeed.adapter.GameSpeedAdapter;
import com.zennolix.privacy.free.module.gamespeed.loader.HotGameLoader;
import com.zennolix.privacy.free.module.gamespeed.util.AccGameView;
import com.zennolix.privacy.free.module.gamespeed.util.CallBackReceiver;
import com.zennolix.privacy.free.module.gamespeed.util.InstalledAppsLoadTask;
import com.zennolix.privacy.free.module.gamespeed.util.SpeedGameManager;
import com.zennolix.privacy.free.module.memory.listener.MemoryInfoListener;
import com.zennolix.privacy.free.module.memory.info.MemoryManager;
import com.zennolix.privacy.free.module.notification.service.NoxNotificationListenerService;
import com.zennolix.privacy.free.module.setting.navigation.TemperatureFormat;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;
import com.ralrilor.app.commonlib.widget.FixGridView;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives handler messages through onMessage, grid callbacks (check changes and item clicks) from
 * GameSpeedAdapter, and memory results through onInfoLoaded.
 */
public class AcceGameActivity extends BaseTitleActivity implements WeakHandler.MessageListener,
        GameSpeedAdapter.GameItemListener, MemoryInfoListener {

    /**
     * Set in openSpeedGame to the package of the game being launched; it stays empty until a game
     * is opened.
     */
    public static String currentPackageName = "";
    @BindView(R.id.recycler_view)
    FixGridView recyclerView;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.gv_cpu)
    AccGameView gvCpu;
    @BindView(R.id.gv_network)
    AccGameView gvNetwork;
    @BindView(R.id.gv_memory)
    AccGameView gvMemory;
    @BindView(R.id.iv_speed_pointer)
    ImageView ivSpeedPointer;
    @BindView(R.id.iv_short_cut)
    ImageView ivShortCut;
    @BindView(R.id.tv_quantity)
    TextView tvQuantity;
    @BindView(R.id.switch_button)
    CommonSwitchButton switchButton;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.rl_short_cut)
    View rlShortCut;

    private WeakHandler handler;
    private Dialog dialog;
    private PackageManager packageManager;

    /**
     * True while the grid shows delete checkboxes. The back arrow and the back key leave this mode
     * instead of closing the screen.
     */
    private boolean editMode;
    /**
     * Set on the background thread in applyNotDisturbState. When true, message 4 reads the
     * temperature from the battery broadcast instead of the CPU, and message 5 uses threshold 35
     * instead of 45.
     */
    private boolean tempUnavailable = false;
    /**
     * Holds the ping delay shown on the network gauge. Message 6 caps it at 9999, the same as this
     * starting value.
     */
    private long memoryValue = 9999;
    /**
     * Backs the adapter, so it is changed on the main thread; the last element is always the
     * empty-package "add" entry added by reloadGameList.
     */
    private List<SpeedGameBean> gameList = new ArrayList<>();
    private GameSpeedAdapter adapter;
    /**
     * Pivot for the pointer rotation, computed once in initViews from the pointer view's bounds
     * plus fixed dp offsets.
     */
    private float pointerPivotX;
    private float pointerPivotY;

    private ImageView checkIconOne;
    private ImageView checkIconTwo;
    /**
     * Counts gauges that came in over threshold. It decides the rating: 0 is high, 1 is medium, 2
     * or more is low.
     */
    private int warningCount;

    /**
     * Created on first use and then reused with resetConfig, so the accessibility and
     * do-not-disturb flows share one helper.
     */
    private PermissionGuideHelper permissionGuide;
    /**
     * Once this reaches 2, onItemClicked stops showing the accessibility dialog and opens the game
     * in ordinary mode.
     */
    private int permissionRetries;
    /**
     * Kept because the accessibility guide reports back asynchronously and must know which game to
     * open when permission is granted.
     */
    private SpeedGameBean selectedGame;
    /**
     * Lets onDestroy unregister the battery receiver only if message 4 registered it;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    private boolean batteryChecked = false;
    /**
     * Used only when tempUnavailable is true. ACTION_BATTERY_CHANGED is a sticky broadcast, so
     * registering delivers the current battery state promptly.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                return;
            }
            // Only the first broadcast is used; later battery updates would otherwise re-run
            // message 5 and count a warning again.
            if (batteryChecked) return;
            batteryChecked = true;
            // The battery extra is in tenths of a degree. The loop divides by 10 until the value
            // is at most 100, so 356 becomes 35 and 1234 becomes 123 and then 12; zero or negative
            // values are left alone.
            temperature = intent.getIntExtra("temperature", 0);
            if (temperature > 0) {
                while (temperature > 100) {
                    temperature = temperature / 10;
                }
            }
            // Message 5 updates the temperature gauge on the handler.
            handler.sendEmptyMessage(5);
        }
    };
    private int temperature;
    private int shortcutRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acce_game);
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleTextColor(getResources().getColor(R.color.white));
        setLeftIconRes(R.drawable.icon_back_white);
        setTitle(R.string.acce_game);
        // Binding must happen before setupGauges and initViews, which use the bound views.
        ButterKnife.bind(this);
        addTitleView();
        setupGauges();
        initViews();
    }

    private void addTitleView() {
        View view = View.inflate(this, R.layout.title_acce_game, null);
        addTopView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts all three gauges into loading state, so updateSpeedRating waits for each to report.
     * Memory and network get threshold 60 here; the temperature threshold is set later in message
     * 5 because it depends on the reading source.
     */
    private void setupGauges() {
        gvMemory.setLoading(true);
        gvMemory.setUnit("%");
        gvMemory.setThreashld(60);
        gvMemory.setNumDirection();//下标方向
        gvCpu.setLoading(true);
        gvCpu.setUnit(TemperatureFormat.getTemperatureUnit());
        gvCpu.setNumDirection();
        gvNetwork.setLoading(true);
        gvNetwork.setUnit("");
        gvNetwork.setThreashld(60);
        gvNetwork.setNumDirection();
    }

    /**
     * Order matters. The handler is created before reloadGameList, which may post message 7. The
     * shortcut banner's visibility is settled first, because reloadGameList builds the shortcut
     * icon only when the banner is visible.
     */
    private void initViews() {
        handler = new WeakHandler(this);
        packageManager = this.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, the banner is hidden once a pinned shortcut with this id
            // exists.
            boolean isPin = ShortcutHelper.isShortcutPinned(this, "iSecurity");
            rlShortCut.setVisibility(isPin ? View.GONE : View.VISIBLE);
        }
        reloadGameList();
        adapter = new GameSpeedAdapter(this, gameList, this);
        recyclerView.setAdapter(adapter);
        // get switch button state
        boolean enableSwitch = KeyValueCache.getInstance().getBoolean("key_open_notdisturb", false);
        boolean granted2 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            granted2 = PermissionUtils2.hasUsageStatsPermission();
        }
        boolean granted3 = PermissionUtils2.isNotificationListenerEnabled(this);
        // The switch shows on only when the saved preference is on and both the usage-stats and
        // notification-listener permissions are still granted.
        switchButton.setChecked(enableSwitch && granted2 && granted3);
        switchButton.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Reading the CPU temperature can block, so it runs off the main thread and hands off
        // through message 4.
        AppExecutors.getInstance().getBackgroundExecutor().execute(() ->
                applyNotDisturbState(enableSwitch));

        MemoryManager.getInstance().loadMemoryInfo(true, this);

        // The ping result reaches the network gauge through message 6.
        AppExecutors.getInstance().getBackgroundExecutor().execute(() -> loadMemoryValue());
        pointerPivotX = ivSpeedPointer.getLeft() + ivSpeedPointer.getWidth() + DensityUtils.dpToPx(5.0f);
        pointerPivotY = ivSpeedPointer.getBottom() + DensityUtils.dpToPx(160.0f);
        // State 0 swings the pointer from 0 to 60 degrees as the starting position before any
        // rating exists.
        rotatePointer(0);

        HotGameLoader hotGameLoader = new HotGameLoader();
        hotGameLoader.loadGameList(new HotGameLoader.LoadCallback() {

            @Override
            public void onSuccess() {
                // The loader callback may arrive off the main thread, and refreshGameList touches
                // the adapter, so it is posted to the UI thread. On failure the list keeps
                // whatever reloadGameList produced.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshGameList();
                    }
                });
            }

            @Override
            public void onFailure(int error) {
            }
        });

        InstalledAppsLoadTask task = new InstalledAppsLoadTask();
        task.execute();
    }

    /**
     * Runs on a background executor. On Android O and later, the CPU temperature is never read and
     * the battery route is forced. Otherwise a reading of -1 marks the CPU temperature as
     * unavailable.
     */
    private void applyNotDisturbState(boolean enable) {
        if (enable) {
            NoxNotificationListenerService.ensureRunning(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tempUnavailable = true;
        } else {
            temperature = SizeFormatter.getInstance().getCpuTemperature();
            tempUnavailable = temperature == -1;
        }
        handler.sendEmptyMessage(4);
    }

    private void loadMemoryValue() {
        // Runs on a background thread; the result is applied by message 6 on the handler.
        memoryValue = AppUtils.pingDelay();
        handler.sendEmptyMessage(6);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rebuilds gameList from the saved games, keeping only those whose package is still installed
     * and attaching each one's icon. Saved games that are missing are also deleted from storage.
     */
    private void reloadGameList() {
        gameList.clear();
        List<PackageInfo> gameInfoList = InstalledPackageCache.getInstalledPackages2(true);
        List<SpeedGameBean> speedGameBeanList = SpeedGameManager.getInstance().getAllSpeedGames();
        gameList.addAll(speedGameBeanList);
        for (int i = 0; i < gameList.size(); i++) {
            SpeedGameBean bean = gameList.get(i);
            boolean exist = false;
            for (PackageInfo gameInfo : gameInfoList) {
                if (TextUtils.equals(gameInfo.packageName, bean.packageName)) {
                    bean.icon = gameInfo.applicationInfo.loadIcon(packageManager);
                    exist = true;
                    break;
                }
            }
            // drop saved games that are no longer installed
            if (bean.icon == null || !exist) {
                gameList.remove(bean);
                SpeedGameManager.getInstance().deleteSpeedGame(bean);
                // Steps back so the element that slid into the removed slot is checked. With [A,
                // B, C] and B missing, i goes from 1 to 0 and the loop's increment brings it back
                // to 1 for C.
                i--;
            }
        }

        boolean shortcutVisible = rlShortCut.getVisibility() == View.VISIBLE;
        if (shortcutVisible) {
            Message message = Message.obtain();
            // The shortcut preview icon is built from the real games only, because the "add" entry
            // is appended after this.
            message.obj = ShortcutHelper.createGameShortcutIcon(gameList);
            message.what = 7;
            handler.sendMessage(message);
        }
        // empty entry used as the "add game" item
        SpeedGameBean bean = new SpeedGameBean();
        bean.packageName = "";
        gameList.add(bean);
        // More than one element means at least one real game besides the "add" entry.
        tvCreate.setEnabled(gameList.size() > 1 ? true : false);
    }

    /**
     * Filters out the empty-package "add" entry so only real games reach the shortcut icon.
     */
    private List<SpeedGameBean> getValidGames() {
        List<SpeedGameBean> temp = new ArrayList<>();
        for (SpeedGameBean info : gameList) {
            if (!TextUtils.isEmpty(info.packageName)) {
                temp.add(info);
            }
        }
        return temp;
    }

    /**
     * Maps a rating state to angles: 1 rotates from -300 to -360 degrees, 2 from -300 to -420, and
     * any other value besides 0 gives no rotation. Each rotation lasts 400 ms around the
     * precomputed pivot.
     */
    public void rotatePointer(int state) {
        float startAngle, endAngle;
        if (state == 0) {
            startAngle = 0;
            endAngle = 60;
        } else if (state == 1) {
            startAngle = -300f;
            endAngle = -360f;
        } else if (state == 2) {
            startAngle = -300f;
            endAngle = -420f;
        } else {
            startAngle = 0;
            endAngle = 0;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(startAngle, endAngle, pointerPivotX, pointerPivotY);
        rotateAnimation.setDuration(400);

        //表示设置是否动画结束后是否停留在结束位置上，必须设置。
        rotateAnimation.setFillAfter(true);
        ivSpeedPointer.startAnimation(rotateAnimation);
    }


    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        // The remove action stays visible while this item is checked or any other item is still
        // checked.
        if (isChecked || adapter.getCheckedGames().size() != 0) {
            setRightTextVisible(true);
        } else {
            setRightTextVisible(false);
        }
    }

    /**
     * Chooses the launch mode. Without overlay permission, or when overlays are restricted, the
     * game opens in ordinary mode. With overlay permission and accessibility on, it opens in deep
     * mode. Otherwise a dialog offers deep mode, which starts the accessibility guide, or ordinary
     * mode.
     */
    @Override
    public void onItemClicked(SpeedGameBean bean, int position) {
        selectedGame = bean;
        boolean overlayRestricted = OverlayPermission.getInstance().isOverlayRestricted();
        boolean overlayGranted = !overlayRestricted && OverlayPermission.getInstance().checkOverlayPermission();

        if (overlayRestricted || !overlayGranted) {
            openSpeedGame(bean, false);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_GO);
        } else if (AccessibilityChecker.isEnabled(getApplicationContext())) {
            openSpeedGame(bean, true);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_GO);
        } else {
            // Past two retries, the dialog is skipped and the game opens in ordinary mode.
            if (permissionRetries >= 2) {
                openSpeedGame(bean, false);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_GO);
                return;
            }

            String title = getString(R.string.acce_game);
            int message = R.string.game_permission_desc_accessibility;
            String tip = getString(R.string.deep_speed);
            String rightTip = getString(R.string.ordinary_speed);
            View.OnClickListener action = this::onAccessibilityGuideClick;
            View.OnClickListener rightClickListener = (v) ->
                    onAccessibilityCancel(bean, v);
            DialogFactory.createSmallDialog(this, title, 0,
                    getString(message), "", tip, rightTip, action, rightClickListener, true
            );
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_OPEN_ASSIS);
        }
    }

    /**
     * Starts the permission guide for type 3. The game opens in deep mode only if the guide
     * reports agreement and a game is still selected.
     */
    private void onAccessibilityGuideClick(View v) {
        if (permissionGuide == null) {
            permissionGuide = PermissionGuideFactory.createHelper(this, 3);
        } else {
            permissionGuide.resetConfig(PermissionGuideFactory.buildPermissionList(this, 3));
        }

        permissionGuide.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean allow) {
            }

            @Override
            public void onRequestFinished(boolean isAgree) {
                if (isAgree && selectedGame != null) {
                    openSpeedGame(selectedGame, true);
                }
            }
        });
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_OPEN_ASSIS_YES);
    }

    private void onAccessibilityCancel(SpeedGameBean bean, View v) {
        openSpeedGame(bean, false);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_OPEN_ASSIS_NO);
    }

    /**
     * The permissionFlag extra tells SpeedGameActivity whether deep mode was granted.
     */
    private void openSpeedGame(SpeedGameBean bean, boolean isAssisOpenStillExit) {
        currentPackageName = bean.packageName;
        Intent intent = new Intent(this, SpeedGameActivity.class);
        intent.putExtra("appName", bean.name);
        intent.putExtra("packageName", bean.packageName);
        intent.putExtra("permissionFlag", isAssisOpenStillExit);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.switch_button:
                // Turning off only clears the switch and the preference. Turning on goes through
                // requestNotDisturb, and the switch is checked only in enableNotDisturb once both
                // permissions are granted.
                if (switchButton.isChecked()) {
                    switchButton.toggle();
                    KeyValueCache.getInstance().putBoolean("key_open_notdisturb", false);
                } else {
                    requestNotDisturb();
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_OPEN_INTERCEPT);
                }
                break;
            case R.id.tv_create:
                // The real games are copied on the main thread, so the background task never
                // iterates the adapter's live list.
                List<SpeedGameBean> gameList = new ArrayList<>();
                for (SpeedGameBean bean : this.gameList) {
                    if (!TextUtils.isEmpty(bean.packageName)) {
                        gameList.add(bean);
                    }
                }

                if (!gameList.isEmpty()) {
                    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!gameList.isEmpty()) {
                                // On Android O and later, a pinned shortcut is requested with
                                // CallBackReceiver as the callback target; on older versions, a
                                // shortcut intent is broadcast instead. The analytics event is
                                // tracked even when there are no games.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    ShortcutHelper.requestPinnedGameShortcut(AcceGameActivity.this, gameList, CallBackReceiver.class);
                                } else {
                                    Intent intent = ShortcutHelper.createGameShortcutIntent(gameList);
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    });
                }
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_CREATE_SHORT_CUT);
                break;
        }
    }

    /**
     * With both permissions granted, do-not-disturb is enabled at once. Otherwise a dialog lists
     * the missing ones, and its check icons are kept so the guide can tick them as each permission
     * changes.
     */
    private void requestNotDisturb() {
        boolean granted2 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            granted2 = PermissionUtils2.hasUsageStatsPermission();
        }
        boolean granted3 = PermissionUtils2.isNotificationListenerEnabled(this);
        if (granted2 && granted3) {
            enableNotDisturb();
        } else {
            dialog = DialogFactory.createGameSpeedDialog(this, granted3, granted2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions();
                }
            }, false);
            checkIconOne = (ImageView) dialog.findViewById(R.id.iv_check1);
            checkIconTwo = (ImageView) dialog.findViewById(R.id.iv_check2);
        }
    }

    private void dismissDialog() {
        if (isActivityAlive() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Re-checks both permissions when the dialog button is pressed, since the user may have
     * granted them meanwhile.
     */
    private void requestPermissions() {
        boolean granted2 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            granted2 = PermissionUtils2.hasUsageStatsPermission();
        }
        boolean granted3 = PermissionUtils2.isNotificationListenerEnabled(this);
        if (granted2 && granted3) {
            dismissDialog();
            enableNotDisturb();
        } else {

            // The array holds one code per missing permission, with 0 for usage stats and 1 for
            // the notification listener. If both are missing it is [0, 1]; if only the listener is
            // missing it is [1]; if only usage stats is missing it is [0].
            int[] permissions = new int[(granted2 ? 0 : 1) + (granted3 ? 0 : 1)];
            if (!granted3) {
                permissions[permissions.length - 1] = 1;
            }
            if (!granted2) {
                permissions[0] = 0;
            }

            if (permissionGuide == null) {
                permissionGuide = PermissionGuideFactory.createHelper(this, permissions);
            } else {
                permissionGuide.resetConfig(PermissionGuideFactory.buildPermissionList(this, permissions));
            }

            permissionGuide.start(new IPSChangedListener() {
                @Override
                public void onStateChanged(int type, boolean allow) {
                    switch (type) {
                        case 1:
                            if (checkIconOne != null) {
                                checkIconOne.setVisibility(allow ? View.VISIBLE : View.GONE);
                            }
                            break;
                        case 0:
                            if (checkIconTwo != null) {
                                checkIconTwo.setVisibility(allow ? View.VISIBLE : View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRequestFinished(boolean isAgree) {
                    if (isAgree) {
                        dismissDialog();
                        enableNotDisturb();
                    }
                }
            });

        }
    }

    /**
     * The not-checked guard keeps the success event and the preference write from repeating when
     * do-not-disturb is already on. Starting the listener service runs off the main thread, and
     * any exception is swallowed.
     */
    private void enableNotDisturb() {
        try {
            if (switchButton != null && !switchButton.isChecked()) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_OPEN_INTERCEPT_SUCCESS);
                switchButton.setChecked(true);
                KeyValueCache.getInstance().putBoolean("key_open_notdisturb", true);
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoxNotificationListenerService.ensureRunning(AcceGameActivity.this);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AddGameEvent event) {
        if (event == null) {
            return;
        }
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_ADD_SUCCESS);
        // Reloads from storage so a newly added game appears before the "add" entry.
        refreshGameList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(CreateShortEvent event) {
        if (event == null) {
            return;
        }
        // Waits a second before the first check, giving the launcher time to pin the shortcut;
        // message 8 then polls from there.
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    /**
     * reloadGameList changes the adapter's list in place, so the adapter must be told afterwards.
     */
    private void refreshGameList() {
        reloadGameList();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 8:
                // poll until the pinned shortcut shows up, giving up after three tries
                shortcutRetries++;
                // The retry counter starts at 0 and is not reset here. Each check raises it by
                // one, and a check that is still unpinned at the third try shows the "not
                // supported" toast. On versions below 26, only the counter moves.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (ShortcutHelper.isShortcutPinned(this, "iSecurity")) {
                        rlShortCut.animate().setDuration(500).alpha(0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The banner is removed from layout only after the fade ends, so
                                // the fade stays visible.
                                rlShortCut.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        ToastUtils.show(R.string.create_success);
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_CREATE_SHORT_CUT_SUCCESS);
                    } else if (shortcutRetries < 3) {
                        handler.sendEmptyMessageDelayed(8, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.short_cut_not_support, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 7:
                if (msg.obj != null) {
                    Bitmap bm = (Bitmap) msg.obj;
                    ivShortCut.setImageBitmap(bm);
                }
                break;
            case 5:
                gvCpu.setLoading(false);
                // Battery temperature uses threshold 35 and CPU temperature uses 45.
                int threshold = tempUnavailable ? 35 : 45;
                gvCpu.setThreashld(threshold);
                gvCpu.setText(TemperatureFormat.toDisplayTemperature(temperature));
                // Each gauge adds at most one warning, then asks for a rating; the rating waits
                // until all three gauges have reported.
                countWarning(gvCpu.isOverThreshold());
                updateSpeedRating();
                break;
            case 6:
                gvNetwork.setLoading(false);
                gvNetwork.setThreashld(60);
                // For example, 12000 becomes 9999, and the cast to int stays in range.
                if (memoryValue > 9999L) {
                    memoryValue = 9999L;
                }
                gvNetwork.setText((int) memoryValue);
                countWarning(gvNetwork.isOverThreshold());
                updateSpeedRating();
                break;
            case 4:
                // When the temperature is unavailable, the battery receiver supplies it and sends
                // message 5 itself; otherwise the CPU reading is shown directly.
                if (tempUnavailable) {
                    receiverRegistered = true;
                    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else {
                    handler.sendEmptyMessage(5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For example, percent 0.63 becomes 63, which is compared against the threshold of 60 set in
     * setupGauges. A null info or any other exception shows 0.
     */
    @Override
    public void onInfoLoaded(NoxMemoryInfo info) {
        gvMemory.setLoading(false);
        int value;
        try {
            value = (int) (info.percent * 100f);
        } catch (Exception ignored) {
            value = 0;
        }
        gvMemory.setText(value);
        countWarning(gvMemory.isOverThreshold());
        updateSpeedRating();
    }

    /**
     * Synchronized because gauge results may arrive on different threads, and a lost increment
     * would change the rating.
     */
    private synchronized void countWarning(boolean isOverThreshold) {
        if (isOverThreshold) {
            warningCount++;
        }
    }

    /**
     * For example, with only memory over threshold, warningCount is 1, the rating shows medium,
     * and the pointer rotates with state 1. With no warnings, the pointer stays at its starting
     * angle.
     */
    public void updateSpeedRating() {
        if (gvMemory.isLoading() || gvNetwork.isLoading() || gvCpu.isLoading()) {
            return;
        }


        if (warningCount == 0) {
            tvQuantity.setText(getString(R.string.high));
            tvQuantity.setTextColor(getResources().getColor(R.color.highBgColor));
        } else if (warningCount == 1) {
            tvQuantity.setText(getString(R.string.medium));
            tvQuantity.setTextColor(getResources().getColor(R.color.warningColor));
            rotatePointer(1);
        } else {
            tvQuantity.setText(getString(R.string.low));
            tvQuantity.setTextColor(getResources().getColor(R.color.dangerColor));
            rotatePointer(2);
        }
    }

    /**
     * Leaving edit mode hides the remove action and clears every item's delete and checked flags,
     * so the next edit session starts with nothing selected.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            setRightText(getString(R.string.remove));
            adapter.setEditMode(true);
        } else {
            setRightText("");
            setRightTextVisible(false);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            for (SpeedGameBean bean : gameList) {
                bean.isDelete = false;
                bean.isChecked = false;
            }
        }
    }

    @Override
    public void onClickRightTxt(View v) {
        super.onClickRightTxt(v);
        // Checked games are deleted from storage first and then removed from the in-memory list.
        // This must happen before setEditMode(false) clears the checked flags.
        SpeedGameManager.getInstance().deleteSpeedGames(adapter.getCheckedGames());
        setRightText("");
        setRightTextVisible(false);
        gameList.removeAll(adapter.getCheckedGames());
        setEditMode(false);

        // The shortcut preview is rebuilt from the remaining real games only while the banner is
        // shown.
        boolean shortcutVisible = rlShortCut.getVisibility() == View.VISIBLE;
        if (shortcutVisible) {
            Message message = Message.obtain();
            message.obj = ShortcutHelper.createGameShortcutIcon(getValidGames());
            message.what = 7;
            handler.sendMessage(message);
        }
        tvCreate.setEnabled(gameList.size() > 1 ? true : false);
    }

    /**
     * Like onBackPressed, the first press only leaves edit mode.
     */
    @Override
    public void onClickLeftIcon(View view) {
        if (editMode) {
            setEditMode(false);
        } else {
            super.onClickLeftIcon(view);
        }


    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(final UnInstallSucEvent event) {

        // Only the first matching entry is removed. The hop through the background executor ends
        // on the UI thread, and the adapter is refreshed even when nothing matched.
        if (event == null) return;
        final String pkgName = event.getPkgName();
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is the adapter's, so it changes only on the main thread.
                        for (int i = 0; i < gameList.size(); i++) {
                            SpeedGameBean bean = gameList.get(i);
                            if (TextUtils.equals(pkgName, bean.packageName)) {
                                gameList.remove(bean);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
