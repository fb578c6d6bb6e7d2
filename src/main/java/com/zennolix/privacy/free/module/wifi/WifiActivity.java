/*
 * Runs a Wi‑Fi security screen: it lists nearby networks in a bottom sheet, lets the user connect
 * to one, and runs a four-part check (entrance, ARP, SSL, router) on the connected network through
 * VirusScanManager. A WifiBroadcastReceiver turns system Wi‑Fi and connection broadcasts into view
 * changes and list reloads. List loading runs on an AppExecutors thread and hands its result back
 * with runOnUiThread. Check results and connect results travel as messages to ScanHandler, which
 * updates each check row and, once four results are in, lets the scan animation's callback call
 * onScanFinished. The shared flags scanning and connectState decide whether a new scan or connect
 * may start; a result with no danger opens the result screen and closes this one, while a
 * dangerous one shows a warning above the network list.
 */
package com.zennolix.privacy.free.module.wifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.WifiAdapterBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.battery.callback.ScanCallback;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.killvirus.callback.UpdateListener;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.navigation.ConnectionChecker;
import com.zennolix.privacy.free.module.wifi.adapter.WifiListAdapter;
import com.zennolix.privacy.free.module.wifi.listener.WifiStateListener;
import com.zennolix.privacy.free.module.wifi.util.WifiUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.KeyboardUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ItemClickListener so taps on the network list arrive in onItemClick; clicks on the
 * two buttons are handled in onNoDoubleClick.
 */
public class WifiActivity extends BaseTitleActivity implements ItemClickListener<WifiAdapterBean> {

    /**
     * Static, so it is shared by every instance in the process: the virus_init_fail analytics
     * event is logged at most once per process, not once per screen.
     */
    private static boolean virusReported = false;
    /**
     * Set by the receiver: 0 after CONNECTED (or at create with a connected network), 1 for
     * CONNECTING, 2 for DISCONNECTED. Any value other than 0 makes showScanState and startScanAnim
     * stop before scanning, and loadWifiList writes it into the matching list item.
     */
    private int connectState;
    private volatile boolean wifiEnabled = false;
    /**
     * True while a security scan or an auto-connect list load is running; while it is true, list
     * taps, the ENABLED broadcast and the list refresh broadcasts do nothing.
     */
    private volatile boolean scanning = false;
    /**
     * Taken from WifiUtils.isLocationDisabled(); while true, the sheet is held collapsed and
     * dragging it opens the location dialog instead.
     */
    private boolean autoCollapse = true;
    /**
     * Both lists are indexed by check item type and filled by collectScanItemViews.
     */
    private List<View> dividerViews = new ArrayList<>();
    private List<TextView> scanNameViews = new ArrayList<>();
    private BottomSheetBehavior sheetBehavior;
    private int peekHeight;
    private WifiListAdapter wifiAdapter;
    private AlertDialog pwdDialog;
    private Dialog locationDialog;
    private Dialog failDialog;
    private EditText etPwd;
    private TextView tvDialogWifiName, tvDialogCancel, tvDialogOpen;
    private ExpandClickCheckBox cbShowPwd;
    /**
     * Time of the last system scan started by expanding the sheet; it starts at 0 so the first
     * expand may scan at once.
     */
    private long lastSheetPopTime = 0;
    /**
     * Network that auto-connect placed first in the list; msgShowPwdDialog starts its scan and
     * then clears it.
     */
    private WifiAdapterBean pendingWifi = null;
    // 0: dismissed without action, 1: cancelled, 2: connecting
    private int dialogResult = 0;
    /**
     * Set when the dangerous network is forgotten; a CONNECTED broadcast less than 1000 ms later
     * does not start a new scan.
     */
    private long connectStartTime = 0;
    /**
     * Start of the current security scan; postScanMessage measures its one-second spacing from
     * here.
     */
    private volatile long scanStartTime = 0;
    /**
     * Number of the four check results handled so far; when it reaches 4 the scan is marked
     * finished.
     */
    private volatile int scanDoneCount = 0;
    /**
     * Counts the early results that postScanMessage has delayed; each one adds a further second to
     * the next delay.
     */
    private volatile AtomicInteger scanStepCounter = new AtomicInteger(0);
    /**
     * Set by msgSetPending once all four results are in; the animation's onFinished callback calls
     * onScanFinished only when this is true.
     */
    private boolean scanFinished = false;
    /**
     * paused follows onPause and onResume; a scan with no danger that ends while paused sets
     * pendingFinish so onResume shows the result instead.
     */
    private boolean paused = false;
    private boolean pendingFinish = false;
    /**
     * Filled by onScanItemResult: whether any check was dangerous and which item types were (0
     * entrance, 1 ARP, 2 SSL, 3 router).
     */
    private volatile boolean hasDangerItem = false;
    private List<Integer> dangerTypes = new ArrayList<>();
    /**
     * Network to forget when the clear button is pressed; it is set only when the warning allows
     * clearing, and it is read on an executor thread.
     */
    private volatile String dangerWifiSsid = "";
    /**
     * True only when the dangers do not include the entrance check and the device runs below
     * Android M; it picks between forgetting the network and opening the list.
     */
    private boolean canClearWifi = false;
    private Dialog initFailDialog;
    private String pendingWifiName;
    private WifiBroadcastReceiver wifiReceiver;
    private ObjectAnimator sheetAnimator;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every message below is handled there.
     */
    private ScanHandler handler = new ScanHandler();
    /**
     * Message codes for ScanHandler: engine result and failure, the four check results, scan
     * completion, connect result, the delayed scan start after connecting, and network clearing.
     */
    private final int msgVirusCheck = 101;
    private final int msgVirusFail = 102;
    private final int msgEntranceDone = 103;
    private final int msgArpDone = 104;
    private final int msgSslDone = 105;
    private final int msgRouterDone = 106;
    private final int msgSetPending = 107;
    private final int msgConnectResult = 108;
    private final int msgShowPwdDialog = 109;
    private final int msgClearDone = 110;
    @BindView(R.id.iv_state_center)
    ImageView ivStateCenter;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_state_desc)
    TextView tvStateDesc;
    @BindView(R.id.tv_open_wlan)
    TextView tvOpenWlan;
    @BindView(R.id.scan_view)
    WifiScanView wifiScanView;
    @BindView(R.id.iv_entrance_state)
    ImageView ivEntranceState;
    @BindView(R.id.iv_arp_state)
    ImageView ivArpState;
    @BindView(R.id.iv_ssl_state)
    ImageView ivSslState;
    @BindView(R.id.iv_router_state)
    ImageView ivRouterState;
    @BindView(R.id.pb_entrance)
    ProgressWheel pbEntrance;
    @BindView(R.id.pb_arp)
    ProgressWheel pbArp;
    @BindView(R.id.pb_ssl)
    ProgressWheel pbSsl;
    @BindView(R.id.pb_router)
    ProgressWheel pbRouter;
    @BindView(R.id.llScan)
    View llScan;
    @BindView(R.id.bottom_sheet)
    NestedScrollView bottomSheet;
    @BindView(R.id.rv_wificonnected)
    RecyclerView recyclerView;
    @BindView(R.id.viewAnch)
    View viewAnch;
    @BindView(R.id.ll_content)
    RelativeLayout llContent;
    @BindView(R.id.tv_cur_wifi)
    TextView tvCurWifi;
    @BindView(R.id.llDanger)
    LinearLayout llDanger;
    @BindView(R.id.tvDangerWifiName)
    TextView tvDangerWifiName;
    @BindView(R.id.tvDangerDesc)
    TextView tvDangerDesc;
    @BindView(R.id.tv_clear_wifi)
    TextView tvClearWifi;
    @BindView(R.id.tvScanName1)
    TextView tvScanName1;
    @BindView(R.id.tvScanName2)
    TextView tvScanName2;
    @BindView(R.id.tvScanName3)
    TextView tvScanName3;
    @BindView(R.id.tvScanName4)
    TextView tvScanName4;
    @BindView(R.id.viewDivider1)
    View viewDivider1;
    @BindView(R.id.viewDivider2)
    View viewDivider2;
    @BindView(R.id.viewDivider3)
    View viewDivider3;
    @BindView(R.id.viewDivider4)
    View viewDivider4;

    /**
     * ButterKnife.bind must run before initViews and bindListeners, because both use the bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifilist_layout);
        setTitle(R.string.wifi_security);
        ButterKnife.bind(this);
        initViews();
        bindListeners();
        // The engine callback is registered only when VirusScanManager reports the engine as not
        // ready; its result can then restart the scan.
        if (!VirusScanManager.engineReady) {
            registerVirusCallback();
        }
    }

    /**
     * Also registers the Wi‑Fi receiver and creates an empty list adapter, so a broadcast or load
     * that arrives early has an adapter to fill.
     */
    private void initViews() {
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_wifi", true);
        collectScanItemViews();
        registerWifiReceiver();
        // Peek height in pixels for 230 dp; onReturnToForeground restores it once location is
        // enabled.
        peekHeight = DensityUtils.dpToPx(230.0F);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<WifiAdapterBean> items = new ArrayList<>();
        wifiAdapter = new WifiListAdapter(this, items);
        wifiAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(wifiAdapter);
        // Both values are read once here; later broadcasts and onReturnToForeground refresh them.
        wifiEnabled = WifiUtils.isWifiEnabled();
        autoCollapse = WifiUtils.isLocationDisabled();
        // Three starting layouts: Wi‑Fi off shows the enable button; Wi‑Fi on and connected hides
        // the sheet and starts the check at once; Wi‑Fi on but not connected shows the list.
        if (!wifiEnabled) {
            tvStateDesc.setText(getString(R.string.open_wlan_desc));
            tvOpenWlan.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.INVISIBLE);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_UNCONNECTED);
        } else {
            tvStateDesc.setText(getString(R.string.open_wifi_list));
            String ssid = WifiUtils.getConnectedSsid();
            if (!TextUtils.isEmpty(ssid)) {
                bottomSheet.setVisibility(View.INVISIBLE);
                // connectState must be 0 here, or showScanState stops immediately.
                connectState = 0;
                // Double quotes are removed from the name, so "Home" in quotes becomes Home before
                // it is shown and scanned.
                showScanState(ssid.replaceAll("\"", ""), false);
            } else {
                showWifiList(false);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_UNCONNECTED);
            }
        }
        // This is posted so that it runs after layout, when getLocationInWindow returns real
        // coordinates. Example: screen height 2000 with the anchor top at 1850 gives 150. A value
        // from getPeekHeight() above 150 is replaced through setPeekHeight(150).
        viewAnch.post(new Runnable() {
            @Override
            public void run() {
                int height = ScreenUtils.getScreenHeight(WifiActivity.this);
                int[] cood = new int[2];
                viewAnch.getLocationInWindow(cood);
                int topHeight = cood[1];
                int maxUsefulHeight = height - topHeight;
                int screenPeekHeight = sheetBehavior.getPeekHeight();
                if (screenPeekHeight > maxUsefulHeight) {
                    sheetBehavior.setPeekHeight(maxUsefulHeight);
                }
            }
        });
    }

    private void collectScanItemViews() {
        // Both lists must keep the same order, so that one index reaches both the divider and the
        // label of the same check item.
        dividerViews.add(viewDivider1);
        dividerViews.add(viewDivider2);
        dividerViews.add(viewDivider3);
        dividerViews.add(viewDivider4);
        scanNameViews.add(tvScanName1);
        scanNameViews.add(tvScanName2);
        scanNameViews.add(tvScanName3);
        scanNameViews.add(tvScanName4);
    }

    /**
     * sheetBehavior is set in initViews, which must therefore run first.
     */
    private void bindListeners() {
        // tvOpenWlan turns Wi‑Fi on, and tvClearWifi either forgets the dangerous network or
        // expands the list; see onNoDoubleClick.
        tvOpenWlan.setOnClickListener(this);
        tvClearWifi.setOnClickListener(this);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // While location is off and its dialog is open, any move away from collapsed is
                // undone, so the sheet cannot open behind the dialog.
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    if (locationDialog != null && locationDialog.isShowing()) {
                        if (autoCollapse) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }
                // Expanding an empty list asks for a system scan at most once every 5000 ms.
                // Example: lastSheetPopTime starts at 0, so the first expand scans; a second
                // expand 3000 ms later does not.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if ((System.currentTimeMillis() - lastSheetPopTime) > 5000
                            && wifiAdapter != null
                            && wifiAdapter.isEmpty()
                            && isActivityAlive()) {
                        WifiUtils.startWifiScan();
                        lastSheetPopTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // With location off, dragging the sheet 20% of the way toward expanded or more
                // snaps it back and asks for location. An offset of 0.2 triggers it; 0.19 does
                // nothing.
                if (slideOffset >= 0.2f) {
                    if (locationDialog == null || !locationDialog.isShowing()) {
                        if (autoCollapse) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            showLocationDialog();
                        }
                    }
                }
            }
        });
    }

    private void registerVirusCallback() {
        // Each callback only posts to handler, so the UI work runs on the main thread whatever
        // thread calls the listener.
        VirusScanManager.getInstance().bindScanService(this, new UpdateListener() {
            @Override
            public void onStart() {
                // Both onStart and onFinish post msgVirusFail, which shows the failure dialog;
                // only onResult carries a value.
                handler.sendEmptyMessage(msgVirusFail);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(msgVirusFail);
            }

            @Override
            public void onResult(boolean result) {
                // The boolean travels in msg.obj and is unboxed in the msgVirusCheck case.
                Message msg = Message.obtain();
                msg.what = msgVirusCheck;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onReturnToForeground() {
        super.onReturnToForeground();
        // autoCollapse is re-read only when the value from getPeekHeight() differs from peekHeight. If
        // location is now enabled, the height is set back to peekHeight.
        if (sheetBehavior.getPeekHeight() != peekHeight) {
            autoCollapse = WifiUtils.isLocationDisabled();
            if (!autoCollapse) {
                sheetBehavior.setPeekHeight(peekHeight);
                bottomSheet.scrollTo(0, peekHeight);
            }
        }
    }

    private void registerWifiReceiver() {
        // Registered once from initViews; finish unregisters it, and onDestroy calls the
        // unregister method again.
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Three broadcasts drive the screen: Wi‑Fi on and off, connection state, and new scan
        // results.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        // The catch absorbs the IllegalArgumentException Android raises for a receiver that is no
        // longer registered. This happens when finish has already unregistered it and onDestroy
        // calls this method again.
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Handles the two buttons bound in bindListeners; any other view goes to the base class.
        switch (v.getId()) {
            case R.id.tv_clear_wifi:
                // Clearing scanning lets list taps connect again straight away.
                scanning = false;
                // With canClearWifi, the dangerous network is forgotten on a background thread and
                // the screen returns to the plain collapsed list. Otherwise the list is expanded
                // so the user can pick another network.
                if (canClearWifi) {
                    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // An empty dangerWifiSsid means no network was marked for clearing, so
                            // nothing is forgotten and no message is sent.
                            if (!TextUtils.isEmpty(dangerWifiSsid)) {
                                // Stamped before forgetting, so a CONNECTED broadcast within the
                                // next 1000 ms does not start a new scan.
                                connectStartTime = System.currentTimeMillis();
                                WifiUtils.forgetNetwork(dangerWifiSsid);
                                // msgClearDone then passes the same name to the adapter's
                                // setPasswordRequired.
                                handler.sendEmptyMessage(msgClearDone);
                            }
                        }
                    });
                    // Wi‑Fi state is read again, because it may have changed since the scan
                    // started.
                    wifiEnabled = WifiUtils.isWifiEnabled();
                    if (wifiEnabled) {
                        tvStateDesc.setText(getString(R.string.open_wifi_list));
                    } else {
                        tvStateDesc.setText(getString(R.string.open_wlan_desc));
                    }
                    llContent.setVisibility(View.VISIBLE);
                    bottomSheet.setVisibility(View.VISIBLE);
                    llDanger.setVisibility(View.GONE);
                    llScan.setVisibility(View.GONE);
                    if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_CLICK_CLEAR);
                } else {
                    if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_CLICK_CHANGED);
                }
                // Logged on both branches.
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SHOW_LIST);
                break;
            case R.id.tv_open_wlan:
                // Wi‑Fi is switched on first; the background task then polls the list.
                WifiUtils.setWifiEnabled(true);
                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // At most two rounds. Each round stops as soon as the system list has any
                        // network or the activity is gone, and otherwise requests a scan and waits
                        // 200 ms. The worst case is two scans and about 400 ms. Nothing here
                        // touches the views.
                        for (int i = 0; i < 2; i++) {
                            if (!isActivityAlive()) {
                                break;
                            } else {
                                List<WifiAdapterBean> adapterBeans = WifiUtils.getWifiList();
                                if (adapterBeans != null && adapterBeans.size() > 0) {
                                    break;
                                } else {
                                    WifiUtils.startWifiScan();
                                    try {
                                        Thread.sleep(200L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    private void showWifiList(boolean anim) {
        // Does nothing while the sheet is already visible, so repeated ENABLED broadcasts do not
        // reload or re-animate it.
        if (bottomSheet.getVisibility() != View.VISIBLE) {
            // With location off, setPeekHeight(DensityUtils.dpToPx(50)) is applied before the sheet becomes
            // visible.
            if (autoCollapse) {
                sheetBehavior.setPeekHeight(DensityUtils.dpToPx(50.0F));
            }
            bottomSheet.setVisibility(View.VISIBLE);
            tvOpenWlan.setVisibility(View.INVISIBLE);
            llDanger.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            if (anim) {
                int height = sheetBehavior.getPeekHeight();
                // Slides the sheet up from the height returned by getPeekHeight() to 0. The list loads only
                // after the slide ends, and only while the activity is still alive.
                sheetAnimator = ObjectAnimator.ofFloat(bottomSheet, "translationY", height, 0);
                sheetAnimator.setDuration(600);
                sheetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                sheetAnimator.start();
                sheetAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Cancelling the animator, as finish does, also fires onAnimationEnd; this
                        // isActivityAlive check guards the load in that case.
                        if (isActivityAlive()) {
                            // Clears any leftover offset so the sheet rests in its normal place.
                            bottomSheet.setTranslationY(0);
                            loadDefaultWifi();
                        }
                    }
                });
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SHOW_LIST);
            } else {
                loadDefaultWifi();
            }
        }
    }

    private void loadDefaultWifi() {
        // With an empty name no item is marked or moved, so the list appears in the order the
        // system returns it.
        loadWifiList("", 0, false);
    }

    /**
     * Reads the system list on the executor, marks the item named pssid with state, and moves it
     * to index 0. It then hands the list to updateWifiList on the main thread. Example: pssid Cafe
     * in quotes with the list [Home, Cafe, Lab]: the quotes are stripped, Cafe gets state, and the
     * list becomes [Cafe, Home, Lab].
     */
    private void loadWifiList(final String pssid, final int state, final boolean autoConnect) {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<WifiAdapterBean> adapterBeans = WifiUtils.getWifiList();
                if (!TextUtils.isEmpty(pssid) && adapterBeans.size() > 0) {
                    int ind = -1;
                    for (int i = 0; i < adapterBeans.size(); i++) {
                        WifiAdapterBean bean = adapterBeans.get(i);
                        // Only the first match is marked; later items with the same name are left
                        // as they are.
                        if (TextUtils.equals(bean.getWifiName(), pssid.replaceAll("\"", ""))) {
                            bean.setState(state);
                            ind = i;
                            break;
                        }
                    }
                    // When no name matches, ind stays -1 and the order is unchanged.
                    if (ind >= 0) {
                        WifiAdapterBean bean = adapterBeans.get(ind);
                        adapterBeans.remove(ind);
                        adapterBeans.add(0, bean);
                    }
                }
                updateWifiList(adapterBeans, autoConnect);
            }
        });
    }

    private void updateWifiList(final List<WifiAdapterBean> list, final boolean autoConnect) {
        // loadWifiList calls this from the executor, and adapter and view changes must happen on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wifiAdapter != null) {
                    // An empty result keeps the items already shown instead of blanking the list.
                    if (list.size() > 0) {
                        wifiAdapter.setItems(list);
                    }
                } else {
                    if (list.size() > 0) {
                        wifiAdapter = new WifiListAdapter(WifiActivity.this, list);
                        wifiAdapter.setOnItemClickListener(WifiActivity.this);
                        recyclerView.setAdapter(wifiAdapter);
                    }
                }
                // With autoConnect, the first item is the network that loadWifiList moved to the
                // top, but only a list of at least two qualifies; a one-item list just clears
                // scanning. After 500 ms, msgShowPwdDialog starts the security scan for that
                // network, unless the password dialog is open at that moment. Every other outcome
                // clears scanning and ends the block set by the CONNECTED broadcast.
                if (autoConnect) {
                    if (list != null && list.size() >= 2) {
                        pendingWifi = list.get(0);
                        handler.sendEmptyMessageDelayed(msgShowPwdDialog, 500);
                    } else {
                        scanning = false;
                    }
                } else {
                    scanning = false;
                }
            }
        });
    }

    /**
     * Only items with state 2 react, and only while scanning is false, so the item loadWifiList
     * marks as connected (0) or connecting (1) does not respond. Items whose isNeedInpuPwd() is
     * true open the password dialog; the rest connect in the background.
     */
    @Override
    public void onItemClick(final int position, View v, final WifiAdapterBean bean) {
        if (bean.getState() == 2 && !scanning) {
            if (bean.isNeedInpuPwd()) {
                showPwdDialog(bean);
            } else {
                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A saved configuration for the name is reused; otherwise one is built
                        // with no password and security type 2.
                        WifiConfiguration configuration = WifiUtils.findConfiguredNetwork(bean.getWifiName());
                        if (configuration == null) {
                            configuration = WifiUtils.createConfiguration(bean.getWifiName(), null, 2);
                        }
                        boolean result = WifiUtils.connectToNetwork(configuration);
                        Message msg = handler.obtainMessage();
                        // arg1 is 0 on success and -1 on failure; msgConnectResult turns this into
                        // a toast or moves the network to the top.
                        msg.arg1 = result ? 0 : -1;
                        msg.obj = bean.getWifiName();
                        msg.what = msgConnectResult;
                        handler.sendMessage(msg);
                        if (result) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_CONNECT_SUC);
                        }
                    }
                });
            }
            // Logged on both branches, before the background connect has finished.
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_CLICK_CONNECT);
        }
    }

    private void showPwdDialog(final WifiAdapterBean bean) {
        // The dialog and its views are built once and reused. The cancel listener needs no
        // network, so it is set only here; the open and dismiss listeners capture the tapped
        // network and are replaced on every call below.
        if (pwdDialog == null) {
            pwdDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
            View view = View.inflate(this, R.layout.dialog_inputpwd, null);
            pwdDialog.setView(view);
            pwdDialog.setCancelable(true);
            pwdDialog.setCanceledOnTouchOutside(true);
            tvDialogWifiName = view.findViewById(R.id.tv_wifi_name);
            tvDialogCancel = view.findViewById(R.id.tv_cancel);
            tvDialogOpen = view.findViewById(R.id.tv_open);
            etPwd = view.findViewById(R.id.et_pwd);
            cbShowPwd = view.findViewById(R.id.checkbox);
            cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Switches between visible and masked text while keeping TYPE_CLASS_TEXT.
                        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    } else {
                        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                    // Puts the cursor at the length of the trimmed text, for example at 4 for
                    // abcd.
                    etPwd.setSelection(etPwd.getText().toString().trim().length());
                }
            });
            tvDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialogResult is set to 1 before dismissing, so the dismiss listener sends
                    // nothing and this click sends the single msgShowPwdDialog itself.
                    if (isPwdDialogShowing()) {
                        dialogResult = 1;
                        pwdDialog.dismiss();
                        handler.sendEmptyMessage(msgShowPwdDialog);
                    }
                }
            });
        }
        // Each show starts with an empty field, masked text and the tapped network's name.
        etPwd.setText("");
        etPwd.requestFocus();
        tvDialogWifiName.setText(bean.getWifiName());
        cbShowPwd.setChecked(false);
        // Dismissing with back or an outside touch leaves dialogResult at 0, so msgShowPwdDialog
        // is sent and any pending network scan can start. A result of 2 (connecting) sends
        // nothing.
        pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogResult == 0) {
                    handler.sendEmptyMessage(msgShowPwdDialog);
                }
            }
        });
        tvDialogOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed; an empty or all-space entry shows a toast and leaves
                // the dialog open.
                final String pwdStr = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwdStr)) {
                    ToastUtils.show(R.string.tip_input_pwd);
                } else {
                    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The security type comes from the network's capabilities string, so
                            // the configuration matches the typed password.
                            WifiConfiguration conf = WifiUtils.createConfiguration(bean.getWifiName(), pwdStr, WifiUtils.getSecurityType(bean.getCapabilities()));
                            boolean result = WifiUtils.connectToNetwork(conf);
                            Message msg = handler.obtainMessage();
                            msg.arg1 = result ? 0 : -1;
                            msg.obj = bean.getWifiName();
                            msg.what = msgConnectResult;
                            handler.sendMessage(msg);
                            if (result) {
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_CONNECT_SUC);
                            }
                        }
                    });
                    // dialogResult 2 marks this dismiss as a connect, so the dismiss listener
                    // sends no msgShowPwdDialog.
                    if (pwdDialog != null && pwdDialog.isShowing()) {
                        dialogResult = 2;
                        pwdDialog.dismiss();
                    }
                }
            }
        });
        // Shown only if not already visible. dialogResult is reset to 0 so that a plain dismiss
        // counts as no action.
        if (pwdDialog != null && !pwdDialog.isShowing() && isActivityAlive()) {
            dialogResult = 0;
            pwdDialog.show();
            // Size and background are applied after show(). The width is 81% of the screen: 1080
            // px gives 874 px, because the cast drops the fraction of 874.8.
            Window window = pwdDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(0));
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.81f);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // openSettings toggles the soft keyboard 200 ms later, once the dialog is on screen.
            etPwd.postDelayed(() -> openSettings(), 200);
        }
    }

    /**
     * Only toggles the soft keyboard through KeyboardUtils.
     */
    private void openSettings() {
        KeyboardUtils.toggleSoftInput2(this);
    }

    private boolean isPwdDialogShowing() {
        return pwdDialog != null && pwdDialog.isShowing();
    }

    private void showScanState(final String ssid, final boolean anim) {
        // Stops unless the network is connected (connectState 0) and the activity is alive.
        // scanning is cleared so that taps and broadcasts are not left blocked.
        if (connectState != 0 || !isActivityAlive()) {
            scanning = false;
            return;
        }
        // Restores the normal dashed dividers and label colour that an earlier dangerous result
        // may have turned red.
        if (dividerViews != null) {
            for (View view : dividerViews) {
                view.setBackgroundResource(R.drawable.shape_dashed);
            }
        }
        if (scanNameViews != null) {
            for (TextView textView : scanNameViews) {
                textView.setTextColor(getResources().getColor(R.color.highTextColor));
            }
        }
        // Set before the animation, so broadcasts and taps during the 600 ms slide do not start
        // anything else.
        scanning = true;
        llContent.setVisibility(View.GONE);
        llDanger.setVisibility(View.GONE);
        tvState.setText(ssid);
        tvCurWifi.setText(ssid);
        wifiEnabled = WifiUtils.isWifiEnabled();
        if (wifiEnabled) {
            tvStateDesc.setText(getString(R.string.wifi_scanning_desc));
        } else {
            tvStateDesc.setText(getString(R.string.open_wlan_desc));
        }
        ivStateCenter.setImageResource(R.drawable.icon_wifi_connected);
        // With anim, the sheet slides down by its own height over 600 ms and the check starts when
        // the slide ends; without anim, it starts at once.
        if (anim) {
            int height = bottomSheet.getHeight();
            sheetAnimator = ObjectAnimator.ofFloat(bottomSheet, "translationY", 0, height);
            sheetAnimator.setDuration(600);
            sheetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            sheetAnimator.start();

            sheetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startScanAnim(ssid);
                }
            });
        } else {
            startScanAnim(ssid);
        }
    }

    private void startScanAnim(String ssid) {
        // Checked again because connectState can change during the 600 ms slide, for example on a
        // DISCONNECTED broadcast.
        if (connectState != 0 || !isActivityAlive()) {
            scanning = false;
            return;
        }
        // Removes the slide offset and hides the sheet while the check runs.
        bottomSheet.setTranslationY(0);
        bottomSheet.setVisibility(View.INVISIBLE);
        if (connectState == 0) {
            showScanViews();
            startScan(ssid);
        } else {
            scanning = false;
        }
    }

    private void showScanViews() {
        llScan.setVisibility(View.VISIBLE);
        // Every check row starts with its spinner shown and its result icon hidden.
        pbEntrance.setVisibility(View.VISIBLE);
        pbArp.setVisibility(View.VISIBLE);
        pbRouter.setVisibility(View.VISIBLE);
        pbSsl.setVisibility(View.VISIBLE);
        ivArpState.setVisibility(View.GONE);
        ivEntranceState.setVisibility(View.GONE);
        ivRouterState.setVisibility(View.GONE);
        ivSslState.setVisibility(View.GONE);
    }

    /**
     * Starts the scan animation and the engine check together; ScanHandler collects the results.
     */
    private void startScan(final String ssid) {
        // Reset so that an onFinished from this animation cannot end the scan until all four
        // results are in.
        scanFinished = false;
        wifiScanView.startAnim(new ScanCallback() {
            @Override
            public void onFinished() {
                if (scanFinished) {
                    onScanFinished(ssid);
                }
            }
        });
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SCAN);
        // The counters and the danger record are reset before the engine starts, so
        // postScanMessage measures from this moment and the count of four begins at 0.
        scanDoneCount = 0;
        scanStepCounter.set(0);
        scanStartTime = System.currentTimeMillis();
        hasDangerItem = false;
        dangerWifiSsid = "";
        if (dangerTypes != null) {
            dangerTypes.clear();
        } else {
            dangerTypes = new ArrayList<>();
        }
        // The listener methods map to check rows: onConnectResult to entrance, onStateChanged to
        // ARP, onError to SSL, onRemoved to router. Each result goes through postScanMessage with
        // the SSID in msg.obj.
        VirusScanManager.getInstance().startWifiScan(new WifiStateListener() {
            @Override
            public void onStateChanged(int changedState) {
                Message msg = handler.obtainMessage();
                msg.what = msgArpDone;
                msg.arg1 = changedState;
                msg.obj = ssid;
                postScanMessage(msg);
            }

            @Override
            public void onConnectResult(boolean result, boolean isEntrance, int changedState) {
                // The entrance value is turned into 0 or 2: changedState 0 becomes 2, which
                // onScanItemResult counts as dangerous, and any other value becomes 0, which is
                // not.
                int state = 0;
                if (changedState == 0) {
                    state = 2;
                }
                Message msg = handler.obtainMessage();
                msg.what = msgEntranceDone;
                msg.arg1 = state;
                msg.obj = ssid;
                postScanMessage(msg);
            }

            @Override
            public void onSelected(int is) {
                // Codes -2 and -5 stop the animation and show the init-failure dialog on the main
                // thread; other codes are ignored.
                if (is == -2 || is == -5) {
                    wifiScanView.stopAnim();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInitFailDialog();
                        }
                    });
                }
            }

            @Override
            public void onError(int changedState) {
                Message msg = handler.obtainMessage();
                msg.what = msgSslDone;
                msg.arg1 = changedState;
                msg.obj = ssid;
                postScanMessage(msg);
            }

            @Override
            public void onRemoved(int changedState) {
                Message msg = handler.obtainMessage();
                msg.what = msgRouterDone;
                msg.arg1 = changedState;
                msg.obj = ssid;
                postScanMessage(msg);
            }
        });
    }

    private void showInitFailDialog() {
        // Built once; its button dismisses it and closes the screen.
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

    // Results arriving within the first second are spaced out one second apart
    private void postScanMessage(Message message) {
        // Example with scanStartTime at 0: a result at 300 ms with counter 0 waits 700 ms and
        // arrives at 1000. One at 400 ms with counter 1 waits 600 + 1000 ms and arrives at 2000.
        // One at 1500 ms is sent at once and does not advance the counter.
        long nt = System.currentTimeMillis();
        long diff = nt - scanStartTime;
        if (diff >= 1000) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, (1000 - diff) + scanStepCounter.getAndAdd(1) * 1000);
        }
    }

    private void showLocationDialog() {
        // Returns if the dialog is already showing; otherwise it is built once and reused. Its
        // positive button opens location settings, and onReturnToForeground later reads the
        // location state again.
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        } else {
            if (locationDialog == null) {
                locationDialog = DialogFactory.createCommonDialog(this, getString(R.string.permission_location_title), 0,
                        getString(R.string.permission__wifi_desc), getString(R.string.open_ass), getString(R.string.cancel_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWifiSettings(v);
                            }
                        }, null);
            }
            if (isActivityAlive() && locationDialog != null && !locationDialog.isShowing()) {
                locationDialog.show();
            }
        }
    }

    private void openWifiSettings(View view) {
        WifiUtils.openLocationSettings(this);
    }

    private void onScanFinished(final String ssid) {
        // Ends the busy state and the scan animation before choosing between the warning view and
        // the result screen.
        scanning = false;
        wifiScanView.stopAnim();
        // Dangerous result: the collapsed sheet comes back under the warning, together with the
        // network list.
        if (hasDangerItem) {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            llContent.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.VISIBLE);
            llDanger.setVisibility(View.VISIBLE);
            llScan.setVisibility(View.GONE);
            boolean showWarning = false;
            // The description names one danger in a fixed priority: ARP (1), then SSL (2), then
            // router (3), then entrance (0). Example: types [0, 2] show the SSL text.
            if (dangerTypes != null && dangerTypes.size() > 0) {
                if (dangerTypes.contains(1)) {
                    tvDangerDesc.setText(getString(R.string.danger_wifi_arp));
                } else if (dangerTypes.contains(2)) {
                    tvDangerDesc.setText(getString(R.string.danger_wifi_ssl));
                } else if (dangerTypes.contains(3)) {
                    tvDangerDesc.setText(getString(R.string.danger_wifi_router));
                } else if (dangerTypes.contains(0)) {
                    tvDangerDesc.setText(getString(R.string.danger_wifi_entrance));
                }
                // The clear option is considered only when the entrance check is not among the
                // dangers: [2] allows it, [0, 2] does not.
                showWarning = !dangerTypes.contains(0);
            }
            if (showWarning) {
                dangerWifiSsid = ssid;
                // Even then, forgetting is offered only below Android M; on M and later the button
                // changes network instead.
                canClearWifi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? false : true;
            } else {
                canClearWifi = false;
            }
            if (canClearWifi) {
                tvClearWifi.setText(getString(R.string.clear_wifi));
            } else {
                tvClearWifi.setText(getString(R.string.change_wifi));
            }
            tvDangerWifiName.setText(ssid);
            // The SSID is wrapped in quotes here and stripped again in loadWifiList, so the
            // scanned network is matched, marked with state 0 and moved to the top.
            loadWifiList("\"" + ssid + "\"", 0, false);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SCAN_DANGEROUS);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SHOW_LIST);
        } else {
            // No danger: the result screen opens now, or in onResume through pendingFinish if the
            // activity is paused.
            if (!paused) {
                pendingFinish = false;
                showResultAndFinish();
            } else {
                pendingFinish = true;
            }
        }
    }

    private void showResultAndFinish() {
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_WIFI_SCAN_SECURITY);
        // Opens the result screen through HandleSuccessBuilder, then closes this screen; finish
        // also releases the receiver, dialogs and engine.
        HandleSuccessBuilder.from(this)
                .setTitle(getString(R.string.wifi_security))
                .setType(9)
                .setDescription(getString(R.string.security))
                .setButtonText("")
                .setScore(2.0F)
                .setExtraText(getString(R.string.no_virus))
                .start();
        finish();
    }

    /**
     * Registered without a scheduler handler, so onReceive runs on the main thread and may touch
     * views directly.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra falls back to WIFI_STATE_DISABLING, which reaches the default
                // branch and changes nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLING);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        // Wi‑Fi off: the scan stops and the screen returns to the enable-WLAN
                        // state with the sheet hidden.
                        scanning = false;
                        tvOpenWlan.setEnabled(true);
                        tvOpenWlan.setText(getString(R.string.open_wlan));
                        wifiScanView.stopAnim();
                        tvOpenWlan.setVisibility(View.VISIBLE);
                        bottomSheet.setVisibility(View.INVISIBLE);
                        ivStateCenter.setImageResource(R.drawable.icon_no_wifi);
                        tvState.setText(getString(R.string.not_connected_to_wifi));
                        tvStateDesc.setText(getString(R.string.open_wlan_desc));
                        llScan.setVisibility(View.GONE);
                        llDanger.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Wi‑Fi on: the list slides in, unless a scan is running.
                        if (!scanning) {
                            tvStateDesc.setText(getString(R.string.open_wifi_list));
                            showWifiList(true);
                        }
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        // The button is disabled while Wi‑Fi is turning on, so it cannot be
                        // pressed a second time.
                        tvOpenWlan.setEnabled(false);
                        tvOpenWlan.setText(getString(R.string.opennig_wlan));
                        llDanger.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION
                    .equals(intent.getAction())) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The network state decides connectState: DISCONNECTED gives 2, CONNECTED gives 0,
                // CONNECTING gives 1.
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    scanning = false;
                    // A value of 2 also stops any showScanState or startScanAnim that is still
                    // waiting on an animation.
                    connectState = 2;
                    if (WifiUtils.isWifiEnabled() && !scanning) {
                        ivStateCenter.setImageResource(R.drawable.icon_no_wifi);
                        tvState.setText(getString(R.string.not_connected_to_wifi));
                        wifiEnabled = WifiUtils.isWifiEnabled();
                        if (wifiEnabled) {
                            tvStateDesc.setText(getString(R.string.open_wifi_list));
                        } else {
                            tvStateDesc.setText(getString(R.string.open_wlan_desc));
                        }
                        llScan.setVisibility(View.GONE);
                        llDanger.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                        if (bottomSheet.getVisibility() == View.INVISIBLE) {
                            bottomSheet.setVisibility(View.VISIBLE);
                        }
                        if (wifiAdapter != null) {
                            wifiAdapter.resetStates();
                        }
                    }
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    String ssid = WifiUtils.getConnectedSsid();
                    // Time since the dangerous network was forgotten. While connectStartTime is
                    // still 0, the difference is the whole clock value, so the 1000 ms test
                    // passes.
                    long diff = System.currentTimeMillis() - connectStartTime;
                    if (!TextUtils.isEmpty(ssid)) {
                        connectState = 0;
                        // A CONNECTED broadcast starts the chain: scanning is set, the list loads
                        // with autoConnect, updateWifiList picks the top network, and
                        // msgShowPwdDialog runs the security scan. Example: forgetting at T and
                        // reconnecting at T+400 ms gives diff 400, so no scan starts.
                        if (WifiUtils.isWifiEnabled() && !scanning && diff >= 1000) {
                            scanning = true;
                            loadWifiList(ssid, connectState, true);
                        }
                    }
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    // The connecting network is marked with state 1 and moved to the top.
                    connectState = 1;
                    if (WifiUtils.isWifiEnabled() && !scanning) {
                        String ssid = WifiUtils.getConnectedSsid();
                        if (!TextUtils.isEmpty(ssid)) {
                            loadWifiList(ssid, connectState, false);
                        }
                    }
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // New scan results refresh the list with the connected network kept on top, but
                // only while a network is connected and no scan is running.
                if (WifiUtils.isWifiEnabled() && !scanning) {
                    String ssid = WifiUtils.getConnectedSsid();
                    if (!TextUtils.isEmpty(ssid)) {
                        loadWifiList(ssid, connectState, false);
                    }
                }
            }
        }
    }

    /**
     * ScanHandler calls this once for each of the four check results. A resultType above 1 counts
     * as dangerous: the row turns red and itemType is recorded. Values 0 or 1 show the secure
     * icon.
     */
    public void onScanItemResult(ProgressWheel view, ImageView iv, int resultType, int itemType) {
        // Counted first, so the handler can compare the count with 4 as soon as this returns.
        scanDoneCount++;
        view.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        if (resultType > 1) {
            hasDangerItem = true;
            iv.setImageResource(R.drawable.wifi_scan_item_danger);
            dangerTypes.add(itemType);
            // itemType indexes dividerViews and scanNameViews, so 0..3 must match the order
            // collectScanItemViews adds them: entrance, ARP, SSL, router. Any other value throws
            // IndexOutOfBoundsException.
            dividerViews.get(itemType).setBackgroundResource(R.drawable.shape_dashed_warnning);
            scanNameViews.get(itemType).setTextColor(getResources().getColor(R.color.color_FF1919));
        } else {
            iv.setImageResource(R.drawable.wifi_scan_item_security);
        }
    }

    /**
     * Main-thread receiver for background connects, engine callbacks and delayed steps, so all the
     * screen's state changes happen in one place.
     */
    class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgVirusCheck:
                    // Unboxes the Boolean that onResult stored.
                    boolean success = (boolean) msg.obj;
                    if (!success) {
                        showVirusFailDialog();
                    } else if (llScan.getVisibility() == View.VISIBLE && !scanFinished && scanDoneCount == 0) {
                        // The scan started at create found no engine yet; run it now that it is bound.
                        startScan(tvState.getText().toString());
                    }
                    break;
                case msgVirusFail:
                    showVirusFailDialog();
                    break;
                case msgEntranceDone:
                    onScanItemResult(pbEntrance, ivEntranceState, msg.arg1, 0);
                    // Whichever result arrives fourth posts msgSetPending with the SSID, so the
                    // order of the four results does not matter.
                    if (scanDoneCount == 4) {
                        String ssid = (String) msg.obj;
                        Message setPending = obtainMessage();
                        setPending.what = msgSetPending;
                        setPending.obj = ssid;
                        sendMessage(setPending);
                    }
                    break;
                case msgArpDone:
                    onScanItemResult(pbArp, ivArpState, msg.arg1, 1);
                    // Same completion test as in the entrance case.
                    if (scanDoneCount == 4) {
                        String ssid = (String) msg.obj;
                        Message setPending = obtainMessage();
                        setPending.what = msgSetPending;
                        setPending.obj = ssid;
                        sendMessage(setPending);
                    }
                    break;
                case msgSslDone:
                    onScanItemResult(pbSsl, ivSslState, msg.arg1, 2);
                    if (scanDoneCount == 4) {
                        String ssid = (String) msg.obj;
                        Message setPending = obtainMessage();
                        setPending.what = msgSetPending;
                        setPending.obj = ssid;
                        sendMessage(setPending);
                    }
                    break;
                case msgRouterDone:
                    onScanItemResult(pbRouter, ivRouterState, msg.arg1, 3);
                    if (scanDoneCount == 4) {
                        String ssid = (String) msg.obj;
                        Message setPending = obtainMessage();
                        setPending.what = msgSetPending;
                        setPending.obj = ssid;
                        sendMessage(setPending);
                    }
                    break;
                case msgSetPending:
                    pendingWifiName = (String) msg.obj;
                    // The scan is only marked finished here; the animation's onFinished callback
                    // calls onScanFinished only once this flag is true.
                    scanFinished = true;
                    break;
                case msgConnectResult:
                    int result = msg.arg1;
                    // arg1 0 means success. A failure shows a toast; a success moves the network
                    // to the top of the list and scrolls the sheet up.
                    boolean cresult = (result == 0);
                    String ssid = (String) msg.obj;
                    if (!cresult) {
                        ToastUtils.show(R.string.connect_wifi_failed);
                    } else {
                        if (wifiAdapter != null && !TextUtils.isEmpty(ssid)) {
                            wifiAdapter.moveToTop(ssid);
                            bottomSheet.smoothScrollTo(0, 0);
                        }
                    }
                    break;
                case msgShowPwdDialog:
                    // If the password dialog is closed and a network is pending, its security scan
                    // starts with the slide animation and the pending network is cleared.
                    // Otherwise only the title and icon show the pending network, and scanning is
                    // cleared.
                    if (!isPwdDialogShowing() && pendingWifi != null) {
                        showScanState(pendingWifi.getWifiName(), true);
                        pendingWifi = null;
                    } else {
                        if (pendingWifi != null) {
                            tvState.setText(pendingWifi.getWifiName());
                            ivStateCenter.setImageResource(R.drawable.icon_wifi_connected);
                        }
                        scanning = false;
                    }
                    break;
                case msgClearDone:
                    // Needs the network name kept by onScanFinished, which it passes to the
                    // adapter's setPasswordRequired.
                    if (!TextUtils.isEmpty(dangerWifiSsid) && wifiAdapter != null) {
                        wifiAdapter.setPasswordRequired(dangerWifiSsid);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showVirusFailDialog() {
        // A new dialog is created on each call and kept in failDialog, so finish dismisses the
        // most recent one.
        failDialog = DialogFactory.createCommonDialog(this, getString(R.string.get_data_fail), 0,
                getString(R.string.virus_fail_desc),
                getString(R.string.imm_feedback),
                getString(R.string.cancel_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVirusFailFeedback(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVirusFailClose(v);
                    }
                });
        // Logged once per process. The device string joins manufacturer, brand, model and Android
        // release with underscores.
        if (!virusReported) {
            Bundle bundle = new Bundle(1);
            bundle.putString("phoneBrand", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            AnalyticsManager.getInstance().trackEvent("virus_init_fail", bundle);
            virusReported = true;
        }
    }

    private void onVirusFailFeedback(View v) {
        ConnectionChecker.ensureNetworkConnected(this);
        finish();
    }

    private void onVirusFailClose(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onScanFinished to defer the result screen.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A result with no danger that arrived while paused is shown now.
        if (pendingFinish) {
            showResultAndFinish();
        }
    }

    @Override
    public void finish() {
        // Releases everything before the activity closes. Unregistering the receiver stops view
        // updates, and the dialogs are closed. Queued handler messages are dropped so that delayed
        // check results or the 500 ms scan start do not run. The engine is released and any
        // running slide is cancelled.
        unregisterWifiReceiver();
        dismissDialog(locationDialog);
        dismissDialog(pwdDialog);
        dismissDialog(failDialog);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        VirusScanManager.getInstance().release(this);
        if (sheetAnimator != null) {
            sheetAnimator.cancel();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
        // Destroyed without finish (the system or a configuration change): what finish releases.
        if (!isFinishing()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            VirusScanManager.getInstance().release(this);
            if (sheetAnimator != null) {
                sheetAnimator.cancel();
            }
        }
    }

}
