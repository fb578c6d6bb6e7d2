/*
 * Shows the running processes held by MemoryCleaner as a checkable list, keeps a running count and
 * byte total of the checked entries, and starts a memory clean from the accelerate button.
 * onCreate builds the list and asks MemoryManager for memory info. onInfoLoaded then fills the
 * header with a size or a percent, and refreshMemoryDisplay lowers the notification's memory
 * figure. When overlay and accessibility are both granted, the button cleans the checked entries
 * on a background thread and calls startClean; otherwise a dialog, shown at most once a day, leads
 * to the permission guide or to MemorySpeedActivity. totalCount and totalMemorySize belong to the
 * base class and must be adjusted on every check, uncheck and removal.
 */
package com.zennolix.privacy.free.module.memory;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.NoxMemoryInfo;
import com.zennolix.privacy.free.bean.event.CleanMemoryEvent;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.memory.adapter.MemoryAdapter;
import com.zennolix.privacy.free.module.memory.listener.MemoryActionListener;
import com.zennolix.privacy.free.module.memory.listener.MemoryInfoListener;
import com.zennolix.privacy.free.module.memory.listener.MemoryItemListener;
import com.zennolix.privacy.free.module.memory.view.CleanAnimationView;
import com.zennolix.privacy.free.module.memory.dialog.WhiteListDialogFragment;
import com.zennolix.privacy.free.module.memory.info.MemoryManager;
import com.zennolix.privacy.free.module.memory.service.CleanMemoryWindowService;
import com.zennolix.privacy.free.module.notice.NotificationHelper;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list's item and check listener, the memory-info callback and the permission-guide
 * callback, so the adapter, MemoryManager and the guide all report back into this one instance.
 */
public class ManageMemoryActivity extends BaseDeepCleanActivity implements MemoryItemListener, MemoryInfoListener, IPSChangedListener {

    @BindView(R.id.tv_memory_size)
    TextView tvMemorySize;
    @BindView(R.id.tv_app_num)
    TextView tvAppNum;
    @BindView(R.id.tv_acce_imme)
    TextView tvAcceImme;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.checkbox_all)
    ExpandClickCheckBox checkBoxAll;

    /**
     * Sum of the sizes of every listed process. It is filled only below Android O in onInfoLoaded
     * and shrinks as items are removed, and select-all copies it into totalMemorySize.
     */
    private long totalMemorySize2 = 0;
    /**
     * Snapshot of that sum at load time. showCleanResult falls back to it when totalMemorySize has
     * dropped to zero or below.
     */
    private long initialTotalSize = 0;
    private MemoryAdapter memoryAdapter;
    /**
     * From Android O on, the header shows a percent; below O it shows a byte size.
     */
    private boolean isAndroidOAndAbove;
    private Dialog cleanDialog;
    /**
     * A fraction that is multiplied by 100 and rounded wherever it is shown. It stays 0 until
     * onInfoLoaded, and updateMemoryNotice does nothing while it is 0.
     */
    private float memoryPercent = 0;
    /**
     * Created on the first deep-clean choice and reused afterwards through resetConfig.
     */
    private PermissionGuideHelper permissionGuideHelper;
    /**
     * List size when info was loaded. On Oreo and above, showCleanResult reports this count if
     * totalCount is 0.
     */
    private int appCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_memory_layout);
        ButterKnife.bind(this);
        // The guard avoids a second register call, which EventBus rejects with an exception for an
        // already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setGrayTheme();
        setTitle(R.string.acce_memory);
        isAndroidOAndAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        initRecyclerView();
        setClickListeners();
    }

    private void setClickListeners() {
        tvAcceImme.setOnClickListener(this);
        checkBoxAll.setOnClickListener(this);
    }

    private void initRecyclerView() {
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        // The adapter is given the same list instance that MemoryCleaner holds, so every removal
        // from that list below is followed by an adapter notify call.
        memoryAdapter = new MemoryAdapter(this, MemoryCleaner.getInstance().getProcessBeans(), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(memoryAdapter);
        // Every process starts counted as checked.
        totalCount = MemoryCleaner.getInstance().getProcessBeans().size();
        // The result comes back through onInfoLoaded.
        MemoryManager.getInstance().loadMemoryInfo(true, this);
        // Unless loadMemoryInfo changes the list during the call, this compares the size just
        // stored with itself, so select-all starts checked.
        checkBoxAll.setChecked(totalCount == MemoryCleaner.getInstance().getProcessBeans().size());
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_SHOW_LIST);
        tvMemorySize.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
    }


    @Override
    public void onClick(View v) {
        // Select-all resets the totals rather than adjusting them. Checking copies
        // totalMemorySize2, which stays 0 on Android O and above, plus the full count. Unchecking
        // zeroes both.
        if (v.getId() == R.id.checkbox_all) {
            boolean isChecked = ((CheckBox) v).isChecked();
            if (isChecked) {
                totalMemorySize = totalMemorySize2;
                totalCount = MemoryCleaner.getInstance().getProcessBeans().size();
                checkBoxAll.setChecked(true);
            } else {
                totalMemorySize = 0;
                totalCount = 0;
                checkBoxAll.setChecked(false);
            }
            // Writes the new flag into every bean so the rows match the box after the redraw.
            Iterator<MemoryBean> iterator = MemoryCleaner.getInstance().getProcessBeans().iterator();
            while (iterator.hasNext()) {
                iterator.next().isChecked = isChecked;
            }
            memoryAdapter.notifyDataSetChanged();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_acce_imme) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_CLEAN);
            // Stops with a toast when the list is missing, empty or has nothing checked.
            if (MemoryCleaner.getInstance().getProcessBeans() == null || MemoryCleaner.getInstance().getProcessBeans().isEmpty() || totalCount == 0) {
                ToastUtils.show(R.string.deepclean_toast_no_check);
                return;
            }

            //对用户进行权限的检测
            if (OverlayPermission.getInstance().isOverlayRestricted()) {
                // When overlay use is restricted, the permission checks are skipped and the
                // ordinary speed screen is used.
                goToSpeedActivity();
                return;
            }
            final boolean isOverlayGranted = OverlayPermission.getInstance().checkOverlayCapability();
            final boolean isAccessGranted = AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
            if (isOverlayGranted && isAccessGranted) {
                //如果已经开了无障碍和悬浮窗
                updateMemoryNotice(totalCount);
                //直接开始清理
                AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryCleaner.getInstance().cleanChecked();
                    }
                });
                startClean(false);
            } else {
                // "memorydialog" holds the time of the last dialog choice. The default 0 makes the
                // dialog appear the first time. 24*60*60*1000 is 86,400,000 ms, so a choice made
                // 10 hours ago skips the dialog and goes straight to the speed screen.
                long currentTimeMillis = KeyValueCache.getInstance().getLongOrDefault("memorydialog", 0);
                if (System.currentTimeMillis() - currentTimeMillis > 24 * 60 * 60 * 1000) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_SHOW_CLEAN_DIALOG);
                    // The first button leads to the permission guide and the second to the
                    // ordinary speed screen. Both record the time, which suppresses the dialog for
                    // a day.
                    cleanDialog = DialogFactory.createSmallDialog(this, getString(R.string.deep_speed), 0,
                            getString(R.string.deep_clean_des_dialog), "", getString(R.string.deep_speed_btn)
                            , getString(R.string.ordinary_speed), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_DEEP_CLEAN);
                                    KeyValueCache.getInstance().putLong("memorydialog", System.currentTimeMillis());
                                    //只放入尚未开启的权限类型
                                    int[] type = new int[(isOverlayGranted ? 0 : 1) + (isAccessGranted ? 0 : 1)];
                                    int index = 0;
                                    if (!isOverlayGranted) {
                                        type[index++] = 2;
                                    }
                                    if (!isAccessGranted) {
                                        // index is not advanced because this is always the last
                                        // slot.
                                        type[index] = 3;
                                    }
                                    if (permissionGuideHelper == null) {
                                        permissionGuideHelper = PermissionGuideFactory.createHelper(ManageMemoryActivity.this, type);
                                    } else {
                                        permissionGuideHelper.resetConfig(PermissionGuideFactory.buildPermissionList(ManageMemoryActivity.this, type));
                                    }
                                    if (permissionGuideHelper != null) {
                                        // The guide is started with this activity;
                                        // onRequestFinished, its IPSChangedListener callback,
                                        // rechecks both permissions afterwards.
                                        permissionGuideHelper.start(ManageMemoryActivity.this);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goToSpeedActivity();
                                    KeyValueCache.getInstance().putLong("memorydialog", System.currentTimeMillis());
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_ORDI_CLEAN);
                                }
                            }, false);
                } else {
                    goToSpeedActivity();
                }
            }
        } else {
            super.onNoDoubleClick(v);
        }
    }

    /**
     * 统一跳转到清理中的页面
     */
    private void goToSpeedActivity() {
        logCleanStats();
        updateMemoryNotice(1);
        Intent intent = new Intent(this, MemorySpeedActivity.class);
        intent.putExtra("cleanNum", totalCount);
        intent.putExtra("cleanSize", totalMemorySize);
        startActivity(intent);
        finish();
    }

    /**
     * 按清理的进程数占总进程数的比例，减少通知栏显示的内存百分比
     */
    private void updateMemoryNotice(int cleanAppCount) {
        //如果开启了通知栏的话，那么我们需要 看打开多少个内存进行减少多少
        if (memoryPercent != 0 && NotificationHelper.isNoticeEnabled()) {
            int percent = Math.round(memoryPercent * 100);
            float factor = 1.0f * cleanAppCount / MemoryCleaner.getInstance().getProcessBeans().size();
            int reduceMemory = (int) (percent * (1 - (factor) / 2));
            //进行重新赋值
            memoryPercent = reduceMemory / 100.0f;
            if (reduceMemory <= 0) {
                NotificationHelper.setMemoryUsage(percent / 2);
            } else {
                NotificationHelper.setMemoryUsage(reduceMemory);
            }
            NotificationHelper.refreshNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
        if (memoryService != null) {
            try {
                memoryService.setThreshold(event.getCleanState());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanMemoryAnim(MemoryBean bean) {
        if (memoryService != null) {
            try {
                memoryService.logEvent(bean.packageName, bean.name, cleanedCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            cleanedCount++;
        }
    }

    @Override
    public void bindCleanWindowService() {
        Intent intent = new Intent(this, CleanMemoryWindowService.class);
        // BIND_AUTO_CREATE creates the window service if it is not already running.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void showCleanResult() {
        // Skips everything once the activity is finishing or destroyed, so no result screen is
        // launched from a dead activity.
        if (!isFinishing() && !isDestroyed()) {
            if (AppUtils.isOreoOrAbove()) {
                // On Oreo and above the result is a count. A count of 0, as when onResume finds
                // the list empty, falls back to appCount, and any count above 1 picks the plural
                // string.
                if (totalCount == 0) {
                    totalCount = appCount;
                }
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.acce_memory))
                        .setType(7)
                        .setDescription(getString(totalCount > 1 ? R.string.released_app_counts : R.string.released_app_count, "" + totalCount))
                        .setButtonText("" + totalCount)
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .start();
            } else {
                // Below Oreo the result is a size, split into a number part and a suffix part.
                if (totalMemorySize <= 0) {
                    totalMemorySize = initialTotalSize;
                }
                String[] sizeString = FileUtils.getFileSizeString(totalMemorySize);
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.acce_memory))
                        .setType(7)
                        .setDescription(sizeString[0] + sizeString[1])
                        .setButtonText(sizeString[0])
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .start();
            }
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLEAN_SUC);
        }
    }

    /**
     * 选中状态改变
     */
    @Override
    public void onCheckChanged(int position, boolean isChecked, long size) {
        // Adds or subtracts the row's size and count. Select-all is set only when the count
        // reaches the list size: with 3 of 4 checked, checking the fourth makes 4 equal 4 and
        // ticks the box.
        if (isChecked) {
            totalMemorySize += size;
            ++totalCount;
        } else {
            totalMemorySize -= size;
            --totalCount;
        }
        if (totalCount <= 0) {
            //没有处于选中
            checkBoxAll.setChecked(false);
        } else {
            //等于才是全选
            if (totalCount < MemoryCleaner.getInstance().getProcessBeans().size()) {
                checkBoxAll.setChecked(false);
            } else {
                checkBoxAll.setChecked(true);
            }
        }
    }

    /**
     * Left empty; check handling happens in onCheckChanged.
     */
    @Override
    public void onStateChanged(int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(MemoryBean model, int position) {
        // An exception while showing the dialog is recorded as an analytics event with an empty
        // bundle instead of crashing. The click is still tracked afterwards.
        try {
            showWhiteListDialog(model, position);
        } catch (Exception ex) {
            Bundle bundle = new Bundle();
            AnalyticsManager.getInstance().trackEvent("showDialogFragment", bundle);
        }
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_DP_CLICK_ITEM);
    }

    private void showWhiteListDialog(final MemoryBean memoryBean, final int position) {
        // 弹出dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog already tagged "dialog" blocks a second one on repeated taps. The transaction
        // begun above is simply never committed in that case.
        if (getFragmentManager().findFragmentByTag("dialog") != null) {
            return;
        }

        // Back-stack entry lets the back key close the dialog.
        ft.addToBackStack(null);
        WhiteListDialogFragment dialogFragment = WhiteListDialogFragment.newInstance(memoryBean);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Custome_Dialog);
        dialogFragment.show(ft, "dialog");
        dialogFragment.setListener(new MemoryActionListener() {
            @Override
            public void onSelect(final MemoryBean model) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_DP_ADD_IGNORE);
                // The database insert runs off the main thread. Any insert error is ignored, and
                // the entry is still removed from the list afterwards.
                AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryBeanDao memoryBeanDao = GreenDaoManager.getInstance().getMemoryDao();
                        try {
                            memoryBeanDao.insert(model);
                        } catch (Exception e) {

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //添加到白名单后从列表中移除
                                MemoryCleaner.getInstance().getDeepCleanBeans().remove(model);
                                MemoryCleaner.getInstance().getProcessBeans().remove(model);
                                // Only a checked entry was counted in the totals, so only then are
                                // they reduced.
                                if (model.isChecked) {
                                    totalMemorySize -= model.size;
                                    --totalCount;
                                }
                                tvAppNum.setText(getString(R.string.memory_running_app_num, MemoryCleaner.getInstance().getProcessBeans().size()));
                                if (!isAndroidOAndAbove) {
                                    totalMemorySize2 = totalMemorySize2 - model.size;
                                    String[] sizeString = FileUtils.getFileSizeString(totalMemorySize2);
                                    tvMemorySize.setText(TextFormatUtils.applyRelativeSizeSpan(sizeString[0] + sizeString[1], sizeString[1], 0.5f));
                                }
                                if (totalCount <= 0) {
                                    checkBoxAll.setChecked(false);
                                }
                                // Notifying the removal plus the range after it rebinds the
                                // shifted rows. Example: 5 rows, remove at 2, 4 remain, so rows 2
                                // to 3 are rebound.
                                memoryAdapter.notifyItemRemoved(position);
                                memoryAdapter.notifyItemRangeChanged(position, MemoryCleaner.getInstance().getProcessBeans().size() - position);
                            }
                        });
                    }
                });
            }

            @Override
            public void onDeselect(final MemoryBean model) {
                // Removes the entry at once and cleans that one process. With accessibility on,
                // cleanSingle runs in the background, the entry leaves the deep-clean list there,
                // and startClean(true) runs. Otherwise the bean is handed to MemorySpeedActivity
                // and this screen stays open.
                CleanAnimationView.defaultIcon = model.icon;
                MemoryCleaner.getInstance().getProcessBeans().remove(model);
                if (model.isChecked) {
                    totalMemorySize -= model.size;
                    --totalCount;
                }
                tvAppNum.setText(getString(R.string.memory_running_app_num, MemoryCleaner.getInstance().getProcessBeans().size()));
                if (!isAndroidOAndAbove) {
                    totalMemorySize2 = totalMemorySize2 - model.size;
                    String[] sizeString = FileUtils.getFileSizeString(totalMemorySize2);
                    tvMemorySize.setText(TextFormatUtils.applyRelativeSizeSpan(sizeString[0] + sizeString[1], sizeString[1], 0.5f));
                }
                if (totalCount <= 0) {
                    checkBoxAll.setChecked(false);
                }
                memoryAdapter.notifyDataSetChanged();
                // currentBean records the entry being cleaned for the base class.
                currentBean = model;
                boolean isAccessibilityOpen = AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
                if (isAccessibilityOpen) {
                    AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            //去杀死这个进程
                            MemoryCleaner.getInstance().cleanSingle(model);
                            MemoryCleaner.getInstance().getDeepCleanBeans().remove(model);
                        }
                    });
                    startClean(true);
                } else {
                    Intent intent = new Intent(ManageMemoryActivity.this, MemorySpeedActivity.class);
                    intent.putExtra("memoryBean", model);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty list, whether everything was cleaned, whitelisted or nothing was found, goes
        // straight to the result and closes this screen.
        if (MemoryCleaner.getInstance().getProcessBeans().size() == 0) {
            showCleanResult();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the clean dialog with the activity.
        dismissDialog(cleanDialog);
    }

    @Override
    public void onRequestFinished(boolean isSuccess) {
        // isSuccess is not used; the live permission states decide. Both granted starts the clean
        // as in onNoDoubleClick. Otherwise the ordinary path runs and the dialog time is stored.
        final boolean isOverlayGranted = OverlayPermission.getInstance().checkOverlayCapability();
        final boolean isAccessGranted = AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
        if (isOverlayGranted && isAccessGranted) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_OPEN_ASSIS);
            //如果已经开了无障碍和悬浮窗
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MemoryCleaner.getInstance().cleanChecked();
                }
            });
            startClean(false);
            //直接开始清理
            updateMemoryNotice(totalCount);
        } else {
            goToSpeedActivity();
            KeyValueCache.getInstance().putLong("memorydialog", System.currentTimeMillis());
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_ORDI_CLEAN);
        }
    }

    @Override
    public void onInfoLoaded(NoxMemoryInfo noxMemoryInfo) {

        // Below Android O the sizes are summed with +=, starting from the field's value of 0.
        // Because every entry starts checked, totalMemorySize and initialTotalSize are both set to
        // the full sum.
        memoryPercent = noxMemoryInfo.percent;
        if (isAndroidOAndAbove) {
            tvAppNum.setText(getString(R.string.memory_running_app_num, MemoryCleaner.getInstance().getProcessBeans().size()));
        } else {
            for (MemoryBean model : MemoryCleaner.getInstance().getProcessBeans()) {
                totalMemorySize2 += model.size;
            }
            String[] sizeString = FileUtils.getFileSizeString(totalMemorySize2);
            tvMemorySize.setText(TextFormatUtils.applyRelativeSizeSpan(sizeString[0] + sizeString[1], sizeString[1], 0.5f));
            totalMemorySize = totalMemorySize2;
            tvAppNum.setText(getString(R.string.memory_running_app_num, MemoryCleaner.getInstance().getProcessBeans().size()));
            initialTotalSize = totalMemorySize2;
        }
        // Captured after the header is filled, so it is the count shown to the user.
        appCount = MemoryCleaner.getInstance().getProcessBeans().size();
        refreshMemoryDisplay();
    }

    private void refreshMemoryDisplay() {
        // This local is MemoryCleaner's counter, not the field incremented in cleanMemoryAnim. A
        // value of -1 halves the stored percent. A positive value scales it by the share of
        // processes already killed. Any other value leaves the percent unchanged.
        int cleanedCount = MemoryCleaner.getInstance().cleanedCount;
        if (cleanedCount == -1) {
            memoryPercent = memoryPercent / 2;
            int percent = Math.round(memoryPercent * 100);
            if (NotificationHelper.isNoticeEnabled()) {
                if (percent <= 0) {
                    NotificationHelper.setMemoryUsage(percent / 2);
                } else {
                    NotificationHelper.setMemoryUsage(percent);
                }
                NotificationHelper.refreshNotification();
            }
        } else if (cleanedCount > 0) {
            //已杀死的进程m占总进程数n(m + 列表中剩余进程)的比例为m/n，剩余内存占比按 percent*(1-m/n/2) 计算
            int percent = Math.round(memoryPercent * 100);
            // Example: 2 killed and 6 left gives factor 2/8 = 0.25; percent 80 becomes
            // (int)(80*0.875) = 70, and memoryPercent is stored as 0.7.
            float factor = ((float) cleanedCount) / (cleanedCount + MemoryCleaner.getInstance().getProcessBeans().size());
            int reduceMemory = (int) (percent * (1 - factor / 2));
            //进行重新赋值
            memoryPercent = reduceMemory / 100.0f;
            if (NotificationHelper.isNoticeEnabled()) {
                if (reduceMemory <= 0) {
                    NotificationHelper.setMemoryUsage(percent / 2);
                } else {
                    NotificationHelper.setMemoryUsage(reduceMemory);
                }
                NotificationHelper.refreshNotification();
            }
        } else {
            int percent = Math.round(memoryPercent * 100);
            if (NotificationHelper.isNoticeEnabled()) {
                if (percent <= 0) {
                    NotificationHelper.setMemoryUsage(percent / 2);
                } else {
                    NotificationHelper.setMemoryUsage(percent);
                }
                NotificationHelper.refreshNotification();
            }
        }
        // From Android O on, the header shows the rounded percent with "%" at half size.
        if (isAndroidOAndAbove) {
            String percent = Math.round(memoryPercent * 100) + "%";
            tvMemorySize.setText(TextFormatUtils.applyRelativeSizeSpan(percent, "%", 0.5F));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CleanMemoryEvent event) {
    }
}
