/*
 * Shows the apps from MemoryCleaner's deep-clean list, all pre-selected, and keeps the selection
 * totals in the base-class fields totalCount and totalMemorySize as the user toggles items or the
 * select-all box. The clean button needs both overlay permission and accessibility. With both, it
 * calls startClean(false) at once; otherwise it runs a permission guide for just the missing ones
 * and starts cleaning once all are granted. While cleaning, EventBus events on the main thread are
 * forwarded to the bound memoryService. showCleanResult opens the success page with the selected
 * app count on Android O and above, or the selected size below it, and an empty list goes straight
 * to that page.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.CheckBox;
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
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.memory.adapter.MemoryAdapter;
import com.zennolix.privacy.free.module.memory.listener.MemoryItemListener;
import com.zennolix.privacy.free.module.memory.service.CleanMemoryWindowService;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内存深度清理列表
 */
public class MemoryDeepCleanActivity extends BaseDeepCleanActivity implements MemoryItemListener {

    @BindView(R.id.tv_app_num)
    TextView tvAppNum;
    @BindView(R.id.checkbox_all)
    ExpandClickCheckBox checkboxAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_acce_imme)
    TextView tvAcceImme;
    /**
     * Shows the amount last stored under "memory_size"; it is hidden on Android O and above, where
     * per-app sizes are not summed.
     */
    @BindView(R.id.tv_space)
    TextView tvSpace;

    /**
     * Created only when the list is non-empty, so it stays null on the early-exit path.
     */
    private MemoryAdapter memoryAdapter;
    /**
     * Sum of all listed app sizes, computed only below Android O; it stays 0 on O and above, so
     * select-all there sets totalMemorySize to 0.
     */
    private long totalSize = 0;
    /**
     * Holds the same MemoryBean objects MemoryCleaner returned, so setting isChecked here changes
     * those shared objects too.
     */
    private List<MemoryBean> memoryBeans = new ArrayList<>();

    /**
     * Created on the first permission prompt and reused with a new permission list on later
     * prompts.
     */
    private PermissionGuideHelper permissionGuideHelper;
    /**
     * 0 selects the memory-speed wording and result type 7, and any other value selects power
     * saving and type 8; it stays 0 without the extra.
     */
    private int fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_deepclean_layout);
        setGrayTheme();
        setTitle(R.string.deep_speed);
        skipDeepClean = true;
        ButterKnife.bind(this);
        // Guarded because EventBus rejects a second registration of the same subscriber;
        // registration is needed for cleanMemoryAnim and onForceDeepCleanFinish to receive events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion
                .POSITION_MEMORY_SHOW_DEEP_LIST);
    }

    private void initData() {
        if (null != getIntent() && getIntent().hasExtra("fromPage")) {
            fromPage = getIntent().getIntExtra("fromPage", 0);
        }
        // A null or empty result leaves memoryBeans empty and takes the early-exit branch below.
        List<MemoryBean> extra = MemoryCleaner.getInstance().getDeepCleanBeans();
        if (extra != null && extra.size() > 0) {
            memoryBeans.addAll(extra);
        }

        if (memoryBeans.isEmpty()) {
            // Nothing to clean, so the success page opens with the just-optimized text, and the
            // return skips adapter and listener setup.
            HandleSuccessBuilder.from(this)
                    .setTitle(getString(fromPage == 0 ? R.string.acce_memory : R.string.save_power))
                    .setType(fromPage == 0 ? 7 : 8)
                    .setDescription("Good")
                    .setButtonText("")
                    .setScore(3.57f)
                    .setExtraText(getString(R.string.just_optimized))
                    .start();
            return;
        }

        // Every app starts selected, which is why totalCount is set to the full size below.
        for (MemoryBean memoryBean : memoryBeans) {
            memoryBean.isChecked = true;
        }

        setMemoryBeans(memoryBeans);
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        memoryAdapter = new MemoryAdapter(this, memoryBeans, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(memoryAdapter);
        tvAcceImme.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);

        totalCount = memoryBeans.size();

        tvAppNum.setVisibility(View.VISIBLE);
        if (AppUtils.isOreoOrAbove()) {
            tvSpace.setVisibility(View.GONE);
        } else {
            // Below Android O the sizes are summed; for example, 120 and 80 give totalSize 200,
            // which also seeds totalMemorySize because all items start selected.
            for (MemoryBean memoryBean : memoryBeans) {
                totalSize += memoryBean.size;
            }
            // A negative sum is clamped so the selected size never starts below zero.
            if (totalSize < 0) {
                totalSize = 0;
            }

            // The label shows the value stored under "memory_size", not totalSize.
            tvSpace.setText(getString(R.string.just_released, SizeFormatter.getInstance().format(KeyValueCache.getInstance().getLongOrDefault("memory_size", 0L))));
            totalMemorySize = totalSize;
        }
        tvAppNum.setText(getString(R.string.num, memoryBeans.size()));
        // totalCount was just set to the list size, so the select-all box starts checked.
        checkboxAll.setChecked(totalCount == memoryBeans.size());
    }

    /**
     * Runs on the main thread for each cleaned app and logs its package and name with the current
     * cleanedCount as the index. With no service bound the event is dropped and cleanedCount does
     * not advance; a RemoteException is only printed and the count still advances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanMemoryAnim(MemoryBean memoryBean) {
    if (memoryService != null) {
        try {
            memoryService.logEvent(memoryBean.packageName, memoryBean.name, cleanedCount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        cleanedCount ++;
    }

    }

    /**
     * Passes the event's clean state to the service through setThreshold; nothing happens when no
     * service is bound, and a RemoteException is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent deepCleanFinishEvent) {

        if (memoryService != null) {
            try {
                memoryService.setThreshold(deepCleanFinishEvent.getCleanState());

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * BIND_AUTO_CREATE starts the window service if it is not running, and fromPage travels with
     * the intent so the service sees the same origin.
     */
    @Override
    public void bindCleanWindowService() {
        // 绑定清理动画悬浮窗服务
        Intent intent = new Intent(this, CleanMemoryWindowService.class);
        intent.putExtra("fromPage", fromPage);

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On Android O and above totalCount picks the string: 1 gives released_app_count with "1", and
     * 3 gives released_app_counts with "3". Below O, getFileSizeString splits the selected total,
     * the description joins both parts and the button shows only the first.
     */
    @Override
    public void showCleanResult() {
        if (AppUtils.isOreoOrAbove()) {
            HandleSuccessBuilder.from(this)
                    .setTitle(fromPage == 0 ? getString(R.string.acce_memory) : getString(R.string.save_power))
                    .setType(fromPage == 0 ? 7 : 8)
                    .setDescription(getString(totalCount > 1 ? R.string.released_app_counts : R.string.released_app_count, totalCount + ""))
                    .setButtonText(totalCount + "")
                    .setScore(3.57f)
                    .setExtraText(getString(R.string.suc_released))
                    .start();
        } else {
            String[] sizeSec = FileUtils.getFileSizeString(totalMemorySize);
            HandleSuccessBuilder.from(this)
                    .setTitle(fromPage == 0 ? getString(R.string.acce_memory) : getString(R.string.save_power))
                    .setType(fromPage == 0 ? 7 : 8)
                    .setDescription(sizeSec[0] + sizeSec[1])
                    .setButtonText(sizeSec[0])
                    .setScore(3.57f)
                    .setExtraText(getString(R.string.suc_released))
                    .start();
        }

    }

    /**
     * Select-all sets the totals to all or nothing instead of adding deltas. Checked gives
     * totalMemorySize = totalSize and totalCount = list size, unchecked sets both to 0, then every
     * item's flag is overwritten and the adapter is redrawn.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox_all) {
            boolean isChecked = ((CheckBox) v).isChecked();
            if (isChecked) {
                totalMemorySize = totalSize;
                totalCount = memoryBeans.size();
                checkboxAll.setChecked(true);
            } else {
                totalMemorySize = 0;
                totalCount = 0;
                checkboxAll.setChecked(false);
            }
            for (MemoryBean memoryBean : memoryBeans) {
                memoryBean.isChecked = isChecked;
            }
            memoryAdapter.notifyDataSetChanged();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The tap is recorded in analytics even when the guard below returns because nothing is
     * selected.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_acce_imme) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_DP_CLEAN);
            if (memoryBeans == null || memoryBeans.isEmpty() || totalCount == 0) {
                return;
            }
            boolean overlayPermission = OverlayPermission.getInstance().checkOverlayPermission();
            boolean accessibiliyEnabled = AccessibilityChecker.isAccessibilityEnabled(this);
            if (overlayPermission && accessibiliyEnabled) {

                startClean(false);
            } else {
                // The array is sized to the missing permissions only and filled in order 2 then 3.
                // Overlay granted with accessibility off gives [3]; both missing gives [2, 3].
                int[] permissions = new int[(overlayPermission ? 0 : 1) + (accessibiliyEnabled ? 0 : 1)];
                int index = 0;
                if (!overlayPermission) {
                    //未获取悬浮窗
                    permissions[index++] = 2;
                }

                if (!accessibiliyEnabled) {
                    //未获取无障碍
                    permissions[index++] = 3;
                }

                // A reused helper gets a fresh permission list, since the missing permissions can
                // differ between taps.
                if (permissionGuideHelper == null) {
                    permissionGuideHelper = PermissionGuideFactory.createHelper(this, permissions);
                } else {
                    permissionGuideHelper.resetConfig(PermissionGuideFactory.buildPermissionList(this, permissions));
                }
                // Cleaning starts only when the guide reports every permission granted; a partial
                // result does nothing.
                permissionGuideHelper.start(new IPSChangedListener() {
                    @Override
                    public void onStateChanged(int permissionType, boolean isSuc) {

                    }

                    @Override
                    public void onRequestFinished(boolean isAllSuc) {
                        if (isAllSuc) {
                            startClean(false);
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion
                                    .POSITION_MEMORY_DP_OPEN_ASSIS);
                        }
                    }
                });
            }
        } else {
            super.onNoDoubleClick(v);
        }
    }

    /**
     * Here totalSize is the toggled item's size and hides the field. With 5 apps all selected,
     * unchecking one gives totalCount 4, which is below 5, so select-all clears; checking it again
     * gives 5 and select-all is set.
     */
    @Override
    public void onCheckChanged(int position, boolean isChecked, long totalSize) {
        if (isChecked) {
            totalMemorySize += totalSize;
            totalCount++;
        } else {
            totalMemorySize -= totalSize;
            totalCount--;
        }

        if (totalCount <= 0) {
            checkboxAll.setChecked(false);
        } else if (totalCount < memoryBeans.size()) {
            checkboxAll.setChecked(false);
        } else {
            checkboxAll.setChecked(true);
        }
    }

    /**
     * Item clicks are ignored; only check changes affect the totals.
     */
    @Override
    public void onItemClick(MemoryBean memoryBean, int totalCount) {

    }

}
