/*
 * Settings screen for the security-message feature, with two persisted switches stored in
 * KeyValueCache (security messages and IM encryption) and a list of apps split into enabled and
 * disabled groups. The stored flags are read into the switches on create and on each return to the
 * foreground. A click toggles a switch, writes the flag back, calls NotificationHelper.refresh and
 * recomputes the settings icon and the add-question row through updateViewState. The app list is
 * built off the main thread from NotificationAppManager and handed to the adapter on the UI
 * thread. It is rebuilt when an adapter switch changes and when certain EventBus events arrive.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.AppLockModifyActivity;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.securitymsg.adapter.AppSwitchAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.GlideUtils;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityMsgSettingActivity extends BaseTitleActivity {

    @BindView(R.id.tv_switch_security_msg)
    TextView tvSwitchSecurityMsg;
    @BindView(R.id.switch_button_security_msg)
    CommonSwitchButton switchButtonSecurityMsg;
    @BindView(R.id.tv_encrypt_im)
    TextView tvEncryptIm;
    @BindView(R.id.switch_button_encrypt_im)
    CommonSwitchButton switchButtonEncryptIm;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_mask)
    View viewMask;
    @BindView(R.id.ll_add_ques)
    View llAddQues;

    /**
     * Assigned in onCreate before loadAppList starts, because buildAppList reads it on the worker
     * thread.
     */
    private NotificationAppManager notificationManager;
    /**
     * Created on the first non-empty list; later lists replace its rows through setApps.
     */
    private AppSwitchAdapter adapter;
    private Dialog closeSecurityMsgDialog;
    /**
     * Built once, the first time it is needed, and reused for later shows.
     */
    private Dialog encryptImDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.security_msg);
        setContentView(R.layout.activity_securitymsg_setting_layout);
        setRightIconRes(R.drawable.icon_setting_black);
        ButterKnife.bind(this);
        // Registers the @Subscribe handlers below before the first list load, so later load or
        // uninstall events can trigger a rebuild.
        initEventBus();

        initView();
        notificationManager = NotificationAppManager.getInstance();
        loadAppList();
        initListeners();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showSecurityMessageSwitch();
    }

    @Override
    protected void onReturnToForeground() {
        super.onReturnToForeground();
        // The stored flags may have changed while the screen was away, so the switches, labels and
        // mask are read again.
        showSecurityMessageSwitch();
    }

    private void showSecurityMessageSwitch() {
        // Both flags default to false when they were never stored. The mask is visible while the
        // security switch is off and hidden while it is on.
        boolean isSecurityMsgOn = KeyValueCache.getInstance().getBoolean("key_security_msg_switch_on", false);
        switchButtonSecurityMsg.setChecked(isSecurityMsgOn);
        boolean checked = switchButtonSecurityMsg.isChecked();
        tvSwitchSecurityMsg.setText(checked ? R.string.fun_security_msg_on : R.string.fun_security_msg_off);
        viewMask.setVisibility(checked ? View.GONE : View.VISIBLE);

        boolean isEncryptImOn = KeyValueCache.getInstance().getBoolean("key_encrypt_im_switch_on", false);
        switchButtonEncryptIm.setChecked(isEncryptImOn);
        tvEncryptIm.setText(switchButtonEncryptIm.isChecked() ? R.string.fun_encryptim_on : R.string.fun_encryptim_off);
        llAddQues.setOnClickListener(this::onAddQuesClicked);
    }

    private void onAddQuesClicked(View view) {
        // Opens the secret-question page only when none is set yet; otherwise the tap does
        // nothing.
        if (!AppLockHelper.hasSecretQuestion()) {
            openSecretQuestion();
        }
    }

    private void loadAppList() {
        // The queries run on the background executor, and buildAppList posts its result back to
        // the UI thread itself.
        AppExecutors.getInstance().getBackgroundExecutor().execute(() -> SecurityMsgSettingActivity.this.loadAppListOnWorker());
    }

    private void loadAppListOnWorker() {
        buildAppList();
    }

    /**
     * Flattens both groups into one list in which a NotificationAppInfoBean(1) row heads the
     * enabled apps and a NotificationAppInfoBean(2) row heads the disabled ones. The last app of
     * each group is flagged with setLastItem(true), and a null or empty group gets no header. For
     * example, 2 enabled and 1 disabled app give [header 1, A, B(last), header 2, C(last)], which
     * is five rows. Callers run this on both worker and main threads, so showAppList always goes
     * through runOnUiThread.
     */
    private void buildAppList() {
        List<NotificationAppInfoBean> enabledApps = notificationManager.querySecurityMsgApps(true);
        List<NotificationAppInfoBean> disabledApps = notificationManager.querySecurityMsgApps(false);

        List<NotificationAppInfoBean> data = new ArrayList<>();

        if (enabledApps != null && enabledApps.size() > 0) {
            data.add(new NotificationAppInfoBean(1));
            enabledApps.get(enabledApps.size() - 1).setLastItem(true);
            data.addAll(enabledApps);
        }
        if (disabledApps != null && disabledApps.size() > 0) {
            data.add(new NotificationAppInfoBean(2));
            disabledApps.get(disabledApps.size() - 1).setLastItem(true);
            data.addAll(disabledApps);
        }
        runOnUiThread(() -> SecurityMsgSettingActivity.this.showAppList(data));
    }

    private void showAppList(List<NotificationAppInfoBean> data) {
        // If both groups were empty, an existing adapter's rows are cleared.
        if (data != null && (adapter != null || data.size() > 0)) {
            if (adapter == null) {
                adapter = new AppSwitchAdapter(this, data);
                adapter.setOnSwitchStateChangeListener(SecurityMsgSettingActivity.this::refreshAfterAppChange);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setApps(data);
            }
        }
    }

    /**
     * The changed app is not used; the whole list is queried again so each app lands in its
     * current group.
     */
    private void refreshAfterAppChange(NotificationAppInfoBean curModifyApp) {
        buildAppList();
    }

    private void initListeners() {
        // Sets the right icon and the add-question row from the switch states restored in
        // initView.
        updateViewState();
        switchButtonSecurityMsg.setOnClickListener(this::onSecurityMsgSwitchClick);
        switchButtonEncryptIm.setOnClickListener(this::onEncryptImSwitchClick);
    }

    private void onSecurityMsgSwitchClick(View view) {
        // When the switch is on, the OK button of the confirm dialog leads to disableSecurityMsg.
        // When it is off, disableSecurityMsg is called directly, and because that method toggles,
        // this turns the feature on.
        if (switchButtonSecurityMsg.isChecked()) {
            showCloseSecurityMsgDialog();
        } else {
            disableSecurityMsg();
        }
    }

    private void onEncryptImSwitchClick(View view) {
        // Turning IM encryption on needs the storage permission and an app-lock password; if the
        // permission is denied, nothing changes.
        if (!switchButtonEncryptIm.isChecked()) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {

                @Override
                public void onGranted(String permission, int resultCode) {
                    if (!AppLockHelper.hasPassword()) {
                        // Without a password the user is sent to set one, and the switch stays
                        // off.
                        AppLockSettingActivity.startPage(SecurityMsgSettingActivity.this, 2, null);
                    } else {
                        switchButtonEncryptIm.toggle();
                        updateViewState();
                        boolean checked = switchButtonEncryptIm.isChecked();
                        KeyValueCache.getInstance().putBoolean("key_encrypt_im_switch_on", checked);
                        tvEncryptIm.setText(switchButtonEncryptIm.isChecked() ? R.string.fun_encryptim_on : R.string.fun_encryptim_off);

                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_SWITCHIM_ON);

                        // The tip dialog appears only while isFirstUseFlagSet(2) allows it; its OK
                        // button records the tip as shown.
                        if (AppLockHelper.isFirstUseFlagSet(2)) {
                            showEncryptImDialog();
                        }
                    }
                }

                @Override
                public void onDenied(String permission, int resultCode) {
                }
            });
        } else {
            // Turning encryption off needs neither the permission nor a password.
            switchButtonEncryptIm.toggle();
            boolean checked = switchButtonEncryptIm.isChecked();
            KeyValueCache.getInstance().putBoolean("key_encrypt_im_switch_on", checked);
            tvEncryptIm.setText(switchButtonEncryptIm.isChecked() ? R.string.fun_encryptim_on : R.string.fun_encryptim_off);
        }

        // Runs on both branches, after the click handling above.
        NotificationHelper.refresh();
        updateViewState();
    }

    private void showEncryptImDialog() {
        if (encryptImDialog == null) {
            encryptImDialog = DialogFactory.createTipDialog(this, getString(R.string.tip),
                    AppLockHelper.getFirstUseTip(this, 2),
                    getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockHelper.markFirstUseDone(2);
                            if (switchButtonEncryptIm.isChecked()) {
                                setRightIconVisible(true);
                            }
                            if (!AppLockHelper.hasSecretQuestion()) {
                                openSecretQuestion();
                            }
                        }
                    }, false);
        }
        // Skips showing when the activity is no longer alive or the dialog is already visible.
        if (isActivityAlive() && !encryptImDialog.isShowing()) {
            encryptImDialog.show();
        }
    }

    /**
     * A new dialog is created on each call and replaces the stored reference. Its OK button runs
     * onCloseSecurityMsgConfirm, and the cancel button has no handler.
     */
    private void showCloseSecurityMsgDialog() {
        closeSecurityMsgDialog = DialogFactory.createCommonDialog(this, getString(R.string.tip), 0,
                getString(R.string.close_securitymsg_tip),
                getString(R.string.sure), getString(R.string.cancel_text), this::onCloseSecurityMsgConfirm, null);
    }

    private void onCloseSecurityMsgConfirm(View view) {
        disableSecurityMsg();
    }

    /**
     * Flips the security switch in either direction and persists the new state. When the result is
     * off, IM encryption is also forced off and stored as false, so encryption never stays on
     * without security messages, and the switch-off position is tracked.
     */
    private void disableSecurityMsg() {
        switchButtonSecurityMsg.toggle();
        boolean checked = switchButtonSecurityMsg.isChecked();
        tvSwitchSecurityMsg.setText(checked ? R.string.fun_security_msg_on : R.string.fun_security_msg_off);
        viewMask.setVisibility(checked ? View.GONE : View.VISIBLE);
        KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", checked);

        if (!checked) {
            if (switchButtonEncryptIm.isChecked()) {
                switchButtonEncryptIm.toggle();
                KeyValueCache.getInstance().putBoolean("key_encrypt_im_switch_on", false);
                tvEncryptIm.setText(R.string.fun_encryptim_off);
            }

            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_SWITCH_OFF);
        }

        NotificationHelper.refresh();
        updateViewState();
    }

    /**
     * The right icon shows only when both switches are on. The add-question row shows only when
     * both are on and no secret question exists; for example, both switches on with a question
     * already set shows the icon but hides the row.
     */
    private void updateViewState() {
        setRightIconVisible(switchButtonSecurityMsg.isChecked() && switchButtonEncryptIm.isChecked());
        llAddQues.setVisibility(AppLockHelper.hasSecretQuestion() || !switchButtonSecurityMsg.isChecked() || !switchButtonEncryptIm.isChecked() ? View.GONE : View.VISIBLE);
    }

    private void openSecretQuestion() {
        // 18 matches the requestCode checked in onActivityResult.
        SecretQuestionActivity.startWithFindPswFrom(this, 2, 18);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClickLeftIcon(View view) {
        exitPage();
    }

    private void exitPage() {
        // Decides by the stored flag, not by the switch: when the flag is on, SecurityMsgActivity
        // opens before this page finishes.
        if (!KeyValueCache.getInstance().getBoolean("key_security_msg_switch_on", false)) {
            finish();
        } else {
            Intent intent = new Intent(SecurityMsgSettingActivity.this, SecurityMsgActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on a background thread; only loads of type 2 rebuild the list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(LoadAppListEvent event) {
        if (event != null && event.getType() == 2) {
            buildAppList();
        }
    }

    /**
     * An uninstall event that carries a package name rebuilds the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null && event.getPkgName() != null) {
            buildAppList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onshowDialog(GlobalEvent event) {
        // A what value of 9 tracks the IM-on position and opens the secret-question page with the
        // same arguments that openSecretQuestion uses.
        if (event.what == 9) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_SWITCHIM_ON);

            SecretQuestionActivity.startWithFindPswFrom(this, 2, 18);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy; either field may still be null if that
        // dialog was never created.
        dismissDialog(closeSecurityMsgDialog);
        dismissDialog(encryptImDialog);
        super.onDestroy();
        GlideUtils.clearGlideMemory(this);
    }

    @Override
    public void onClickRightTxt(View v) {
        super.onClickRightTxt(v);
        // 进入app设置界面
        // 跳转到应用锁修改入口界面
        Intent intent = new Intent(SecurityMsgSettingActivity.this,
                AppLockModifyActivity.class);
        // Both right-side clicks open AppLockModifyActivity with the same fromPage extra of 2.
        intent.putExtra("fromPage", 2);
        startActivity(intent);
    }

    @Override
    public void onClickRightIcon(View view) {
        super.onClickRightIcon(view);
        // 进入app设置界面
        // 跳转到应用锁修改入口界面
        Intent intent = new Intent(SecurityMsgSettingActivity.this,
                AppLockModifyActivity.class);
        intent.putExtra("fromPage", 2);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the secret-question page, started with 18, checks the
        // encryption switch and refreshes the icon and the add-question row.
        if (resultCode == RESULT_OK) {
            if (requestCode == 18) {
                switchButtonEncryptIm.setChecked(true);
                updateViewState();
            }
        }
    }
}
