/*
 * Settings screen for the app lock that shows and saves the lock timing choice, the lock type
 * (pattern or number), the fingerprint switch and the gesture-track switch, and links to the
 * secret question and password pages. onCreate reads the entry page and binds the views. onResume
 * then restores the lock type radio and calls refreshSettings, which builds the WeakHandler, loads
 * stored values into the widgets and hides rows that the entry page or device does not use. Clicks
 * arrive in onNoDoubleClick. A lock type choice is checked on the disk thread, and when the
 * matching password is absent, message 1 comes back through onMessage to open
 * AppLockSettingActivity in setup mode.
 */
package com.zennolix.privacy.free.module.applock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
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
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class AppLockModifyActivity extends BaseTitleActivity implements WeakHandler.MessageListener {
    /**
     * Entry page from the "fromPage" extra, 0 when absent. Values 0 and 2 pick the title in
     * refreshSettings, and the value is forwarded as "from" to AppLockSettingActivity.
     */
    private int fromPage;

    @BindView(R.id.ll_ques_state)
    LinearLayout llQuesState;
    @BindView(R.id.ll_modify_password)
    LinearLayout llModifyPassword;

    @BindView(R.id.tv_ques_state)
    TextView tvQuesState;
    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;
    @BindView(R.id.rb_lock_delay)
    RadioButton rbLockDelay;

    @BindView(R.id.rb_lock_promptly)
    RadioButton rbLockPromptly;

    @BindView(R.id.rg_setup)
    RadioGroup rgSetup;

    @BindView(R.id.rb_number_lock)
    RadioButton rbNumberLock;

    @BindView(R.id.rb_graphic_lock)
    RadioButton rbGraphicLock;

    @BindView(R.id.rg_modify_mode)
    RadioGroup rgModifyMode;

    @BindView(R.id.btn_finger)
    CommonSwitchButton btnFinger;

    @BindView(R.id.ll_finger)
    View llFinger;
    @BindView(R.id.switch_show_track)
    CommonSwitchButton switchShowTrack;

    /**
     * Only created on Android M and later, so it stays null on older devices; the fingerprint
     * click case checks for null before using it.
     */
    private FingerprintHelper fingerprintHelper;
    private boolean fingerprintSupported;

    private Dialog fingerprintTipDialog;

    /**
     * Stored fingerprint state: 0 means never set or system fingerprints absent, 1 means on, and 2
     * means turned off by the user on this screen.
     */
    private long fingerprintState;

    /**
     * Created in refreshSettings, so it exists once onResume has run; the disk-thread runnable in
     * onNoDoubleClick posts to it.
     */
    private WeakHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_modify);
        // A failure while reading the extra is ignored, and fromPage keeps its default of 0.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                fromPage = getIntent().getIntExtra("fromPage", 0);
            }
        } catch (Exception e) {

        }
        ButterKnife.bind(this);
        setupClickListeners();
    }

    private void setupClickListeners() {
        // 基本设置
        llQuesState.setOnClickListener(this);
        llModifyPassword.setOnClickListener(this);

        rbLockDelay.setOnClickListener(this);
        rbLockPromptly.setOnClickListener(this);
        rbNumberLock.setOnClickListener(this);
        rbGraphicLock.setOnClickListener(this);
        btnFinger.setOnClickListener(this);
        switchShowTrack.setOnClickListener(this);
    }

    private void refreshSettings() {
        handler = new WeakHandler(this);
        // The radio is checked before the listener is attached, so on the first call this initial
        // selection is not written back through saveSetupMode.
        rgSetup.check(AppLockHelper.isLockSetupDone() ? R.id.rb_lock_promptly : R.id.rb_lock_delay);
        rgSetup.setOnCheckedChangeListener(AppLockModifyActivity::saveSetupMode);
        // Any other fromPage value leaves the title and the timing group as they are.
        if (fromPage == 0) {
            // 由applock进入
            setTitle(R.string.applock_setting);
        } else if (fromPage == 2) {
            // 由安全信息进入
            setTitle(R.string.msg_security_setting);
            rgSetup.setVisibility(View.GONE);
        }
        updateSecretQuestionText();
        boolean hardwareDetected = false;
        // Before M both flags stay false, so the fingerprint row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintHelper(this);
            hardwareDetected = fingerprintHelper.hasFingerprintHardware();
            fingerprintSupported = fingerprintHelper.hasEnrolledFingerprints();
        }
        if (hardwareDetected) {
            // 指纹功能初始化
            // 初始化内存值，第一次进入页面 初始值为0
            fingerprintState = KeyValueCache.getInstance().getLongOrDefault("key_support_fingerprint", 0L);
            // Example: with hardware present, fingerprints enrolled and stored state 0, the switch
            // shows on, the first-on event is tracked and the state becomes 1. With stored state
            // 2, the switch stays off. With no enrolled fingerprints, the switch is off and the
            // state is reset to 0, so the first-on event fires again after fingerprints are
            // enrolled.
            btnFinger.setChecked(fingerprintState != 2L && fingerprintSupported);
            if (fingerprintState == 0L && fingerprintSupported) { // 第一次进入且是支持与开启指纹的才上报
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_FUN_ON_MANUAL);
                // 保存一下，表示已经打开一次指纹
                KeyValueCache.getInstance().putLong("key_support_fingerprint", 1L);

            } else if (!fingerprintSupported) { // 如果系统指纹没开
                KeyValueCache.getInstance().putLong("key_support_fingerprint", 0L);
            }
        } else {
            // 不支持指纹
            llFinger.setVisibility(View.GONE);
        }
        // The gesture track is shown by default when no value has been stored.
        boolean show = KeyValueCache.getInstance().getBoolean("key_show_gesture_track", true);
        switchShowTrack.setChecked(show);
    }

    /**
     * Listener for rgSetup. Any id other than rb_lock_promptly, including the -1 that RadioGroup
     * reports after a clear, stores the delayed setting (false).
     */
    private static void saveSetupMode(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_lock_promptly) {
            // 保存方式：立即
            KeyValueCache.getInstance().putBoolean("key_lock_setup", true);
        } else {
            // 保存方式：延迟
            KeyValueCache.getInstance().putBoolean("key_lock_setup", false);
        }
    }

    /**
     * Called on every refresh, so the label reflects a question set in SecretQuestionActivity
     * after the user returns.
     */
    private void updateSecretQuestionText() {
        if (AppLockHelper.hasSecretQuestion()) {
            // 已经设置了
            tvQuesState.setText(R.string.modify_secret_question);
        } else {
            tvQuesState.setText(R.string.set_secret_question);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finger:
                // 系统支持指纹才能控制switch
                if (fingerprintHelper != null && fingerprintHelper.hasEnrolledFingerprints()) {
                    // The switch is toggled by hand here, and its new state is stored as 1 (on) or
                    // 2 (off); the "key_fingerprint_close" flag limits the close event to being
                    // tracked at most once.
                    btnFinger.setChecked(!btnFinger.isChecked());
                    KeyValueCache.getInstance().putLong("key_support_fingerprint", btnFinger.isChecked() ? 1L : 2L);
                    if (!btnFinger.isChecked() && !KeyValueCache.getInstance().getBoolean("key_fingerprint_close", false)) { // 关闭指纹
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_CLOSE);
                        KeyValueCache.getInstance().putBoolean("key_fingerprint_close", true);
                    }
                } else {
                    // The dialog is built once and reused. Its confirm button closes it and opens
                    // the system Settings screen, and its cancel listener is null.
                    if (fingerprintTipDialog == null) {
                        fingerprintTipDialog = DialogFactory.createCommonDialog(AppLockModifyActivity.this, getString(R.string.tip), 0, getString(R.string.fingerprint_tip)
                                , getString(R.string.setting), getString(R.string.cancel_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fingerprintTipDialog.dismiss();
                                        Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(settingIntent);
                                    }
                                }, null);
                    }
                    // Showing is skipped when the activity is no longer alive or the dialog is
                    // already visible.
                    if (isActivityAlive() && !fingerprintTipDialog.isShowing()) {
                        fingerprintTipDialog.show();
                    }
                }
                break;
            case R.id.ll_ques_state:
                // 密保问题
                if (AppLockHelper.hasSecretQuestion()) {
                    // 已经设置过密保，显示修改密保的页面
                    SecretQuestionActivity.start(this, 11);
                } else {
                    // 设置密保
                    SecretQuestionActivity.start(this, 10);
                }
                break;
            case R.id.rb_number_lock:
            case R.id.rb_graphic_lock:
                // Clearing and then checking forces the group onto the tapped button even if it
                // was already selected.
                rgModifyMode.clearCheck();
                rgModifyMode.check(v.getId());
                // Password checks run on the disk thread. If the chosen type has no password yet,
                // the mode is not saved and message 1 opens setup instead. onResume then restores
                // the radio choice from AppLockHelper.isPatternLockMode().
                final boolean gesture = v.getId() == R.id.rb_graphic_lock;
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 保存立即生效的设置
                        if (gesture && !AppLockHelper.hasPatternPassword() || !gesture && !AppLockHelper.hasNumberPassword()) {
                            // 如果没有设置相应的密码且执行了点击操作
                            handler.sendEmptyMessage(1);
                        } else {
                            KeyValueCache.getInstance().putBoolean("key_lock_mode", gesture);
                        }
                    }
                });
                break;
            case R.id.ll_modify_password:
                // 修改密码
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APPLOCK_SETTING_MODIFY_PSW);
                // true opens AppLockSettingActivity to change the password of the current lock
                // type.
                startLockSettingPage(true);
                break;
            case R.id.switch_show_track:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.IA_LOCK_FINGER_TRAJECTORY);
                // The inverse of the current state is stored before the toggle, so the stored
                // value matches what is shown afterwards. For example, a checked switch stores
                // false and then turns off.
                KeyValueCache.getInstance().putBoolean("key_show_gesture_track", !switchShowTrack.isChecked());
                switchShowTrack.toggle();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before refreshSettings on every resume, so a lock type tap that ended in setup is
        // reset to the saved mode when this screen returns.
        rgModifyMode.check(AppLockHelper.isPatternLockMode() ? R.id.rb_graphic_lock : R.id.rb_number_lock);
        refreshSettings();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a visible dialog from outliving the activity's window.
        if (fingerprintTipDialog != null && fingerprintTipDialog.isShowing()) {
            fingerprintTipDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * isModify true changes the existing password. false sets up the newly chosen type, and
     * AppLockSettingActivity then uses pattern input when a number password already exists and
     * number input otherwise.
     */
    private void startLockSettingPage(boolean isModify) {
        Intent intent = new Intent(AppLockModifyActivity.this, AppLockSettingActivity.class);
        intent.putExtra("isFromModifyPage", true);
        intent.putExtra("isModify", isModify);
        intent.putExtra("from", fromPage);
        startActivity(intent);
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1 is handled; the lock type runnable posts it to open setup for the missing
        // password type.
        if (msg.what == 1) {
            startLockSettingPage(false);
        }

    }
}
