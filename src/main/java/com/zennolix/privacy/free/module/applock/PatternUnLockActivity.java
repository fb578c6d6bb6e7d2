/*
 * Shows the screen that covers a locked app and lets the user unlock it with a drawn pattern, a
 * numeric password or a fingerprint, with a banner ad shown alongside. onCreate binds the views,
 * starts the banner and sets up the keyboard, then waits for the settings binding before
 * initUnlockState picks the starting mode. On the first onResume, handleIntent reads the package
 * name and stored password from the intent, restores any running lockout and creates the
 * PasswordVerifier. The verifier reports back through the PasswordListener methods, and the
 * fingerprint helper through the FingerprintCallback methods; both drive applyState and
 * updateUiForMode. A lockout is kept as a stored start time, key_unlock_locking_time, and counted
 * down once per second by CountDownHandler using the shared countDownSeconds field.
 */
package com.zennolix.privacy.free.module.applock;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.ads.AdManager;
import com.zennolix.privacy.free.common.ads.AdsProcessHelper;
import com.zennolix.privacy.free.common.ads.listener.AdsCallback;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.OptionPopupWindow;
import com.zennolix.privacy.free.module.applock.callback.PasswordListener;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.PasswordVerifier;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.ActivityLifecycleUtils;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PatternStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @des：锁屏解锁
 */
public class PatternUnLockActivity extends Activity
        implements View.OnClickListener, AdsCallback, FingerprintHelper.FingerprintCallback,
        PasswordListener {

    // 横幅广告按 1.91:1 的宽高比计算高度
    private static final int bannerHeightAd =
            (int) ((double) (DensityUtils.dpToPx(300.0F)) / 1.91);
    /**
     * Used as the banner height on screens not reported as small, giving 250 dp instead of the
     * roughly 157 dp (300 / 1.91) of bannerHeightAd.
     */
    private static final int keyboardMaxHeight = (int) DensityUtils.dpToPx(250.0F);
    private static final int bannerWidth = (int) DensityUtils.dpToPx(300.0F);
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.unlock_lock_view)
    PatternLockerView patternLockView;
    @BindView(R.id.iv_circle)
    RotateImageView ivCircle;
    @BindView(R.id.iv_finger_red)
    ImageView ivFingerRed;
    @BindView(R.id.iv_finger_green)
    ImageView ivFingerGreen;
    @BindView(R.id.iv_finger)
    ImageView ivFinger;
    @BindView(R.id.fl_finger)
    View flFinger;
    @BindView(R.id.unlock_icon)
    ImageView unlockIcon;
    @BindView(R.id.unlock_text)
    TextView unlockText;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.unlock_layout)
    View unlockLayout;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    /**
     * Receives digits from keyboardView; its input type is set to TYPE_NULL so the system keyboard
     * does not open.
     */
    @BindView(R.id.et_pwd)
    PasswordEditText etPwd;
    @BindView(R.id.keyboard_view)
    CustomerKeyboardView keyboardView;
    @BindView(R.id.tv_countdown)
    TextView tvUnLockCountDown;
    @BindView(R.id.nox_banner_view)
    NoxBannerView noxBannerView;
    /**
     * Stored reference value from the lock_pwd extra, passed as the second argument to both
     * verifier checks; null until handleIntent runs.
     */
    private String password;
    private String lockedPackageName;
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    private Drawable appIcon;
    private String appLabel;
    /**
     * Set true when the sensor reports a non-empty error and false on resume or on an
     * empty-message failure; updateUiForMode shows the ready visuals again while it is false.
     */
    private boolean fingerprintAuthenticated;
    private PasswordVerifier verifier;
    private Animation shakeAnimation;
    /**
     * Seconds left in the current lockout, where zero means not locked; showFingerprintReady and
     * the hint-hiding steps only act while it is zero.
     */
    private int countDownSeconds = 0;
    private ObjectAnimator fingerprintAnimator;
    /**
     * Set in onPause and cleared by onResume's fingerprint branches; the delayed retry in
     * onFingerprintError skips its work while it is set.
     */
    private boolean pausedFlag;
    private OptionPopupWindow moreMenu;
    private FingerprintHelper fingerprintHelper;
    /**
     * True only when the stored support flag allows it, the API level is at least M and the helper
     * reports the sensor ready.
     */
    private boolean fingerprintAvailable;
    //指纹解锁失败次数
    private int fingerprintFailCount = 0;
    private FrameLayout.LayoutParams bannerLayoutParams;
    private Dialog unlockDialog;
    /**
     * True shows the pattern view, false the numeric password view; read from key_lock_mode with a
     * default of true.
     */
    private boolean patternMode;

    /**
     * Records that ads became ready while the screen was not resumed, so onResume shows the banner
     * then.
     */
    private boolean pendingAdRefresh = false;
    private boolean activityResumed = false;
    /**
     * Makes handleIntent run once; it stays false if handleIntent throws, so the next resume tries
     * again.
     */
    private boolean intentHandled = false;
    /**
     * Set when the user chooses fingerprint from the menu; onFingerprintError then keeps the
     * fingerprint screen and prints the error instead of switching to pattern or password.
     */
    private boolean switchingMode;
    /**
     * Whether the fingerprint view is the current one; updateUiForMode keeps it in step with what
     * is shown.
     */
    private boolean fingerprintMode;
    /**
     * Whether a secret question exists, which adds a forgot option to the menu.
     */
    private boolean forgetOptionShown;

    /**
     * 解锁界面状态
     */
    private final int stateNormal = 1;
    /**
     * These state values are constant variables, so applyState can use them as case labels.
     */
    private final int stateTooShort = 2;
    private final int stateWrong = 3;
    private final int stateLocked = 4;
    /**
     * 锁定时长（毫秒）
     */
    private final long lockDurationMillis = 30 * 1000;
    //密码解锁失败倒计时message
    private final int countDownMessage = 100;
    /**
     * Created lazily on the first lockout from the main thread, so its ticks run on the main
     * looper and may touch views.
     */
    private CountDownHandler countDownHandler;

    /**
     * The inner handler holds the activity; releaseResources removes its pending messages so no
     * tick runs after finishing.
     */
    @SuppressLint("HandlerLeak")
    private class CountDownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case countDownMessage:
                    // Caps the count at 30 so a larger value can never show more than the full
                    // lockout.
                    if (countDownSeconds > (lockDurationMillis / 1000L)) {
                        countDownSeconds = (int) (lockDurationMillis / 1000L);
                    }
                    // The text shows the current value before it drops: starting at 30 the screen
                    // shows 30 S, 29 S and so on down to 1 S, and the tick that finds zero ends
                    // the lockout.
                    if (countDownSeconds > 0) {
                        tvUnLockCountDown.setText(countDownSeconds-- + " S");
                        sendEmptyMessageDelayed(countDownMessage, 1000L);
                    } else {
                        //倒计时结束
                        applyState(stateNormal);
                        // applyState(stateLocked) stopped the sensor, so listening restarts here
                        // only if the fingerprint view is current.
                        if (fingerprintMode) {
                            //重新开始指纹监听
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (fingerprintHelper != null)) {
                                fingerprintHelper.startListening();
                            }
                        }
                    }
                    break;
            }
        }
    }

    //图案监听
    private PatternStateListener patternListener = new PatternStateListener() {

        @Override
        public void onPatternStart(PatternLockerView view) {

        }

        // Passes the drawn cell indices and the stored value to the verifier, which answers
        // through this activity's PasswordListener methods.
        @Override
        public void onPatternComplete(PatternLockerView view, List<Integer> intArray) {
            // The verifier exists only after handleIntent, so a pattern finished before the first
            // resume is ignored.
            if (verifier != null) {
                verifier.checkPatternHash(intArray, password);
            }
        }

        @Override
        public void onPatternProgress(PatternLockerView view, List<Integer> intArray) {

        }

        @Override
        public void onPatternCleared(PatternLockerView view) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView: from Lollipop the layout
        // draws under a transparent status bar, on KitKat the bar is made translucent, and
        // setBarPadding adds room at the top.
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patternunlock_layout);
        ButterKnife.bind(this);
        // Settings and the unlocked package go through the main process; bind to it here too,
        // since this screen can start in a fresh process.
        AdsProcessHelper.getInstance().init(this);
        setBarPadding(unlockLayout);
        // The banner's layout params are changed in place; the width is always 300 dp and only the
        // height depends on screen size.
        bannerLayoutParams = (FrameLayout.LayoutParams) noxBannerView.getLayoutParams();
        bannerLayoutParams.width = (int) bannerWidth;
        if (AdManager.getInstance().isSmallScreen()) {
            bannerLayoutParams.height = bannerHeightAd;
        } else {
            bannerLayoutParams.height = keyboardMaxHeight;
        }
        // Passing true twice registers for a later ad if none is ready yet and records the show
        // event.
        showBannerAd(true, true);
        // Marks the lock screen as showing; onPause, onBackPressed and releaseResources set the
        // flag back to false.
        AdsProcessHelper.getInstance().setFlag(true);

        Intent intent = getIntent();
        // Without both extras there is nothing to unlock, so the screen closes before any input is
        // wired up.
        if (intent == null || !intent.hasExtra("lock_package_name") || !intent.hasExtra("lock_pwd")) {
            finishActivity();
            return;
        }
        etPwd.setInputType(InputType.TYPE_NULL);
        keyboardView.setEditText(etPwd);
        etPwd.setTextChangedListener(new PasswordEditText.InputListener() {
            @Override
            public void onInputComplete(CharSequence text) {
                // Fires only once the full password length is entered, so partial input is never
                // checked.
                if (verifier != null) {
                    verifier.checkPasswordHash(text.toString(), password);
                }
            }

            @Override
            public void onInputIncomplete(CharSequence text) {

            }
        });
        ivMore.setOnClickListener(this);
        // The settings live in the main process: read them once the binding is up, and set again
        // the showing flag that was dropped while unbound.
        AdsProcessHelper.getInstance().init(this, () -> {
            // Passing !isFinishing() keeps a screen that already closed from marking itself as
            // showing once the binding arrives.
            AdsProcessHelper.getInstance().setFlag(!isFinishing());
            initUnlockState();
        });
    }

    /**
     * Decides whether fingerprint unlock can be used, which mode to start in and whether the more
     * button appears, then applies the UI; any exception while probing the sensor counts as no
     * fingerprint.
     */
    private void initUnlockState() {
        //是否支持指纹解锁
        try {
            // A stored value of 2 turns fingerprint off whatever the hardware reports.
            if (AdsProcessHelper.getInstance().getLong("key_support_fingerprint", 0L) == 2) {
                fingerprintAvailable = false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintHelper = new FingerprintHelper(this, this);
                fingerprintAvailable = fingerprintHelper.isFingerprintReady();
            } else {
                fingerprintAvailable = false;
            }
        } catch (Exception e) {
            fingerprintAvailable = false;
        }

        patternMode = AdsProcessHelper.getInstance().getBoolean("key_lock_mode", true);
        forgetOptionShown = AdsProcessHelper.getInstance().hasSecretQuestion();
        fingerprintMode = false;
        // Whenever fingerprint is available the fingerprint view is the starting screen, even if
        // pattern or password is the saved mode.
        if (fingerprintAvailable) {
            fingerprintMode = true;
        }
        // The more button is made visible only when the menu will have at least one item;
        // otherwise it keeps its layout visibility.
        if (fingerprintMode || forgetOptionShown) {
            ivMore.setVisibility(View.VISIBLE);
        }
        if (fingerprintMode) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_UNLOCK);
        }
        updateUiForMode(fingerprintMode);
        // Whether the pattern view draws the user's track comes from settings, defaulting to
        // shown.
        patternLockView.setShowGuestTrack(AdsProcessHelper.getInstance().getBoolean("key_show_gesture_track", true));
    }

    /**
     * Shows exactly one of the fingerprint, pattern or password views and starts or stops sensor
     * listening to match; the fingerprint branch also recomputes any lockout from the stored start
     * time.
     */
    private void updateUiForMode(boolean isFingerprintMode) {
        if (isFingerprintMode) {
            long lockingTime = AdsProcessHelper.getInstance().getLong("key_unlock_locking_time", 0);
            // Example: a start time stored 12 s ago gives elapsed 12000, under 30000, so
            // countDownSeconds becomes (30000 - 12000) / 1000 = 18 and the screen locks; the
            // default of 0 gives a huge elapsed value and the normal state.
            long elapsed = System.currentTimeMillis() - lockingTime;
            if (elapsed < lockDurationMillis) {
                long millis = 0;
                // A negative elapsed value means the clock moved back; the start is stamped again
                // as now and millis stays 0, so the full 30 seconds apply.
                if (elapsed < 0) {//用户修改了时间需要重新记录时间
                    AdsProcessHelper.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
                } else {
                    millis = elapsed;
                }
                countDownSeconds = (int) ((lockDurationMillis - millis) / 1000L);
                applyState(stateLocked);
            } else {
                applyState(stateNormal);
            }
            fingerprintMode = true;
            tvTop.setText(R.string.finger_please);
            //锁定倒计时的时候不改变
            if (tvUnLockCountDown.getVisibility() != View.VISIBLE) {
                if (countDownSeconds == 0) {
                    tvTopDesc.setVisibility(View.INVISIBLE);
                }
                if (fingerprintAvailable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                        //开启监听
                        showFingerprintReady();
                        // showFingerprintReady has effect only while countDownSeconds is zero, so
                        // a lockout keeps its red icon.
                        fingerprintHelper.startListening();
                        if (!fingerprintAuthenticated) {
                            showFingerprintReady();
                        }
                    }
                }
            }
            flFinger.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.INVISIBLE);
            etPwd.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.INVISIBLE);
        } else {
            // Pattern view: the fingerprint container, password field and keyboard are hidden and
            // the sensor stops listening.
            if (patternMode) {
                fingerprintMode = false;
                tvTop.setText(R.string.please_input_patternpwd);
                if (countDownSeconds == 0) {
                    tvTopDesc.setVisibility(View.INVISIBLE);
                }
                flFinger.setVisibility(View.INVISIBLE);
                patternLockView.setVisibility(View.VISIBLE);
                etPwd.setVisibility(View.INVISIBLE);
                keyboardView.setVisibility(View.INVISIBLE);
                if (fingerprintAvailable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                        fingerprintHelper.stopListening();
                    }
                }
            } else {
                // Numeric password view: only the password field and keyboard are shown.
                fingerprintMode = false;
                tvTop.setText(R.string.input_psw);
                if (countDownSeconds == 0) {
                    tvTopDesc.setVisibility(View.INVISIBLE);
                }
                flFinger.setVisibility(View.INVISIBLE);
                patternLockView.setVisibility(View.INVISIBLE);
                etPwd.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);
                if (fingerprintAvailable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                        //停止监听
                        fingerprintHelper.stopListening();
                    }
                }
            }
        }
    }

    /**
     * Replaces only the top padding with 15 dp and keeps the other three sides.
     */
    public void setBarPadding(View view) {
        int statusHeight = DensityUtils.dpToPx(15f);
        view.setPaddingRelative(view.getPaddingLeft(), statusHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    protected void onResume() {
        try {
            // The showing flag is set before super.onResume; the whole block is guarded, and an
            // exception marks the activity and is logged to Crashlytics instead of crashing.
            AdsProcessHelper.getInstance().setFlag(true);
            super.onResume();
            activityResumed = true;
            // After a pause in fingerprint mode the whole view is reapplied so listening restarts;
            // if fingerprint is available but another view is current, only the icons are reset.
            if (pausedFlag && fingerprintMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                fingerprintAuthenticated = false;
                pausedFlag = false;
                updateUiForMode(fingerprintMode);
            } else if (pausedFlag && fingerprintAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                fingerprintAuthenticated = false;
                pausedFlag = false;
                showFingerprintReady();
            }
        } catch (Exception e) {
            ActivityLifecycleUtils.markActivityCalled(this);
            Crashlytics.logException(e);
        }
        // The intent is handled on the first resume, after onCreate has checked its extras.
        if (!intentHandled) {
            try {
                handleIntent(getIntent());
                intentHandled = true;
            } catch (Exception ignored) {
            }
        }
        // Shows a banner that became ready while the screen was paused, recording the show event.
        if (pendingAdRefresh) {
            showBannerAd(false, true);
            pendingAdRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        // Stops the sensor and clears the showing flag whenever the screen leaves the foreground,
        // and passes this app's package name to setKey.
        super.onPause();
        if (fingerprintAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                //停止监听
                fingerprintHelper.stopListening();
            }
        }
        pausedFlag = true;
        activityResumed = false;
        AdsProcessHelper.getInstance().setFlag(false);
        AdsProcessHelper.getInstance().setKey(this.getPackageName());
    }

    /**
     * Reads the extras, loads the locked app's icon and label, restores any lockout and creates
     * the verifier; the pattern listener is attached last, so no pattern is checked before
     * password is set.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("lock_package_name") && intent.hasExtra("lock_pwd")) {
            password = intent.getStringExtra("lock_pwd");
            lockedPackageName = intent.getStringExtra("lock_package_name");
        } else {
            finishActivity();
            return;
        }

        packageManager = getPackageManager();
        loadAppInfo();

        //判断是否是锁定时间
        long lockingTime = AdsProcessHelper.getInstance().getLong("key_unlock_locking_time", 0);
        // Same lockout arithmetic as in updateUiForMode, but this path also starts the countdown
        // ticks.
        long elapsed = System.currentTimeMillis() - lockingTime;
        if (elapsed < lockDurationMillis) {
            long millis = 0;
            if (elapsed < 0) {//用户修改了时间需要重新记录时间
                AdsProcessHelper.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
            } else {
                millis = elapsed;
            }
            countDownSeconds = (int) ((lockDurationMillis - millis) / 1000L);
            applyState(stateLocked);
            if (countDownHandler == null) {
                countDownHandler = new CountDownHandler();
            }
            // The first tick is sent at once so the remaining seconds appear without a one-second
            // gap.
            countDownHandler.sendEmptyMessage(countDownMessage);
        } else {
            applyState(stateNormal);
        }

        verifier = new PasswordVerifier(this);
        patternLockView.setOnPatternChangedListener(patternListener);
    }

    /**
     * Puts the prompt, hint text and input enabling into one of the four states; the wrong and
     * too-short states shake the hint text, loading the shake animation on first use.
     */
    private void applyState(final int state) {
        switch (state) {
            case stateNormal:
                // Normal state: the prompt matches the current mode and both inputs accept touches
                // again.
                if (fingerprintMode) {
                    tvTop.setText(R.string.finger_please);
                } else {
                    tvTop.setText(patternMode ? R.string.please_input_patternpwd
                            : R.string.input_psw);
                }
                showFingerprintReady();
                // The hint is hidden only when no lockout time remains.
                if (countDownSeconds == 0) {
                    tvTopDesc.setVisibility(View.INVISIBLE);
                }
                tvUnLockCountDown.setVisibility(View.GONE);
                patternLockView.setEnableTouch(true);
                keyboardView.setEnabled(true);
                break;
            case stateWrong:
                patternLockView.setEnableTouch(true);
                // updateState(true) gives the drawn pattern its error look while touches stay
                // enabled for a retry.
                patternLockView.updateState(true);
                keyboardView.setEnabled(true);
                tvTopDesc.setText(getString(R.string.pwd_error));
                tvTopDesc.setVisibility(View.VISIBLE);
                tvUnLockCountDown.setVisibility(View.GONE);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;
            case stateTooShort:
                patternLockView.setEnableTouch(true);
                keyboardView.setEnabled(true);
                tvTopDesc.setText(getString(R.string.patternlock_shorter));
                tvTopDesc.setVisibility(View.VISIBLE);
                tvUnLockCountDown.setVisibility(View.GONE);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;
            // Locked state: both inputs are disabled, typed digits are cleared and the sensor
            // stops with the red fingerprint shown, until CountDownHandler returns to normal.
            case stateLocked:
                tvTopDesc.setText(getString(R.string.try_too_many));
                tvTopDesc.setVisibility(View.VISIBLE);
                tvUnLockCountDown.setVisibility(View.VISIBLE);
                patternLockView.setEnableTouch(false);
                keyboardView.setEnabled(false);
                keyboardView.clearInput();
                if (fingerprintAvailable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
                        //停止监听
                        fingerprintHelper.stopListening();
                        showFingerprintError();
                    }
                }
                break;
        }
    }

    /**
     * Looks the locked app up with GET_UNINSTALLED_PACKAGES; if it is missing or any call throws,
     * the icon and label keep their layout defaults.
     */
    private void loadAppInfo() {
        try {
            appInfo = packageManager.getApplicationInfo(lockedPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                appIcon = packageManager.getApplicationIcon(appInfo);
                if (appIcon != null) {
                    unlockIcon.setImageDrawable(appIcon);
                }

                appLabel = packageManager.getApplicationLabel(appInfo).toString();
                if (!TextUtils.isEmpty(appLabel)) {
                    unlockText.setText(appLabel);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * super is not called, so Back does not finish this screen; it goes to the home screen through
     * AppLockHelper and clears the showing flag.
     */
    @Override
    public void onBackPressed() {
        AppLockHelper.goToHomeScreen(this);
        AdsProcessHelper.getInstance().setFlag(false);
    }

    @Override
    public void onPatternTooShort() {
        // Called by the verifier when a pattern has too few cells.
        applyState(stateTooShort);
    }

    @Override
    public void onPatternMismatch() {
        applyState(stateWrong);
        // Clears typed digits so the next password attempt starts empty.
        keyboardView.clearInput();
    }

    /**
     * Called by the verifier when too many wrong tries were made; storing now as the lockout start
     * lets a screen opened again resume the countdown from handleIntent or updateUiForMode.
     */
    @Override
    public void onTooManyAttempts() {
        applyState(stateLocked);
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler();
        }
        //倒计时以及提示文案
        //记录当前锁定时间
        AdsProcessHelper.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
        // A fresh lockout always counts the full 30 seconds.
        countDownSeconds = (int) (lockDurationMillis / 1000L);
        countDownHandler.sendEmptyMessage(countDownMessage);
    }

    /**
     * Auto clean is turned off so the correct pattern stays on screen while the result is shown;
     * the unlock time is written on the IO executor, off the main thread.
     */
    @Override
    public void onInputCorrect() {
        if (patternLockView != null) {
            patternLockView.setEnableAutoClean(false);
        }
        AdsProcessHelper.getInstance().clearKey(this.lockedPackageName);
        showUnlockResult();
        AppExecutors.getInstance().ioExecutor().execute(this::recordUnlockTime);
    }

    private void recordUnlockTime() {
        AppLockManager.getInstance().setLastUnlockTime(this.lockedPackageName, System.currentTimeMillis());
    }

    private void showUnlockResult() {

        // The first successful unlock shows a non-cancelable tip dialog; later unlocks close the
        // screen at once.
        if (!AdsProcessHelper.getInstance().getBoolean("key_has_unlocked", false)) {
            String unlockTitle = getString(R.string.unlock_suc);
            // AdsProcessHelper decides which of the two description strings the dialog shows.
            int msgId = AdsProcessHelper.getInstance().useAlternateUnlockDesc() ? R.string.unlock_suc_desc1 : R.string.unlock_suc_desc;
            unlockDialog = DialogFactory.createTipDialog(this,
                    unlockTitle,
                    getString(msgId),
                    getString(R.string.confirm),
                    this::onUnlockConfirmed,
                    false);
        } else {
            finishUnlock();
        }
    }

    /**
     * The has-unlocked flag is written only when the user confirms, so the tip shows again until
     * then.
     */
    private void onUnlockConfirmed(View view) {
        finishUnlock();
        AdsProcessHelper.getInstance().putBoolean("key_has_unlocked", true);
    }

    private boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    private void finishUnlock() {
        finishActivity();
    }

    /**
     * releaseResources runs here and again from onDestroy, so each of its steps checks for null or
     * showing, or sits in a try block.
     */
    private void finishActivity() {
        //结束activity
        releaseResources();
        finish();
    }

    /**
     * Called once a registered ad becomes ready; the banner is shown only on a live, resumed
     * screen, otherwise onResume shows it later.
     */
    @Override
    public void onAdsInit() {
        if (isActive() && activityResumed) {
            showBannerAd(false, false);
        } else {
            pendingAdRefresh = true;
        }
    }

    @Override
    public void onAdsFinish() {

    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        stopFingerprintAnimation();
        AdsProcessHelper.getInstance().setFlag(false);
        if (countDownHandler != null) {
            // Dropping all pending messages stops the countdown from touching views after the
            // screen closes.
            countDownHandler.removeCallbacksAndMessages(null);
        }
        try {
            dismissDialog(unlockDialog);
        } catch (Exception e) {
        }
        try {
            if (noxBannerView != null) {
                noxBannerView.destroyAd();
                AdManager.getInstance().removeDefaultWaitListener();
            }
        } catch (Exception e) {
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Stops the animation and shows the static background, then waits 500 ms before running the
     * same success path as a correct password.
     */
    @Override
    public void onFingerprintSucceeded() {
        stopFingerprintAnimation();
        ivCircle.setVisibility(View.INVISIBLE);
        ivBg.setVisibility(View.VISIBLE);

        ivFingerGreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                onInputCorrect();
            }
        }, 500L);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_UNLOCK_SUCCESS);
    }

    @Override
    public void onFingerprintError(int errMsgId, String errString) {
        // An empty message counts as a failed match: the count rises and the hint shakes, but the
        // fingerprint view stays.
        if (TextUtils.isEmpty(errString)) {
            fingerprintAuthenticated = false;
            fingerprintFailCount++;
            String unlockFail = getString(R.string.fingerprint_fail);
            tvTopDesc.setText(unlockFail);
            tvTopDesc.setVisibility(View.VISIBLE);
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            }
            tvTopDesc.startAnimation(shakeAnimation);
        } else {
            // A sensor error with no earlier failed match: the red icon is shown and the view
            // falls back to pattern or password, unless the user picked fingerprint from the menu,
            // in which case the error text is shown instead.
            if (fingerprintFailCount == 0) {
                fingerprintAuthenticated = true;
                showFingerprintError();
                if (!switchingMode) {
                    updateUiForMode(false);
                } else {
                    tvTopDesc.setText(errString);
                    tvTopDesc.setVisibility(View.VISIBLE);
                }

                // For error id 7 the fingerprint view is tried again after 30 s, but only if it is
                // current and the screen is not paused.
                if (errMsgId == 7) {
                    tvTopDesc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fingerprintMode && !pausedFlag) {
                                updateUiForMode(true);
                            }
                        }
                    }, 30 * 1000);
                }
            } else {
                // A sensor error after failed matches resets the count, shows the error with a
                // shake and switches to pattern or password one second later.
                fingerprintAuthenticated = true;
                showFingerprintError();
                fingerprintFailCount = 0;
                tvTopDesc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUiForMode(false);
                    }
                }, 1000L);
                tvTopDesc.setText(errString);
                tvTopDesc.setVisibility(View.VISIBLE);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
            }
        }
    }

    @Override
    public void onFingerprintHelp(int helpMsgId, String helpString) {
        // Sensor hints replace the hint text and shake it like an error.
        tvTopDesc.setText(helpString);
        tvTopDesc.setVisibility(View.VISIBLE);
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
        tvTopDesc.startAnimation(shakeAnimation);
    }

    /**
     * Only ivMore registers this listener, so any click opens the menu.
     */
    @Override
    public void onClick(View v) {
        showMoreMenu();
    }

    /**
     * Builds the menu in a fixed order: first the switch item when fingerprint is available, then
     * the forgot item when a secret question exists. Example: in fingerprint mode with pattern
     * mode saved and a question set, the items are the pattern item then the forgot-pattern item.
     */
    private void showMoreMenu() {
        final List<String> items = new ArrayList<>();
        if (fingerprintAvailable) {
            if (!fingerprintMode) {
                items.add(getString(R.string.fingerprint));
            } else {
                if (patternMode) {
                    items.add(getString(R.string.psw_pattern));
                } else {
                    items.add(getString(R.string.psw_number));
                }
            }
        }
        if (forgetOptionShown) {
            if (patternMode) {
                items.add(getString(R.string.forget_patternlocker));
            } else {
                items.add(getString(R.string.forget_psw));
            }
        }
        // A new popup is created on each click; moreMenu keeps the latest for dismissal.
        moreMenu = new OptionPopupWindow(this, items);
        moreMenu.setOnItemClickListener(new OptionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                onMoreMenuItemSelected(items, position, v);
            }
        });
        // Shown only on a live screen, anchored at the top end of ivMore and shifted 12 dp.
        if (isActive() && !moreMenu.isShowing() && ivMore != null) {
            moreMenu.showAsDropDown(ivMore, -DensityUtils.dpToPx(12.0F),
                    0, Gravity.END | Gravity.TOP);
        }
    }

    /**
     * Maps a position back to an action using the build order: with one item it is the switch if
     * fingerprint is available and the forgot item otherwise; with two items, 0 switches and 1
     * opens the secret question screen.
     */
    private void onMoreMenuItemSelected(List<String> items, int position, View v) {
        if (position == 0) {
            if (items.size() == 1) {
                if (fingerprintAvailable) {
                    if (!fingerprintMode) {
                        switchingMode = true;
                    }
                    // Toggles between the fingerprint view and the saved pattern or password view.
                    updateUiForMode(!fingerprintMode);
                } else {
                    SecretQuestionActivity.startWithPackageName(
                            this,
                            12,
                            lockedPackageName);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_FIND_PWD);
                }
            } else {
                if (!fingerprintMode) {
                    switchingMode = true;
                }
                updateUiForMode(!fingerprintMode);
            }
        } else {
            SecretQuestionActivity.startWithPackageName(
                    this,
                    12,
                    lockedPackageName);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_FIND_PWD);
        }
        // The popup closes after any choice.
        dismissPopup(moreMenu);
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The alpha animator is built once and reused, fading the green finger 0 to 1 to 0 every
     * second without end, while the circle turns with a 600 ms period.
     */
    private void startFingerprintAnimation() {
        if (ivFingerGreen != null) {
            if (fingerprintAnimator == null) {
                fingerprintAnimator = ObjectAnimator.ofFloat(ivFingerGreen, "alpha",
                        new float[]{0f, 1f, 0f});
                fingerprintAnimator.setDuration(1000);
                fingerprintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fingerprintAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            fingerprintAnimator.start();
        }

        if (ivCircle != null) {
            ivCircle.setRotateDuration(600L);
            ivCircle.setReverse(false);
            ivCircle.startRotate();
        }
    }

    /**
     * Cancels the fade and stops the rotation; safe to call before either has started, since both
     * are null-checked.
     */
    public void stopFingerprintAnimation() {
        if (fingerprintAnimator != null) {
            fingerprintAnimator.cancel();
        }
        if (ivCircle != null) {
            ivCircle.stopRotate();
        }
    }

    /**
     * Skipped while a lockout is counting, so the red icon from stateLocked stays until the count
     * ends.
     */
    private void showFingerprintReady() {
        if (countDownSeconds == 0) {
            startFingerprintAnimation();
            ivBg.setVisibility(View.INVISIBLE);
            ivCircle.setVisibility(View.VISIBLE);
            ivFingerRed.setVisibility(View.INVISIBLE);
            ivFingerGreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the red finger over the static background with all motion stopped.
     */
    private void showFingerprintError() {
        stopFingerprintAnimation();
        ivBg.setVisibility(View.VISIBLE);
        ivCircle.setVisibility(View.INVISIBLE);
        ivFingerRed.setVisibility(View.VISIBLE);
        ivFingerGreen.setVisibility(View.INVISIBLE);
    }

    /**
     * When ads are enabled and a banner source exists, shows the banner with the default ad id and
     * records events; with no source and loadIfNotReady set, registers a weak callback so
     * onAdsInit runs later without the manager keeping the activity alive.
     */
    private void showBannerAd(boolean loadIfNotReady, boolean analyt) {
        Log.d("1111111", "showOrRefreshAd:");
        if (AdManager.getInstance().isCleanAdEnabled()) {
            if (analyt) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWAPPLOCK_SHOW);
            }
            boolean lockBannerAdAvailable = AdManager.getInstance().hasDefaultBannerSource();
            Log.d("1111111", "lockBannerAdAvailable:" + lockBannerAdAvailable);
            if (lockBannerAdAvailable) {
                flAd.setVisibility(View.VISIBLE);
                noxBannerView.hideAdFlag(true);
                noxBannerView.show(AdManager.getInstance().getDefaultAdId(), new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        Log.d("1111111", "onBannerImpression:");
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWAPPLOCKBANNERSUC);
                    }

                    @Override
                    public void onBannerClick() {

                    }

                    @Override
                    public void onBannerError(int code, String msg) {
                        Log.d("1111111", "onBannerError:" + msg);
                    }
                });
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWAPPLOCKBANNER);
            } else {
                if (loadIfNotReady) {
                    AdManager.getInstance().registerDefaultListener(new WeakReference<AdsCallback>(this));
                }
            }
        } else {
            // With ads disabled, a visible banner is hidden and destroyed and the waiting listener
            // removed; a hidden one is left alone.
            if (flAd != null && flAd.getVisibility() == View.VISIBLE) {
                flAd.setVisibility(View.INVISIBLE);
                noxBannerView.destroyAd();
                AdManager.getInstance().removeDefaultWaitListener();
            }
        }
    }
}
