/*
 * Turns the do-not-disturb mode on and off and lists the apps it covers. The switch state is read
 * from and written to "key_notdisturb_switcch_on" in KeyValueCache, the same flag
 * NotDisturbActivity checks on resume. refreshAppList queries both app groups, builds one list
 * with a header row before each non-empty group and hands it to the adapter on the UI thread. It
 * runs after creation, after each app toggle, after an app-list load event and after an uninstall
 * event. Leaving through back or the left title icon opens NotDisturbActivity when
 * queryNotDisturbApps(true) returns any app.
 */
package com.zennolix.privacy.free.module.notification.notdisturb;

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
import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.notdisturb.adapter.NotDisturbAppListAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.GlideUtils;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotDisturbSettingActivity extends BaseTitleActivity {
    @BindView(R.id.tv_switch_state)
    TextView tvSwitchState;

    @BindView(R.id.switch_button)
    CommonSwitchButton switchButton;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_mask)
    View viewMask;

    /**
     * Confirmation dialog for turning the mode off; it is kept in a field so onDestroy can dismiss
     * it.
     */
    private Dialog dialog;
    private NotDisturbAppListAdapter adapter;
    private NotificationAppManager appInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notdisturb_setting_layout);
        setTitle(R.string.notdisturb);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // appInfoManager must be set before loadAppList, because the background refresh uses
        // it.
        appInfoManager = NotificationAppManager.getInstance();
        loadAppList();
        initListeners();
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        boolean close = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        // The switch starts from the stored flag, which defaults to false (off).
        switchButton.setChecked(close);
        boolean switchOn = switchButton.isChecked();
        tvSwitchState.setText(switchOn ? R.string.fun_notdisturb_on : R.string.fun_notdisturb_off);
        // The mask is visible while the mode is off and hidden while it is on.
        viewMask.setVisibility(switchOn ? View.GONE : View.VISIBLE);
    }

    private void loadAppList() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(() -> refreshAppsInBackground());
    }

    private void refreshAppsInBackground() {
        refreshAppList();
    }

    /**
     * Called from a background thread by loadAppList and the BACKGROUND event handler, and from
     * the main thread by the uninstall handler. The queries run on the calling thread and only the
     * adapter update is posted to the UI thread.
     */
    private void refreshAppList() {
        List<NotificationAppInfoBean> enableList = appInfoManager.queryNotDisturbApps(true);
        List<NotificationAppInfoBean> disableList = appInfoManager.queryNotDisturbApps(false);
        final List tmp = new ArrayList<NotificationAppInfoBean>();
        if (enableList != null && enableList.size() > 0) {
            // section header for enabled apps
            tmp.add(new NotificationAppInfoBean(1));
            enableList.get(enableList.size() - 1).setLastItem(true);
            tmp.addAll(enableList);
        }
        if (disableList != null && disableList.size() > 0) {
            // section header for disabled apps
            tmp.add(new NotificationAppInfoBean(2));
            disableList.get(disableList.size() - 1).setLastItem(true);
            tmp.addAll(disableList);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result clears the rows of an existing adapter.
                if (tmp != null && (adapter != null || tmp.size() > 0)) {
                    // The adapter is created on the first non-empty result. Its toggle callback
                    // runs refreshAppList again, so the lists are queried and rebuilt after each
                    // toggle.
                    if (adapter == null) {
                        adapter = new NotDisturbAppListAdapter(NotDisturbSettingActivity.this, tmp);
                        adapter.setOnAppToggleListener(new NotDisturbAppListAdapter.OnAppToggleListener() {
                            @Override
                            public void onAppToggled(NotificationAppInfoBean notAppInfoBean) {
                                refreshAppList();
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setApps(tmp);
                    }
                }
            }
        });
    }

    private void initListeners() {
        switchButton.setOnClickListener(v -> onSwitchClick(v));
    }

    private void onSwitchClick(View v) {
        // The switch has not flipped yet here. A checked switch means the mode is on, so turning
        // it off asks for confirmation while turning it on happens at once.
        if (switchButton.isChecked()) {
            showCloseDialog();
        } else {
            toggleSwitch();
        }
    }

    private void showCloseDialog() {
        // Only the confirm button has a handler, which flips the switch; the cancel button gets
        // null and leaves the state unchanged.
        dialog = DialogFactory.createCommonDialog(this, getString(R.string.tip), 0,
                getString(R.string.close_notdisturb_tip),
                getString(R.string.sure), getString(R.string.cancel_text),
                view -> onCloseConfirmed(view),
                null);
    }

    private void onCloseConfirmed(View view) {
        toggleSwitch();
    }

    private void toggleSwitch() {
        // Flips the switch first, then derives the label, the mask and the stored flag from its
        // new state so all three match.
        switchButton.toggle();
        boolean switchOn = switchButton.isChecked();
        tvSwitchState.setText(switchOn ? R.string.fun_notdisturb_on : R.string.fun_notdisturb_off);
        viewMask.setVisibility(switchOn ? View.GONE : View.VISIBLE);
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", switchOn);
        if (!switchOn) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ND_SWITCH_OFF);
        }
        NotificationHelper.refresh();
        // Posted so that other subscribers can recompute the security level after the change.
        EventBus.getDefault().post(new RefreshSecurityLevelEvent(false));
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    @Override
    public void onClickLeftIcon(View view) {
        backToMain();
    }

    private void backToMain() {
        List<NotificationAppInfoBean> apps = NotificationAppManager.getInstance()
                .queryNotDisturbApps(true);
        // NotDisturbActivity only opens when at least one app is returned; otherwise this screen
        // just closes. If the mode is off, NotDisturbActivity's onResume closes it again.
        if (apps == null || apps.size() == 0) {
            finish();
            return;
        }
        startActivity(new Intent(NotDisturbSettingActivity.this, NotDisturbActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(LoadAppListEvent event) {
        // Only type 2 triggers a refresh, and this handler is delivered on a background thread.
        if (event != null && event.getType() == 2) {
            refreshAppList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        // Events without a package name are ignored.
        if (event != null && event.getPkgName() != null) {
            refreshAppList();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and Glide's memory is cleared
        // afterwards.
        dismissDialog(dialog);
        super.onDestroy();
        GlideUtils.clearGlideMemory(this);
    }
}
