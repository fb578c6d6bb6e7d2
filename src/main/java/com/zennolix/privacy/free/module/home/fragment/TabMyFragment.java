/*
 * Drives a settings-style tab. ButterKnife binds the views in onCreateView, then onActivityCreated
 * fills the header and wires the rows. The fragment itself is the click handler for every row and
 * dispatches on view id. The update row starts a network check whose callback either shows a toast
 * or keeps an update dialog that onDestroy later dismisses.
 */
package com.zennolix.privacy.free.module.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLayoutFragment;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.home.update.UpdateCallback;
import com.zennolix.privacy.free.module.home.update.UpdateChecker;
import com.zennolix.privacy.free.module.setting.FunSettingActivity;
import com.zennolix.privacy.free.module.setting.navigation.ConnectionChecker;
import com.zennolix.privacy.free.module.whitelist.WhiteListActivity;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

/**
 * The "my" tab: a header with days protected and links to the whitelist, update check, feedback
 * and settings. Its views are bound in onCreateView and cleared in onDestroyView().
 */
public class TabMyFragment extends BaseLayoutFragment implements View.OnClickListener {


    /**
     * Filled by the generated binding and null outside the span from onCreateView to
     * onDestroyView.
     */
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.tv_ignore_list)
    TextView tvIgnoreList;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_problem)
    TextView tvProblem;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    /**
     * Set in onCreateView; calling its unbind() nulls every bound field.
     */
    Unbinder unbinder;

    /**
     * Holds only the most recent update dialog and stays null until an update is found.
     */
    private Dialog updateDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist by now.
        bindHeader();
        setClickListeners();
    }

    private void setClickListeners() {
        tvVip.setOnClickListener(this);
        tvIgnoreList.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvProblem.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    private void bindHeader() {
        // The empty layout becomes a full-width white spacer exactly as tall as the status bar.
        llEmpty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight()));
        llEmpty.setBackgroundColor(getResources().getColor(R.color.white));
        // When the key is absent, the default 0 makes the count run from the epoch.
        long firstInstallTime = KeyValueCache.getInstance().getLongOrDefault("key_first_install_time", 0L);
        // Days since first install, the first day counting as 1
        int days = (int) ((System.currentTimeMillis() - firstInstallTime) / 24 / 1000 / 60 / 60);
        // Example: an install 36 hours ago gives 129,600,000 ms, which divides to 1.5 and
        // truncates to 1, so the tab shows day 2. A negative gap, from a clock set earlier than
        // the stored time, clamps to 0 and shows day 1.
        if (days < 0) {
            days = 0;
        }
        days += 1;
        // The same day number is passed both into the formatted string and as the text to
        // highlight.
        tvDays.setText(TextFormatUtils.highlightGreenText(getString(R.string.protect_days, days + ""), days + ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is the root that the binding searches for each id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() throws if called twice, so onDestroyView() must run only once per onCreateView.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold every id the binding requires, or binding throws.
        return R.layout.fragment_setting;
    }

    @Override
    public void onClick(View v) {
        // Any id without a case, including the VIP row, does nothing.
        switch (v.getId()) {
            case R.id.tv_ignore_list:
                startActivity(new Intent(hostActivity, WhiteListActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_WHITELIST_CLICK);
                break;
            case R.id.tv_update:
                checkForUpdate();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_CHECKUPDATE);
                break;
            case R.id.tv_problem:
                // The feedback click is logged only when the connection check returns true.
                if (ConnectionChecker.ensureNetworkConnected(hostActivity)) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_FEEDBACK_BY_EMAIL);
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(hostActivity, FunSettingActivity.class));
                break;
            default:
                break;
        }
    }

    private void checkForUpdate() {
        UpdateChecker.checkUpdate(new UpdateCallback() {
            @Override
            public void onUpToDate() {
                ToastUtils.show(R.string.is_up_to_date);
            }

            @Override
            public void onUpdateAvailable(int vcode, String vname) {
                // The dialog is kept so onDestroy() can dismiss it. A second check replaces the reference
                // to any earlier dialog.
                updateDialog = DialogFactory.createFullDialog(hostActivity, getString(R.string.new_update), 0, getString(R.string.updateinfo, vname), null,
                        getString(R.string.update_now), getString(R.string.update_next_time), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the market listing for this app's own package name.
                                AppUtils.openMarket(hostActivity.getPackageName());
                            }
                        }, null, true);


            }

            @Override
            public void onError(int requestCode, Exception e) {
                // 101 is what the checker reports for a missing or failed reply; 100, from a
                // failed request, and any other code show the network message.
                if (requestCode == 101) {
                    ToastUtils.show(R.string.request_fail_server);
                } else {
                    ToastUtils.show(R.string.request_fail_net);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The update dialog is dismissed before the base onDestroy() runs.
        dismissDialog(updateDialog);
        super.onDestroy();
    }

    public void dismissDialog(Dialog dialog) {
        // Skips a null or already closed dialog, so it is harmless when no update was ever found.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
