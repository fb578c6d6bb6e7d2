/*
 * Browser settings screen. It stores the history-clearing choice as boolean "key_clear_mode" (true
 * means clear promptly) and handles choosing the lock type, the secret question and changing the
 * password. Choosing a lock type checks on a background executor whether that type has a password.
 * If it does not, message 1 goes through the WeakHandler to onMessage, which opens password setup;
 * otherwise "key_lock_mode" is saved. onResume reloads the lock radio and the secret-question
 * label, so changes made on the pages opened from here show on return.
 */
package com.zennolix.privacy.free.module.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.ralrilor.app.commonlib.executor.AppExecutors;

public class BrowserSettingActivity extends BaseTitleActivity implements WeakHandler.MessageListener {
    @BindView(R.id.tv_email_state)
    TextView tvEmailState;
    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;
    @BindView(R.id.rb_clear_delay)
    RadioButton rbClearDelay;
    @BindView(R.id.rb_clear_promptly)
    RadioButton rbClearPromptly;
    @BindView(R.id.rg_clear)
    RadioGroup rgClear;
    @BindView(R.id.rb_number_lock)
    RadioButton rbNumberLock;
    @BindView(R.id.rb_graphic_lock)
    RadioButton rbGraphicLock;
    @BindView(R.id.rg_modify_mode)
    RadioGroup rgModifyMode;
    @BindView(R.id.ll_secure)
    View llSecure;

    /**
     * Created in initView. It carries the background "no password yet" result to onMessage.
     */
    private WeakHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_setting);
        ButterKnife.bind(this);

        setTitle(R.string.browser_setting);
        initView();
        initListeners();

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SETTING);
    }

    private void initListeners() {
        tvEmailState.setOnClickListener(this);
        tvModifyPassword.setOnClickListener(this);
        rbClearDelay.setOnClickListener(this);
        rbClearPromptly.setOnClickListener(this);
        rbNumberLock.setOnClickListener(this);
        rbGraphicLock.setOnClickListener(this);
    }

    private void initView() {
        handler = new WeakHandler(this);

        // The default is true, so "clear promptly" is checked when nothing is stored yet.
        boolean clearMode = KeyValueCache.getInstance().getBoolean("key_clear_mode", true);
        rgClear.check(clearMode ? R.id.rb_clear_promptly : R.id.rb_clear_delay);
        // The listener is attached after check(), so setting the initial state neither writes the
        // preference nor logs an analytics event.
        rgClear.setOnCheckedChangeListener((group, checkedId) -> {
            onClearModeChanged(group, checkedId);
        });

        // When both flags 3 and 4 are set, the lock-type choice and the secure section are hidden.
        boolean isFirstModify = AppLockHelper.isFirstUseFlagSet(3) && AppLockHelper.isFirstUseFlagSet(4);
        if (isFirstModify) {
            rgModifyMode.setVisibility(View.GONE);
            llSecure.setVisibility(View.GONE);
        }
    }

    private static void onClearModeChanged(RadioGroup group, int checkedId) {
        // Only the "clear promptly" id stores true; any other checked id stores false.
        KeyValueCache.getInstance().putBoolean("key_clear_mode", checkedId == R.id.rb_clear_promptly);
        if (checkedId == R.id.rb_clear_promptly) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SETTING_CLEAR1);
        } else {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SETTING_CLEAR2);
        }
    }

    private void updateSecretQuestionText() {
        if (AppLockHelper.hasSecretQuestion()) {
            tvEmailState.setText(R.string.modify_secret_question);
        } else {
            tvEmailState.setText(R.string.set_secret_question);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.rb_number_lock:
            case R.id.rb_graphic_lock:
                // The group shows the tapped choice at once, but the stored mode changes only
                // inside the background task, and only if a password already exists.
                rgModifyMode.clearCheck();
                rgModifyMode.check(v.getId());
                final boolean isGraphicLock = v.getId() == R.id.rb_graphic_lock;
                AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // No password set for the chosen mode yet: open the setup page
                        if ((isGraphicLock && !AppLockHelper.hasPatternPassword())
                                || (!isGraphicLock && !AppLockHelper.hasNumberPassword())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            KeyValueCache.getInstance().putBoolean("key_lock_mode", isGraphicLock);
                        }
                    }
                });
                break;
            case R.id.tv_email_state:
                // Passes 11 when a secret question exists and 10 when none exists. The label is
                // refreshed in onResume on return.
                if (AppLockHelper.hasSecretQuestion()) {
                    SecretQuestionActivity.start(this, 11);
                } else {
                    SecretQuestionActivity.start(this, 10);
                }
                break;
            case R.id.tv_modify_password:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APPLOCK_SETTING_MODIFY_PSW);
                startModifyPassword(true);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The radio is reset from the stored mode on every resume. A choice made without an
        // existing password therefore reverts if setup did not save a pattern mode.
        rgModifyMode.check(AppLockHelper.isPatternLockMode() ? R.id.rb_graphic_lock : R.id.rb_number_lock);
        updateSecretQuestionText();
    }

    /**
     * isModify is true from the modify-password row and false when a lock type without a password
     * was chosen. The other extras are the same in both cases.
     */
    private void startModifyPassword(boolean isModify) {
        Intent intent = new Intent(this, AppLockSettingActivity.class);
        intent.putExtra("isFromModifyPage", true);
        intent.putExtra("isModify", isModify);
        intent.putExtra("from", 3);
        UrlUtils.setFromPage(intent, 3);
        startActivity(intent);
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1 is handled; it opens password setup in create mode.
        if (msg.what == 1) {
            startModifyPassword(false);
        }
    }
}
