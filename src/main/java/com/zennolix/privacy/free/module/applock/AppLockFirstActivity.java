/*
 * Walks a first-time user through choosing apps to lock. A background load fills appList with the
 * suggested unlocked apps (pre-checked) followed by the rest, and the adapter is built once the
 * header image has been measured. Switch callbacks keep checkedCount in step with the checks. The
 * encrypt button then requires usage-stats permission and a password before the tip dialog locks
 * every checked app. Locking can also be triggered by a GlobalEvent posted from elsewhere, after
 * which the screen finishes.
 */
package com.zennolix.privacy.free.module.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.bean.event.RefreshLockStateEvent;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.adapter.AppLockHeaderAdapter;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.GlideUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockFirstActivity extends BaseTitleActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_encrypt_im)
    TextView textEncryptIm;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    
    /**
     * Rows handed to the adapter, suggested apps first. It is filled once by loadLists and then
     * mutated through the checks the adapter toggles.
     */
    private List<AppLockInfoBean> appList = new ArrayList<>();
    private AppLockHeaderAdapter selectAdapter;
    private AppLockManager appLockRepository;
    private PermissionGuideHelper permissionHelper2;
    private Dialog guideDialog;
    /**
     * Vertical offset in pixels passed to the adapter. It stays 0 until the header image has been
     * laid out and measured.
     */
    private int listOffset = 0;
    private Dialog tipDialog;
    /**
     * Number of rows currently checked. loadLists seeds it from the suggested group and the switch
     * listener adjusts it by one per toggle.
     */
    int checkedCount = 0;

    /**
     * Puts the first-entry flag under KEY_IS_FIRSTIN and starts the screen from any context.
     */
    public static void launch(Context context, boolean isFirstIn) {
        Intent intent = new Intent(context, AppLockFirstActivity.class);
        intent.putExtra("KEY_IS_FIRSTIN", isFirstIn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_first_layout);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setDarkTheme();
        setTitle(R.string.app_lock);
        this.setupAppList();
        this.setupClickListeners();
    }

    private void setupAppList() {
        // The fingerprint variant of the background image is chosen only on API 23 or higher with
        // fingerprint hardware present.
        if (Build.VERSION.SDK_INT >= 23) {
            if (new FingerprintHelper(this).hasFingerprintHardware()) {
                ivBg.setImageResource(R.drawable.bg_applock_first_finger);
            }
        }
        // Posting defers the read until after layout, when getHeight returns the real height.
        // Example: a 600 px image, 50 dp converted to 150 px and a 72 px status bar give an offset
        // of 822.
        ivBg.post(new Runnable() {
            @Override
            public void run() {
                listOffset = ivBg.getHeight() + DensityUtils.dpToPx(50.0F) + ScreenUtils.getStatusBarHeight();
            }
        });
        appLockRepository = AppLockManager.getInstance();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        loadAppList();
    }

    private void setupClickListeners() {
        textEncryptIm.setOnClickListener(this);
    }

    /**
     * Runs on an EventBus background thread when the app list finishes loading (type 1), so the
     * rows are built even if the first query ran too early.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(LoadAppListEvent e) {
        if (e != null && e.getType() == 1) {
            loadLists();
        }
    }

    private void loadAppList() {
        AppExecutors.getInstance().ioExecutor().execute(this::reloadAppList);
    }

    private void reloadAppList() {
        loadLists();
    }

    /**
     * Synchronized so the io-executor load and the event-driven load cannot fill the list twice.
     * Whichever runs second sees a non-empty list and returns. Example: 3 suggested and 5 other
     * apps give 8 rows with the first 3 checked and checkedCount 3.
     */
    private synchronized void loadLists() {
        if (appList.size() > 0) {
            return;
        }
        List<AppLockInfoBean> selects = appLockRepository.queryUnlockedSuggested(true);
        List<AppLockInfoBean> unselects = appLockRepository.queryUnlockedSuggested(false);
        if (selects != null && selects.size() > 0) {
            for (AppLockInfoBean info : selects) {
                info.setChecked(true);
            }
            checkedCount = selects.size();
            appList.addAll(selects);
        }
        if (unselects != null && unselects.size() > 0) {
            appList.addAll(unselects);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textEncryptIm.setText(getString(R.string.encrypt_im_app, checkedCount));
                // If the list finishes before the header is measured, the offset is computed in a
                // post so the adapter never receives 0.
                if (listOffset > 0) {
                    setupAdapter();
                } else {
                    // header height not measured yet, wait for layout
                    ivBg.post(new Runnable() {
                        @Override
                        public void run() {
                            listOffset = ivBg.getHeight() + DensityUtils.dpToPx(50.0F) + ScreenUtils.getStatusBarHeight();
                            setupAdapter();
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the adapter on the first call and afterwards only hands it the same list again.
     */
    private void setupAdapter() {
        if (appList != null && appList.size() > 0) {
            if (selectAdapter == null) {
                selectAdapter = new AppLockHeaderAdapter(this, appList, listOffset, checkedCount);
                selectAdapter.setSwitchListener(new AppLockHeaderAdapter.OnSwitchListener() {
                    @Override
                    public boolean onSwitchChanged(boolean isChecked) {
                        // Counts are adjusted before display. Example: with 3 checked, turning one
                        // on shows 4 and turning one off shows 2. Returning true accepts the
                        // switch.
                        textEncryptIm.setText(getString(R.string.encrypt_im_app, isChecked ? ++checkedCount : --checkedCount));
                        return true;
                    }
                });
                recyclerview.setAdapter(selectAdapter);

            } else {
                selectAdapter.setAppList(appList);
            }
        }
    }
    /**
     * Builds the usage-permission dialog; its listener carries onCheck through to
     * requestPermission.
     */
    private void showPermissionDialog(boolean onCheck) {
        guideDialog = DialogFactory.createCommonDialog(this, getString(R.string.apply_permission),
                0, getString(R.string.usagepermission_desc), getString(R.string.open_ass), getString(R.string.cancel_text),
                v -> requestPermission(onCheck, v), null);
    }

    /**
     * The guide helper is created on first use and reused. On success with onchecked, the user
     * goes to password setup if there is no password, otherwise to the tip dialog; a failed
     * request does nothing.
     */
    private void requestPermission(boolean onchecked, View v) {
        if (permissionHelper2 == null) {
            permissionHelper2 = PermissionGuideFactory.createHelper(this, 0);
        }
        permissionHelper2.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int ruleType, boolean result) {
            }

            @Override
            public void onRequestFinished(boolean result) {
                if (result) {
                    if (onchecked) {
                        if (!AppLockHelper.hasPassword()) {
                            AppLockSettingActivity.startPage(AppLockFirstActivity.this, 0, null);
                        } else {
                            showTipDialog();
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The guide dialog is dismissed before super.onDestroy so it is not left attached to a
        // destroyed window.
        dismissDialog(guideDialog);
        super.onDestroy();
        GlideUtils.clearGlideMemory(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // With nothing checked only a toast is shown. Otherwise permission is checked first, then
        // the password, and the tip dialog appears only when this is the first app-lock use.
        if (v.getId() == R.id.tv_encrypt_im) {
            if (checkedCount > 0) {
                boolean isFirtIn = AppLockHelper.isFirstAppLock();
                if (!PermissionUtils2.hasUsageStatsPermission()) {
                    showPermissionDialog(true);
                } else {
                    if (!AppLockHelper.hasPassword()) {
                        AppLockSettingActivity.startPage(this, 0, null);
                    } else {
                        if (isFirtIn) {
                            showTipDialog();
                        }
                    }
                }
            } else {
                ToastUtils.show(getString(R.string.please_select_protect_app));
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveLockedApp(GlobalEvent event) {
        // On a GlobalEvent with what 9, every checked row with a non-empty package name is locked,
        // listeners are told to refresh, and the screen closes.
        if (event.what == 9) {
            for (AppLockInfoBean info:appList){
                if (info.isChecked() && !TextUtils.isEmpty(info.getPackageName())) {
                    AppLockManager.getInstance().setLocked(info.getPackageName(), true);
                }
            }
            EventBus.getDefault().post(new RefreshLockStateEvent());
            finish();
        }

    }

    private void showTipDialog() {
        // The dialog is built once and cached. Its click handler reads appList when clicked, so it
        // locks whatever is checked at that moment.
        if (tipDialog == null) {
            tipDialog = DialogFactory.createTipDialog(this, getString(R.string.tip), AppLockHelper.getFirstUseTip(this, 0), getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (AppLockInfoBean info:appList){
                        if (info.isChecked() && !TextUtils.isEmpty(info.getPackageName())) {
                            AppLockManager.getInstance().setLocked(info.getPackageName(), true);
                        }
                    }
                    // After locking, first use is marked done. The user is sent to secret-question
                    // setup (request code 17) when none exists, otherwise to the app list, and
                    // this screen finishes.
                    AppLockHelper.markFirstUseDone(0);
                    EventBus.getDefault().post(new RefreshLockStateEvent());
                    if (!AppLockHelper.hasSecretQuestion()) {
                        SecretQuestionActivity.startForResult(AppLockFirstActivity.this, 0, 17);
                    } else {
                        AppLockListActivity.launch(AppLockFirstActivity.this, true);
                    }
                    finish();
                }
            }, false);
        }
        // Not showing on a finishing activity or while already visible prevents window errors and
        // duplicate dialogs.
        if (!isActivityAlive() || tipDialog.isShowing()) {
            return;
        }
        tipDialog.show();
    }

}
