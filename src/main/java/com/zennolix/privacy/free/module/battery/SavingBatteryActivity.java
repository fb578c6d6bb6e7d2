/*
 * Shows the apps found by the last memory scan and lets the user clean them. initView splits
 * MemoryCleaner's process list into cleanable rows and kept rows, adds header rows, and seeds the
 * inherited totals from the cleanable ones; onCheckChanged then tracks the adapter's check changes
 * in those totals. When both overlay and accessibility access are on, the clean button runs the
 * checked clean in the background and calls the inherited startClean(false). Otherwise it offers a
 * permission guide or opens MemorySpeedActivity. EventBus events delivered on the main thread
 * between onCreate and onDestroy are forwarded to the bound memoryService.
 */
package com.zennolix.privacy.free.module.battery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.battery.adapter.MemoryAdapter;
import com.zennolix.privacy.free.module.memory.BaseDeepCleanActivity;
import com.zennolix.privacy.free.module.memory.MemorySpeedActivity;
import com.zennolix.privacy.free.module.memory.listener.MemoryItemListener;
import com.zennolix.privacy.free.module.memory.service.CleanMemoryWindowService;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SavingBatteryActivity extends BaseDeepCleanActivity implements MemoryItemListener, IPSChangedListener {

    /**
     * Permission dialog created by startClean, dismissed in onDestroy so it does not outlive the
     * window.
     */
    private Dialog dialog;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_clean)
    TextView     tvClean;
    @BindView(R.id.iv_close_des)
    ImageView    ivCloseDes;
    @BindView(R.id.tv_num)
    TextView     tvNum;
    @BindView(R.id.ll_tip)
    View         llTip;
    private MemoryAdapter adapter;
    private PermissionGuideHelper permissionGuideHelper;
    /**
     * Rows for the adapter: header rows of type 1, cleanable apps, then apps that cannot be
     * cleaned.
     */
    private ArrayList<MemoryBean> displayList = new ArrayList<>();

    private ArrayList<MemoryBean> retainList = new ArrayList<>();    //不能被清理的app

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_battery);
        ButterKnife.bind(this);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setGrayTheme();
        setTitle(getString(R.string.save_power));
        initView();
        setClickListeners();
    }

    private void setClickListeners() {
        ivCloseDes.setOnClickListener(this);
        tvClean.setOnClickListener(this);
    }

    private void initView() {
        tvNum.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        List<MemoryBean> processBeans = MemoryCleaner.getInstance().getProcessBeans();
        int totalStartUpCount = processBeans.size();
        // Cleanable apps keep their check state; the others are unchecked so they start out
        // unselected.
        for (MemoryBean memoryBean : processBeans) {
            if (memoryBean.canDeepClean) {
                displayList.add(memoryBean);
            } else {//不能被清理的app
                memoryBean.isChecked = false;
                retainList.add(memoryBean);
            }
        }
        int leaveAppCount = displayList.size();// 剩余应用可以被一键清理的App个数
        // The inherited totals start as if every cleanable app is selected, and the header rows
        // added below are not counted. Example: 5 processes with 3 cleanable give totalCount 3 and
        // the rows [header 3, three apps, header 2, two kept apps].
        totalCount = displayList.size();
        for (int index = 0; index < displayList.size(); index++) {
            MemoryBean mBean = displayList.get(index);
            totalMemorySize += mBean.size;
        }
        int retainListCount = retainList.size();// 剩余应用可以被保留进程的App个数
        // Kept apps go after the cleanable ones under their own header row, which exists only when
        // at least one app was kept.
        if (retainListCount != 0) {
            MemoryBean mBean = new MemoryBean();
            mBean.type = 1;
            mBean.name = getString(R.string.retain_app_num, retainListCount);
            displayList.add(mBean);
            displayList.addAll(retainList);
        }
        // The header for cleanable apps is inserted at index 0 after the kept block is appended,
        // so it leads the list. Only when some app is cleanable are the kept apps also added to
        // MemoryCleaner's deep-clean list.
        if (leaveAppCount != 0) {
            MemoryBean mBean = new MemoryBean();
            mBean.type = 1;
            mBean.name = getString(R.string.battery_scan_result_desc1, leaveAppCount);
            displayList.add(0, mBean);
            MemoryCleaner.getInstance().getDeepCleanBeans().addAll(retainList);//添加进程为深度内存扫描

        }
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        adapter = new MemoryAdapter(this, displayList, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Only the first numStr.length() characters are enlarged 2.3x, so this relies on the
        // formatted R.string.num text starting with the count. For example, a count of 12 enlarges
        // the first two characters.
        String numStr = "" + totalStartUpCount;
        String test = (getString(R.string.num, totalStartUpCount));
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(test);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.3f);
        spannableBuilder.setSpan(sizeSpan, 0, numStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvNum.setText(spannableBuilder);
        // The accessibility tip is hidden when the service is already on.
        if (AccessibilityChecker.isAccessibilityEnabled(getApplicationContext())) {
            llTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog(dialog);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; this switch adds only the tip close and
        // clean buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_close_des:
                llTip.setVisibility(View.GONE);
                break;
            case R.id.tv_clean:
                startClean();
                break;
        }
    }

    private void startClean() {

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_CLEAN);

        // totalCount is kept by onCheckChanged, so zero means nothing is selected and no
        // permission check or clean is attempted.
        if (totalCount == 0) {
            ToastUtils.show(R.string.savebattery_select_none);
            return;
        }
        // When overlay is restricted, the permission path is skipped and the user goes straight to
        // MemorySpeedActivity.
        if (!OverlayPermission.getInstance().isOverlayRestricted()) {
            boolean overlayPermission = OverlayPermission.getInstance().checkOverlayCapability();
            boolean accessibilityEnabled = AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
            if (overlayPermission && accessibilityEnabled) {
                // The clean of checked apps runs on a background executor while startClean(false)
                // continues on the main thread; onRequestFinished repeats this same pair once
                // access is granted.
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryCleaner.getInstance().cleanChecked();
                    }
                });
                startClean(false);
            } else {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_PERMISSION_DIALOG);
                // The positive button opens the permission guide with the two current flags; the
                // other button falls back to openMemorySpeed.
                dialog = DialogFactory.createSmallDialog(this, getString(R.string.save_power), 0,
                        getString(R.string.permission_desc_accessibility), "", getString(R.string.open_now), getString(R.string.save_battery_nomal), view -> requestPermissionGuide(overlayPermission, accessibilityEnabled, view), view -> onNormalDialogClick(view), false);
            }
        } else {
            openMemorySpeed();
        }
    }

    /**
     * 权限引导
     */
    private void requestPermissionGuide(boolean overlayPermission, boolean isAccessibility, View view) {

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_PERMISSION_DIALOG_DEEP);

        // Builds the guide list with 2 for missing overlay and 3 for missing accessibility, in
        // that order. For example, when only accessibility is missing the list is [3].
        List<Integer> missingPermissions = new ArrayList<>();
        if (!overlayPermission) {
            missingPermissions.add(2);
        }

        if (!isAccessibility) {
            missingPermissions.add(3);
        }

        int[] array = new int[missingPermissions.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = missingPermissions.get(i);
        }

        // The helper is created once and reconfigured with the new list on later calls. start
        // receives this activity, which implements IPSChangedListener.
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionGuideFactory.createHelper(this, array);
        } else {
            permissionGuideHelper.resetConfig(PermissionGuideFactory.buildPermissionList(this, array));
        }

        if (permissionGuideHelper != null) {
            permissionGuideHelper.start(this);
        }
    }

    private void onNormalDialogClick(View view) {
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_PERMISSION_DIALOG_NORMAL);
        openMemorySpeed();
    }

    private void openMemorySpeed() {
        //内存清理统计
        logCleanStats();
        // Passes the current selection count and size with fromPage 1, then finishes, removing
        // this list from the back stack.
        Intent memoryIntent = new Intent(SavingBatteryActivity.this, MemorySpeedActivity.class);
        memoryIntent.putExtra("cleanNum", totalCount);
        memoryIntent.putExtra("cleanSize", totalMemorySize);
        memoryIntent.putExtra("fromPage", 1);
        startActivity(memoryIntent);
        finish();
    }

    @Override
    public void bindCleanWindowService() {
        Intent serviceIntent = new Intent(SavingBatteryActivity.this, CleanMemoryWindowService.class);
        serviceIntent.putExtra("fromPage", 1);
        // BIND_AUTO_CREATE creates the service if it is not running; the inherited
        // serviceConnection receives the connection.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void showCleanResult() {
        // Returns early so no result screen is launched from an activity that is closing or
        // destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_CLEAN_SUCCESS);

        HandleSuccessBuilder.from(this)
                .setTitle(getString(R.string.save_power))
                .setType(8)
                .setDescription(getString(R.string.title_battery))
                .setButtonText("")
                .setScore(2f)
                .setExtraText(getString(R.string.has_sleep_app, totalCount))
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
        // Events are dropped while memoryService is null. Otherwise the clean state is passed
        // across the binder as the service threshold, and a RemoteException is only printed.
        if (memoryService != null) {
            try {
                memoryService.setThreshold(event.getCleanState());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanMemoryAnim(MemoryBean memoryBean) {
        if (memoryService != null) {
            try {
                // Each posted MemoryBean is logged with its index in the sequence. cleanedCount
                // advances only when a service received the call, so the first logged app gets 0.
                memoryService.logEvent(memoryBean.packageName, memoryBean.name, cleanedCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            cleanedCount++;
        }
    }

    @Override
    public void onCheckChanged(int position, boolean isType, long size) {
        if (isType) {
            totalMemorySize += size;
            totalCount++;
        } else {
            totalMemorySize -= size;
            totalCount--;
        }
    }

    @Override
    public void onItemClick(MemoryBean layer, int position) {

    }

    @Override
    public void onRequestFinished(boolean isGranted) {
        // isGranted is not used; both accesses are checked again. The clean runs only if both are
        // now on; otherwise the user goes to MemorySpeedActivity.
        boolean overlayPermission = OverlayPermission.getInstance().checkOverlayCapability();
        boolean accessibilityEnabled = AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
        if (overlayPermission && accessibilityEnabled) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_PERMISSION_GET_SUCCESS);
            if (adapter != null) {
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryCleaner.getInstance().cleanChecked();
                    }
                });
                startClean(false);
            }
        } else {
            openMemorySpeed();
        }
    }

    @Override
    public void onStateChanged(int state, boolean enabled) {

    }
}
