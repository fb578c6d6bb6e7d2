/*
 * Main app-lock screen listing locked apps, suggested unlocked apps and other unlocked apps, each
 * group preceded by a header row. buildList queries the three groups off the main thread and swaps
 * them into appList on the UI thread. refreshList then updates the top text and the adapter. Every
 * lock toggle is gated on usage-stats permission and a password. The keep-alive service is started
 * or stopped according to whether any app is locked, both when permission is granted and whenever
 * the screen stops.
 */
package com.zennolix.privacy.free.module.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.bean.event.RefreshLockStateEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.applock.adapter.AppLockListAdapter;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.GlideUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockListActivity extends BaseTitleActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    @BindView(R.id.ll_add_ques)
    LinearLayout llAddQues;


    private AppLockListAdapter listAdapter;
    private AppLockManager appLockRepository;
    /**
     * Shared row list. Background work never touches it directly; all changes are posted to the UI
     * thread, where the adapter reads it.
     */
    final List<AppLockInfoBean> appList = new ArrayList<>();
    private PermissionGuideHelper permissionHelper3;
    private Dialog permissionDialog;
    /**
     * Count shown when nothing is locked yet. It is taken from the latest non-empty group among
     * locked and suggested apps.
     */
    int lockedCount = 0;
    /**
     * Number of locked apps, adjusted by one for each accepted toggle. A value above zero selects
     * the second description text.
     */
    int pendingCount = 0;

    public static void launch(Context context, boolean isFirstIn) {
        Intent intent = new Intent(context, AppLockListActivity.class);
        intent.putExtra("KEY_IS_FIRSTIN", isFirstIn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocklist_layout);

        setGrayTheme();
        setTitle(R.string.app_lock);
        setRightIconRes(R.drawable.icon_setting_black);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without usage-stats permission the dialog is prepared. With it, the keep-alive state is
        // reconciled on a background thread because hasLockedApps queries storage.
        checkPermission();
        appLockRepository = AppLockManager.getInstance();
        recyclerview.setLayoutManager(new WrapperLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        loadAppListAsync();
        this.setupQuestionTipAndSettingsIcon();
    }

    private void setupQuestionTipAndSettingsIcon() {
        // The tip row shows only while no secret question is set; onResume re-evaluates it.
        llAddQues.setVisibility(AppLockHelper.shouldShowSecretQuestionTip(0) ? View.VISIBLE : View.GONE);
        this.llAddQues.setOnClickListener(view -> onAddQuestionClick(view));
        // The settings icon stays hidden during first use until onshowDialog restores it.
        if (AppLockHelper.isFirstAppLock()) {
            setRightIconVisible(false);
        }
    }

    /**
     * Opens secret-question setup with 10, while openSecretQuestion passes 0.
     */
    private void onAddQuestionClick(View v) {
        SecretQuestionActivity.start(this, 10);
    }

    private void openSecretQuestion() {
        SecretQuestionActivity.start(this, 0);
    }

    private void checkPermission() {
        if (!PermissionUtils2.hasUsageStatsPermission()) {
            showPermissionDialog(false);
        } else {
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (AppLockManager.getInstance().hasLockedApps()) {
                        KeepAliveManager.getInstance().startKeepAlive(AppLockListActivity.this);
                    } else {
                        KeepAliveManager.getInstance().stopKeepAlive(AppLockListActivity.this);
                    }
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(LoadAppListEvent e) {
        if (e != null && e.getType() == 1) {
            refreshList();
        }
    }

    /**
     * Runs on the main thread and rebuilds the list after an app is uninstalled, so its row
     * disappears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent e) {
        if (e != null && e.getPkgName() != null) {
            refreshList();
        }
    }

    private void loadAppListAsync() {
        AppExecutors.getInstance().ioExecutor().execute(this::reloadAppList);
    }

    private void reloadAppList() {
        refreshList();
    }

    /**
     * Each non-empty group gets a header row whose type is passed to the AppLockInfoBean
     * constructor (3 locked, 1 suggested, 2 other). The group's last row is flagged, and the new
     * list replaces appList on the UI thread. Example: 2 locked and 3 suggested give 7 rows, with
     * pendingCount 2 and lockedCount 3.
     */
    private void buildList() {
        final List<AppLockInfoBean> rows = new ArrayList<>();
        List<AppLockInfoBean> locked = appLockRepository.getLockedApps();
        List<AppLockInfoBean> selects = appLockRepository.queryUnlockedSuggested(true);
        List<AppLockInfoBean> unselects = appLockRepository.queryUnlockedSuggested(false);
        pendingCount = locked.size();
        // each non-empty group is preceded by a section header item
        if (locked != null && locked.size() > 0) {
            rows.add(new AppLockInfoBean(3));
            locked.get(locked.size() - 1).setLastItem(true);
            lockedCount = locked.size();
            rows.addAll(locked);
        }
        if (selects != null && selects.size() > 0) {
            rows.add(new AppLockInfoBean(1));
            selects.get(selects.size() - 1).setLastItem(true);
            lockedCount = selects.size();
            rows.addAll(selects);
        }
        if (unselects != null && unselects.size() > 0) {
            rows.add(new AppLockInfoBean(2));
            unselects.get(unselects.size() - 1).setLastItem(true);
            rows.addAll(unselects);
        }
        runOnUiThread(() -> {
            appList.clear();
            appList.addAll(rows);
        });
    }

    /**
     * The swap posted by buildList is issued before this update. Whether queued from a background
     * thread or run at once on the main thread, the adapter therefore sees the new rows.
     */
    private void refreshList() {
        buildList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appList != null && appList.size() > 0) {
                    tvTopDesc.setVisibility(View.VISIBLE);
                    // Example: with 0 locked and 4 suggested, the first text shows 4. With 2
                    // locked, the second text shows 2.
                    if (pendingCount <= 0) {
                        tvTopDesc.setText(getString(R.string.app_need_protect_desc, lockedCount));
                    } else {
                        tvTopDesc.setText(getString(R.string.app_need_protect_desc2, pendingCount));
                    }
                    if (listAdapter == null) {
                        listAdapter = new AppLockListAdapter(AppLockListActivity.this, appList);
                        listAdapter.setSwitchListener(new AppLockListAdapter.OnLockToggleListener() {
                            @Override
                            public boolean onToggled(boolean open) {
                                // Returning false rejects the toggle when permission or a password
                                // is missing, after opening the dialog or password setup. An
                                // accepted toggle updates the count, rebuilds the list from
                                // storage and posts a refresh event.
                                if (!PermissionUtils2.hasUsageStatsPermission()) {
                                    showPermissionDialog(true);
                                    return false;
                                } else {
                                    if (!AppLockHelper.hasPassword()) {
                                        AppLockSettingActivity.startPage(AppLockListActivity.this, 0, null);
                                        return false;
                                    } else {
                                        if (open) {
                                            pendingCount++;
                                        } else {
                                            pendingCount--;
                                        }
                                        tvTopDesc.setText(getString(R.string.app_need_protect_desc2, pendingCount));
                                        refreshList();
                                        EventBus.getDefault().post(new RefreshLockStateEvent());

                                        return true;
                                    }
                                }
                            }
                        });
                        recyclerview.setAdapter(listAdapter);

                    } else {
                        listAdapter.setAppList(appList);
                    }
                }
            }
        });
    }

    /**
     * Builds the permission dialog; pendingLock records whether it came from a lock toggle (true)
     * or the startup check (false).
     */
    private void showPermissionDialog(boolean pendingLock) {
        permissionDialog = DialogFactory.createCommonDialog(this, getString(R.string.apply_permission),
                0, getString(R.string.usagepermission_desc), getString(R.string.open_ass), getString(R.string.cancel_text), v -> requestPermission(pendingLock, v), null);
    }

    private void requestPermission(boolean pendingLock, View v) {
        if (permissionHelper3 == null) {
            permissionHelper3 = PermissionGuideFactory.createHelper(this, 0);
        }
        permissionHelper3.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int ruleType, boolean result) {
            }

            @Override
            public void onRequestFinished(boolean result) {
                if (result) {
                    // Password setup opens only when the request came from a toggle. Keep-alive is
                    // reconciled after any successful grant, using the application context because
                    // the work runs on another thread.
                    if (pendingLock) {
                        if (!AppLockHelper.hasPassword()) {
                            AppLockSettingActivity.startPage(AppLockListActivity.this, 0, null);
                        }
                    }
                    AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (AppLockManager.getInstance().hasLockedApps()) {
                                KeepAliveManager.getInstance().startKeepAlive(getApplicationContext());
                            } else {
                                KeepAliveManager.getInstance().stopKeepAlive(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Reconciled at every stop: keep-alive runs only with usage-stats permission and at least
        // one locked app, and is stopped in every other case.
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils2.hasUsageStatsPermission()) {
                    if (AppLockManager.getInstance().hasLockedApps()) {
                        KeepAliveManager.getInstance().startKeepAlive(getApplicationContext());
                    } else {
                        KeepAliveManager.getInstance().stopKeepAlive(getApplicationContext());
                    }
                } else {
                    KeepAliveManager.getInstance().stopKeepAlive(getApplicationContext());
                }
            }
        });
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissDialog(permissionDialog);
        super.onDestroy();
        GlideUtils.clearGlideMemory(this);
    }

    /**
     * The right text and the right icon both open the modify page with fromPage 0.
     */
    @Override
    public void onClickRightTxt(View v) {
        Intent intent = new Intent(this, AppLockModifyActivity.class);
        intent.putExtra("fromPage", 0);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onshowDialog(GlobalEvent event) {
        // On a GlobalEvent with what 9, the settings icon hidden during first use is shown again
        // and secret-question setup opens.
        if (event.what == 9) {
            setRightIconVisible(true);
            openSecretQuestion();
        }

    }

    @Override
    public void onClickRightIcon(View v) {
        super.onClickRightIcon(v);
        Intent intent = new Intent(this, AppLockModifyActivity.class);
        intent.putExtra("fromPage", 0);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, so the tip row hides after a secret question has been set
        // elsewhere.
        llAddQues.setVisibility(AppLockHelper.shouldShowSecretQuestionTip(0) ? View.VISIBLE : View.GONE);
    }
}
