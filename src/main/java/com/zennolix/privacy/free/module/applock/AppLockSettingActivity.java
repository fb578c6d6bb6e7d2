/*
 * Screen where a new lock password is entered twice, either as a drawn pattern or as a number
 * code, then saved, after which the user is sent on according to where they came from. onCreate
 * reads the extras (target package, entry page, find-password and modify flags), picks the
 * starting input mode, and wires the pattern view to PatternSetupHandler and the number field to
 * the custom keyboard. Pattern results come back through the PatternListener callbacks, and number
 * entries are compared in onPasswordInput. Both paths end in finishSetup, which records analytics
 * and the first fingerprint state and then opens the next page or finishes. switchInputMode resets
 * both inputs whenever the mode changes.
 */
package com.zennolix.privacy.free.module.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.FinishPageEvent;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.callback.PatternListener;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.PatternSetupHandler;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.zennolix.privacy.free.module.browser.BookmarkActivity;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.PGMainActivity;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PatternStateListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppLockSettingActivity extends BaseTitleActivity implements PatternListener {

    @BindView(R.id.pattern_lock)
    PatternLockerView patternLockView;

    @BindView(R.id.et_pwd)
    PasswordEditText etPwd;

    @BindView(R.id.keyboard_view)
    CustomerKeyboardView keyboardView;

    @BindView(R.id.tv_bottom_desc)
    TextView tvBottomDesc;

    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;

    @BindView(R.id.tv_change_psw)
    TextView tvChangePsw;

    /**
     * When set, finishing setup launches this app instead of opening a page for fromPage.
     */
    private String packageName;

    private Animation shakeAnimation;

    /**
     * Created with this activity as its PatternListener. It receives each completed pattern, and
     * whether it holds a pending first pattern decides which hint onPatternProgress shows.
     */
    private PatternSetupHandler lockController;

    /**
     * Hint states used by updateHintText; as final int fields with constant values they can serve
     * as case labels.
     */
    private final int drawHintState = 1;

    private final int shortHintState = 2;

    private final int unsameHintState = 3;

    private final int drawAgainHintState = 4;

    /**
     * Set from the "isFromModifyPage" extra. When true, switchInputMode does not make the type
     * switch text visible, and finishSetup only records analytics and finishes.
     */
    private boolean fromModifyPage;

    private boolean isFindPsw;
    private boolean isModify;

    /**
     * Entry page, taken from the titles and destinations chosen for each value: 0 app lock, 2
     * security messages, 3 bookmarks, 4 downloads, 5 the PG main page.
     */
    private int fromPage = 0;

    /**
     * The package extra is added only when non-empty, so finishSetup takes the app launch path
     * only in that case.
     */
    public static void startPage(Context context, int from, String packageName) {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName);
        }
        intent.putExtra("from", from);
        UrlUtils.setFromPage(intent, from);
        context.startActivity(intent);
    }

    /**
     * Same as startPage, plus the "isFindPsw" flag, which makes finishSetup reset the lock time
     * and reopen the entry page.
     */
    public static void startFindPasswordPage(Context context, int from, String packageName, boolean isFindPsw) {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName);
        }
        intent.putExtra("from", from);
        intent.putExtra("isFindPsw", isFindPsw);
        UrlUtils.setFromPage(intent, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocksetting_layout);
        ButterKnife.bind(this);
        // Any exception while reading the extras is ignored, leaving the defaults: fromPage 0, all
        // flags false and pattern input.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("packageName")) {
                    packageName = intent.getStringExtra("packageName");
                }
                if (intent.hasExtra("from")) {
                    fromPage = intent.getIntExtra("from", 0);
                    if (fromPage == 2) {
                        setTitle(getString(R.string.security_msg));
                    } else if (fromPage == 0) {
                        setTitle(getString(R.string.app_lock));
                    } else if (fromPage == 3) {
                        setTitle(getString(R.string.bookmark_manage));
                    } else if (fromPage == 4) {
                        setTitle(getString(R.string.download_manager));
                    } else if (fromPage == 5) {
                        setTitle(getString(R.string.pg_app_title));
                    }
                }
                if (intent.hasExtra("isFindPsw")) {
                    isFindPsw = intent.getBooleanExtra("isFindPsw", false);
                }

                fromModifyPage = intent.getBooleanExtra("isFromModifyPage", false);
                isModify = intent.getBooleanExtra("isModify", false);
                // For a password change, the mode comes from "key_lock_mode" (pattern when unset).
                // For a new type, pattern is chosen when a number password already exists, and
                // number otherwise. Without the modify flag, usePatternLock keeps its initializer
                // value true, because field initializers run before onCreate.
                if (fromModifyPage) {
                    if (isModify) {
                        usePatternLock = KeyValueCache.getInstance().getBoolean("key_lock_mode", true);
                    } else {
                        usePatternLock = AppLockHelper.hasNumberPassword();
                    }

                }
            }
        } catch (Exception e) {

        }


        // Must be created before switchInputMode at the end of onCreate, which calls
        // clearPendingPattern on it.
        lockController = new PatternSetupHandler(this);
        patternLockView.setOnPatternChangedListener(new PatternStateListener() {
            @Override
            public void onPatternStart(PatternLockerView view) {
            }

            @Override
            public void onPatternComplete(PatternLockerView view, List<Integer> pattern) {
                lockController.handlePatternInput(pattern, fromPage);
            }

            @Override
            public void onPatternProgress(PatternLockerView view, List<Integer> pattern) {
                // While drawing, the hint asks for a first pattern until one is pending, then asks
                // for the pattern to be drawn again.
                if (lockController.hasNoPendingPattern()) {
                    updateHintText(drawHintState);
                } else {
                    updateHintText(drawAgainHintState);
                }
            }

            @Override
            public void onPatternCleared(PatternLockerView view) {
            }
        });
        // TYPE_NULL keeps the system keyboard away; digits come from keyboardView, which writes
        // into etPwd.
        etPwd.setInputType(InputType.TYPE_NULL);
        keyboardView.setEditText(etPwd);

        etPwd.setTextChangedListener(new PasswordEditText.InputListener() {
            @Override
            public void onInputComplete(CharSequence text) {
                onPasswordInput();
            }

            @Override
            public void onInputIncomplete(CharSequence text) {

            }
        });
        switchInputMode(usePatternLock);

    }

    @Override
    public void onPatternDrawn(List<Integer> mSelectedList) {
        updateHintText(drawAgainHintState);
    }

    @Override
    public void onPatternTooShort() {
        updateHintText(shortHintState);
    }

    @Override
    public void onPatternMismatch() {
        updateHintText(unsameHintState);
        patternLockView.updateState(true);
    }

    @Override
    public void onPatternConfirmed() {
        // Records pattern as the active lock type before finishing.
        KeyValueCache.getInstance().putBoolean("key_lock_mode", true);
        finishSetup();
    }

    /**
     * 设置密码完成
     */
    private void finishSetup() {
        // The fingerprint flag is set to 1 only on a first setup (not from the modify page), on
        // Android M or later, while the stored state is still 0 and fingerprints are available.
        // Short-circuiting means FingerprintHelper is only built when the earlier checks pass.
        if (!fromModifyPage && !isModify && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && KeyValueCache.getInstance().getLongOrDefault("key_support_fingerprint", 0L) == 0L
                && new FingerprintHelper(this).isFingerprintAvailable()) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_FUN_ON);
            // 第一次设置锁完成，判断是否支持指纹即系统是否录入了指纹信息,上面已经做过是否第一次进入页面的判断
            KeyValueCache.getInstance().putLong("key_support_fingerprint", 1L);
        }
        // Analytics only: one event for a type change that ends on number lock, another for a
        // successful password change.
        if (fromModifyPage && !isModify && !usePatternLock) { // 锁类型修改为数字锁
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APPLOCK_SETTING_SET_NUMBER);
        } else if (fromModifyPage && isModify) { // 修改密码成功
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APPLOCK_SETTING_MODIFY_PSW_SUCCESS);
        }


        // 设置密码完成，进入app
        if (!TextUtils.isEmpty(packageName)) {
            // 从解锁界面进入，下次打开直接打开app，重置解锁时间
            KeyValueCache.getInstance().putLong("key_unlock_locking_time", 0L);
            AppLockHelper.setTempUnlocked(false);
            // After the launch, control falls through to the final finish(), so this screen
            // closes.
            AppLockHelper.launchApp(this, packageName);
        } else {
            // 从修改密码页面进入
            if (isModify || fromModifyPage) {
                // Password change or type change: nothing else is opened.
                finish();
                return;
            } else {
                // Runs for both the first-setup and find-password flows, before routing.
                AppLockHelper.markFirstUseDone(fromPage);
                if (isFindPsw) { // 从忘记密码页面进入
                    // Find-password path: the lock time is reset, the page for fromPage is opened
                    // and GlobalEvent(9) is posted; no secret question prompt follows.
                    KeyValueCache.getInstance().putLong("key_unlock_locking_time", 0L);
                    if (fromPage == 2) {
                        EventBus.getDefault().post(new GlobalEvent(9));
                        Intent intent = new Intent(this, SecurityMsgActivity.class);
                        startActivity(intent);
                    } else if (fromPage == 0) {
                        //直接跳到app lock
                        AppLockListActivity.launch(this, false);
                        EventBus.getDefault().post(new GlobalEvent(9));
                    } else if (fromPage == 5) {
                        startActivity(new Intent(this, PGMainActivity.class));
                        EventBus.getDefault().post(new GlobalEvent(9));
                    } else if (fromPage == 3) {
                        startActivity(new Intent(this, BookmarkActivity.class));
                        EventBus.getDefault().post(new GlobalEvent(9));
                    } else if (fromPage == 4) {
                        startActivity(new Intent(this, BrowserDownloadActivity.class));
                        EventBus.getDefault().post(new GlobalEvent(9));
                    }

                } else {
                    // First setup: fromPage 2 turns on the security message switch and finishes at
                    // once, skipping the secret question prompt. 0 opens the app lock list with
                    // true instead of false, and 3 to 5 open their page and post FinishPageEvent.
                    if (fromPage == 2) {
                        KeyValueCache.getInstance().putBoolean("key_encrypt_im_switch_on", true);
                        EventBus.getDefault().post(new GlobalEvent(9));
                        finish(); // 无需执行finish外的操作
                        return;
                    } else if (fromPage == 0) {
                        //直接跳到app lock
                        AppLockListActivity.launch(this, true);
                        EventBus.getDefault().post(new GlobalEvent(9));
                    } else if (fromPage == 5) {
                        // For the PG page, the success event depends on the chosen lock type.
                        if (usePatternLock) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_PT_PSW_SET_SUC);
                        } else {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_NUMBER_PSW_SET_SUC);
                        }
                        startActivity(new Intent(this, PGMainActivity.class));
                        EventBus.getDefault().post(new FinishPageEvent());
                    } else if (fromPage == 3) {
                        startActivity(new Intent(this, BookmarkActivity.class));
                        EventBus.getDefault().post(new FinishPageEvent());
                    } else if (fromPage == 4) {
                        startActivity(new Intent(this, BrowserDownloadActivity.class));
                        EventBus.getDefault().post(new FinishPageEvent());
                    }

                    // Reached on every first setup except fromPage 2; the question page opens only
                    // when no secret question exists yet.
                    if (!AppLockHelper.hasSecretQuestion()) {
                        // 如果之前没设置过密保，就进入密保设置页面
                        SecretQuestionActivity.start(this, fromPage);
                    }
                }
            }
        }

        // Every path that has not returned earlier closes this screen here, including the package
        // launch path.
        finish();
    }

    /**
     * 更新提示框文字
     *
     * @param hintState 提示框当前状态
     */
    private void updateHintText(int hintState) {
        // Error states (too short, mismatch) turn the text red and shake it. The animation is
        // loaded on first need and reused by both branches and by onPasswordInput.
        switch (hintState) {
            case drawHintState:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker));
                tvTopDesc.setTextColor(Color.WHITE);
                break;
            case shortHintState:
                tvTopDesc.setText(getString(R.string.patternlock_shorter));
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;
            case unsameHintState:
                tvTopDesc.setText(getString(R.string.patternlock_unsame));
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;
            case drawAgainHintState:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker_again));
                tvTopDesc.setTextColor(Color.WHITE);
                break;
            default:
                break;

        }
    }

    /**
     * true selects pattern input. It is flipped by the title's right text and by tv_change_psw.
     */
    private boolean usePatternLock = true;

    @Override
    public void onClickRightTxt(View v) {
        super.onClickRightTxt(v);
        // Same toggle as the tv_change_psw click; each flip restarts entry through
        // switchInputMode.
        usePatternLock = !usePatternLock;
        switchInputMode(usePatternLock);
    }

    /**
     * 切换输入类型。
     */
    private void switchInputMode(boolean patternLock) {

        // From the modify page, tvChangePsw is not made visible here, so the caller fixes the
        // type. Otherwise its label names the other type.
        if (!fromModifyPage) {
            tvChangePsw.setVisibility(View.VISIBLE);
            tvChangePsw.setText(patternLock ? R.string.psw_number : R.string.psw_pattern);
        }
        if (patternLock) {
            patternLockView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not
            // shift between modes.
            etPwd.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.INVISIBLE);
            tvTopDesc.setText(getString(R.string.please_draw_patternlocker));
            // 使用图案解锁
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_PT_PSW_SET);
        } else {
            patternLockView.setVisibility(View.INVISIBLE);
            etPwd.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            tvTopDesc.setText(getString(R.string.input_psw));
            // 使用数字解锁
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_NUMBER_PSW_SET);
        }
        tvChangePsw.setOnClickListener(this);
        tvTopDesc.setTextColor(getResources().getColor(R.color.white));
        // Clearing firstPassword and the pending pattern means a switch discards any half-finished
        // entry, and the user starts over with a first entry in the new mode.
        firstPassword = "";

        patternLockView.clearPattern();
        lockController.clearPendingPattern();
        keyboardView.clearInput();
        tvBottomDesc.setText(R.string.psw_setting_tip);
    }

    /**
     * Empty means the next complete number entry is the first one; otherwise it holds the entry
     * waiting to be confirmed.
     */
    private String firstPassword = "";

    private void onPasswordInput() {
        // Input is trimmed before it is stored or compared.
        String pwd = etPwd.getText().toString().trim();

        // Example: entering 1234 stores it and asks for confirmation. Entering 1243 next shows the
        // mismatch hint and clears the keypad but keeps 1234, so entering 1234 after that saves
        // it.
        if (TextUtils.isEmpty(firstPassword)) {
            // 第一次输入
            firstPassword = pwd;
            keyboardView.clearInput();
            tvTopDesc.setText(R.string.ensure_psw);
        } else {
            // 第二次输入，请确认新密码
            // 第一次输入的和第二次相同
            if (firstPassword.equals(pwd)) {
                // 两次相同
                AppLockHelper.savePassword(pwd, fromPage, false);
                KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
                finishSetup();
            } else {
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                tvTopDesc.setText(getString(R.string.psw_unsame));
                keyboardView.clearInput();
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_change_psw is handled here; other ids go to the base class.
        switch (v.getId()) {
            case R.id.tv_change_psw:
                usePatternLock = !usePatternLock;
                switchInputMode(usePatternLock);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
