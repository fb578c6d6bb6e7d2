/*
 * Guards entry to a protected screen with the user's secret, which is a fingerprint, a drawn
 * pattern or a number typed on an in-app keyboard. The caller passes an int "from" extra that sets
 * the title and, after a correct unlock, chooses the screen to open before this one finishes.
 * Pattern and number input go to PasswordVerifier, which is built with this activity as its
 * listener. FingerprintHelper reports through the FingerprintCallback methods. Repeated failures
 * start a 30-second lockout whose start time is kept in KeyValueCache, so reopening the screen
 * resumes it, and CountdownHandler ticks it down once a second.
 */
package com.zennolix.privacy.free.module.applock;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.OptionPopupWindow;
import com.zennolix.privacy.free.module.applock.callback.PasswordListener;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.PasswordVerifier;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.zennolix.privacy.free.module.browser.BookmarkActivity;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;
import com.zennolix.privacy.free.module.fingerprint.FingerprintHelper;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.PGMainActivity;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PatternStateListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUnLockActivity extends BaseTitleActivity implements FingerprintHelper.FingerprintCallback, PasswordListener {
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    @BindView(R.id.pattern_lock)
    PatternLockerView patternLockView;
    @BindView(R.id.tv_countdown)
    TextView tvUnLockCountDown;
    @BindView(R.id.et_pwd)
    PasswordEditText etPwd;
    @BindView(R.id.keyboard_view)
    CustomerKeyboardView keyboardView;
    @BindView(R.id.iv_finger)
    ImageView ivFinger;
    @BindView(R.id.iv_circle)
    RotateImageView ivCircle;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_finger_green)
    ImageView ivFingerGreen;
    @BindView(R.id.iv_finger_red)
    ImageView ivFingerRed;
    @BindView(R.id.fl_finger)
    View flFinger;
    private PasswordVerifier presenter;
    private Dialog tipDialog;
    /**
     * fingerprintAvailable is set once in initLockState. fingerprintMode tracks whether the
     * fingerprint screen is showing now, and it changes through the menu and through fingerprint
     * errors.
     */
    private boolean fingerprintAvailable;
    private boolean fingerprintSuccess;
    /**
     * Set in onPause and cleared in onResume once fingerprint listening or the icon is restored.
     * The delayed retry in onFingerprintError also checks it.
     */
    private boolean wasPaused;
    /**
     * Set when the user picks fingerprint from the menu while on the pattern or number screen.
     * After that, fingerprint errors with a message keep the fingerprint screen and show the text
     * instead of leaving it.
     */
    private boolean switchToPattern;
    private boolean fingerprintMode;
    private boolean patternMode;
    private boolean showForgetOption;
    private ObjectAnimator fingerAnimator;
    private CountdownHandler countdownHandler;
    private FingerprintHelper fingerprintHelper;
    private OptionPopupWindow popupMenu;
    private Animation shakeAnimation;

    /**
     * These are the values passed to setState, whose switch matches them by the literals 1 to 4.
     */
    private final int NORMAL = 1;
    private final int SHORTER = 2;
    private final int ERROR = 3;
    private final int LOCKED = 4;
    private final long mLockMillis = 30000;
    /**
     * Seconds left in the current lockout, where 0 means no lockout. The hint is hidden and the
     * fingerprint animation starts only when this is 0.
     */
    private int countdownSeconds = 0;
    /**
     * The message code CountdownHandler acts on. The code sends the literal 100, which equals this
     * value.
     */
    private final int WHAT_COUNTDOWN = 100;
    private int fromType = 0;
    /**
     * Counts fingerprint errors reported with an empty message. If it is non-zero, the next error
     * that has a message takes a different branch and resets it to 0.
     */
    private int fingerprintFailCountValue = 0;

    /**
     * Opens the unlock screen. A from value of 0, 2, 3, 4 or 5 gives a title and a destination;
     * any other value leaves the title as is and only closes the screen on success.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, AppUnLockActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appunlock_layout);
        // The views must be bound before any code below touches them.
        ButterKnife.bind(this);
        // The check avoids registering this instance twice, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        applyFromIntent();
        this.patternLockView.setShowGuestTrack(KeyValueCache.getInstance().getBoolean("key_show_gesture_track", true));
        this.presenter = new PasswordVerifier(this);
        // A finished pattern goes to the verifier. The verifier reports its result back through
        // the PasswordListener methods of this activity.
        this.patternLockView.setOnPatternChangedListener(new PatternStateListener() {
            @Override
            public void onPatternStart(PatternLockerView patternLockerView) {
            }

            @Override
            public void onPatternComplete(PatternLockerView patternLockerView, List<Integer> pattern) {
                if (AppUnLockActivity.this.presenter != null) {
                    AppUnLockActivity.this.presenter.checkPattern(pattern);
                }
            }

            @Override
            public void onPatternProgress(PatternLockerView patternLockerView, List<Integer> pattern) {
            }

            @Override
            public void onPatternCleared(PatternLockerView patternLockerView) {
            }
        });
        // Input type 0 is InputType.TYPE_NULL, so the system keyboard does not edit the field.
        // Digits reach etPwd only through keyboardView.
        this.etPwd.setInputType(0);
        this.keyboardView.setEditText(this.etPwd);
        // Only a complete entry is checked; partial input is ignored.
        this.etPwd.setTextChangedListener(new PasswordEditText.InputListener() {
            @Override
            public void onInputComplete(CharSequence text) {
                AppUnLockActivity.this.presenter.checkNumberPassword(text.toString());
            }

            @Override
            public void onInputIncomplete(CharSequence text) {
            }
        });
        initLockState();
    }

    /**
     * Decides fingerprint availability and the starting screen. Then, after the pattern view is
     * laid out, it applies any lockout still running from an earlier attempt.
     */
    private void initLockState() {
        try {
            // A stored value of 2 turns fingerprint off whatever the hardware supports. It is also
            // off below API 23, or if creating or querying the helper throws.
            if (KeyValueCache.getInstance().getLongOrDefault("key_support_fingerprint", 0L) == 2L) {
                this.fingerprintAvailable = false;
            } else if (Build.VERSION.SDK_INT >= 23) {
                this.fingerprintHelper = new FingerprintHelper(this, this);
                this.fingerprintAvailable = this.fingerprintHelper.isFingerprintReady();
            } else {
                this.fingerprintAvailable = false;
            }
        } catch (Exception e) {
            this.fingerprintAvailable = false;
        }
        // With no saved choice, pattern input is the default when fingerprint is not in use.
        this.patternMode = KeyValueCache.getInstance().getBoolean("key_lock_mode", true);
        this.showForgetOption = AppLockHelper.hasSecretQuestion();
        this.fingerprintMode = this.fingerprintAvailable;
        // The menu icon appears only when the menu will have an item, either a mode switch or a
        // forgotten-password entry.
        if (this.fingerprintAvailable || this.showForgetOption) {
            setRightIconRes(R.drawable.icon_right_more_gray);
        }
        if (this.fingerprintMode) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_UNLOCK);
        }
        updateUiForMode(this.fingerprintMode);
        // Posted, so the lockout check runs after the pattern view has been laid out.
        this.patternLockView.post(new Runnable() {
            @Override
            public void run() {
                long lastLockTs = KeyValueCache.getInstance().getLongOrDefault("key_unlock_locking_time", 0L);
                long now = System.currentTimeMillis();
                long diff = now - lastLockTs;
                if (diff < 30000) {
                    // A lock time in the future means the clock was changed; restart the lockout
                    if (diff < 0) {
                        diff = 0;
                        KeyValueCache.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
                    }
                    // Example: a lockout stored 12,000 ms ago leaves (30000 - 12000) / 1000 = 18
                    // seconds. Integer division drops part-seconds, so 12,500 ms ago gives 17.
                    AppUnLockActivity.this.countdownSeconds = (int) ((30000 - diff) / 1000);
                    AppUnLockActivity.this.setState(AppUnLockActivity.this.LOCKED);
                    if (AppUnLockActivity.this.countdownHandler == null) {
                        AppUnLockActivity.this.countdownHandler = new CountdownHandler();
                    }
                    // The first tick is handled right away, not after a one-second delay.
                    AppUnLockActivity.this.countdownHandler.sendEmptyMessage(100);
                } else {
                    AppUnLockActivity.this.setState(AppUnLockActivity.this.NORMAL);
                }
                // The tip is checked every time the screen opens, after the lock state has been
                // applied.
                AppUnLockActivity.this.showFeatureTip();
            }
        });
    }

    /**
     * Shows a tip only when opened for bookmarks (3) or downloads (4) and that type's first-use
     * flag is set. The dialog is built once and reused, and its confirm button calls
     * markFirstUseDone for the current fromType.
     */
    private void showFeatureTip() {
        if ((this.fromType == 3 && AppLockHelper.isFirstUseFlagSet(3)) || (this.fromType == 4 && AppLockHelper.isFirstUseFlagSet(4))) {
            if (this.tipDialog == null) {
                this.tipDialog = DialogFactory.createTipDialog(this, getString(R.string.tip), AppLockHelper.getFirstUseTip(this, this.fromType), getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLockHelper.markFirstUseDone(AppUnLockActivity.this.fromType);
                    }
                }, false);
            }
            if (isActivityAlive() && !this.tipDialog.isShowing()) {
                this.tipDialog.show();
            }
        }
    }

    /**
     * Without a "from" extra, fromType stays 0 and the title is untouched. Values other than 0, 2,
     * 3, 4 and 5 also leave the title unchanged.
     */
    private void applyFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("from")) {
            this.fromType = intent.getIntExtra("from", 0);
            if (this.fromType == 5) {
                setTitle(getString(R.string.pg_app_title));
            } else if (this.fromType == 2) {
                setTitle(getString(R.string.security_msg));
            } else if (this.fromType == 0) {
                setTitle(getString(R.string.app_lock));
            } else if (this.fromType == 3) {
                setTitle(getString(R.string.bookmark_manage));
            } else if (this.fromType == 4) {
                setTitle(getString(R.string.download_manager));
            }
        }
    }

    /**
     * Switches between the fingerprint, pattern and number screens, and starts or stops
     * fingerprint listening to match. When toFinger is false, patternMode chooses between pattern
     * and number. Visibility 0 is VISIBLE and 4 is INVISIBLE, so hidden views keep their space.
     */
    private void updateUiForMode(boolean toFinger) {
        if (toFinger) {
            this.fingerprintMode = true;
            this.tvTop.setText(R.string.finger_please);
            // A visible countdown means a lockout is running, so listening is not started here.
            // CountdownHandler starts it when the lockout ends.
            if (this.tvUnLockCountDown.getVisibility() != 0) {
                if (this.countdownSeconds == 0) {
                    this.tvTopDesc.setVisibility(4);
                }
                if (this.fingerprintAvailable && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
                    showFingerprintUi();
                    this.fingerprintHelper.startListening();
                }
            }
            this.flFinger.setVisibility(0);
            this.patternLockView.setVisibility(4);
            this.etPwd.setVisibility(4);
            this.keyboardView.setVisibility(4);
        } else if (this.patternMode) {
            this.fingerprintMode = false;
            this.tvTop.setText(R.string.please_input_patternpwd);
            if (this.countdownSeconds == 0) {
                this.tvTopDesc.setVisibility(4);
            }
            this.flFinger.setVisibility(4);
            this.patternLockView.setVisibility(0);
            this.etPwd.setVisibility(4);
            this.keyboardView.setVisibility(4);
            if (this.fingerprintAvailable && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
                this.fingerprintHelper.stopListening();
            }
        } else {
            this.fingerprintMode = false;
            this.tvTop.setText(R.string.input_psw);
            if (this.countdownSeconds == 0) {
                this.tvTopDesc.setVisibility(4);
            }
            this.flFinger.setVisibility(4);
            this.patternLockView.setVisibility(4);
            this.etPwd.setVisibility(0);
            this.keyboardView.setVisibility(0);
            if (this.fingerprintAvailable && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
                this.fingerprintHelper.stopListening();
            }
        }
    }

    @Override
    public void onPatternTooShort() {
        setState(this.SHORTER);
    }

    @Override
    public void onPatternMismatch() {
        setState(this.ERROR);
        // Clears any typed digits, so a number retry starts from an empty field.
        this.keyboardView.clearInput();
    }

    @Override
    public void onTooManyAttempts() {
        setState(this.LOCKED);
        if (this.countdownHandler == null) {
            this.countdownHandler = new CountdownHandler();
        }
        // Storing the start time lets initLockState resume this lockout if the screen is reopened
        // within 30 seconds.
        KeyValueCache.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
        // This matches the 30000 ms window in initLockState.
        this.countdownSeconds = 30;
        this.countdownHandler.sendEmptyMessage(100);
    }

    /**
     * Routes by fromType to the protected screen and then finishes. Other fromType values open
     * nothing and only close this screen. This is also reached after a fingerprint success.
     */
    @Override
    public void onInputCorrect() {
        if (this.fromType == 5) {
            startActivity(new Intent(this, PGMainActivity.class));
        } else if (this.fromType == 2) {
            startActivity(new Intent(this, SecurityMsgActivity.class));
        } else if (this.fromType == 0) {
            AppLockListActivity.launch(this, false);
        } else if (this.fromType == 3) {
            startActivity(new Intent(this, BookmarkActivity.class));
        } else if (this.fromType == 4) {
            startActivity(new Intent(this, BrowserDownloadActivity.class));
        }
        // Resources are released here and again in onDestroy, so every step in releaseResources
        // has to tolerate running twice.
        finishUnlock();
    }

    private void finishUnlock() {
        releaseResources();
        finish();
    }

    /**
     * Applies NORMAL (1), SHORTER (2), ERROR (3) or LOCKED (4). Only LOCKED disables pattern touch
     * and the keyboard, and only NORMAL can hide the hint, and only when no countdown remains. Any
     * other value does nothing.
     */
    private void setState(int type) {
        switch (type) {
            case 1:
                if (this.fingerprintMode) {
                    this.tvTop.setText(R.string.finger_please);
                } else {
                    this.tvTop.setText(this.patternMode ? R.string.please_input_patternpwd : R.string.input_psw);
                }
                if (this.countdownSeconds == 0) {
                    this.tvTopDesc.setVisibility(4);
                }
                // showFingerprintUi does nothing by itself while countdownSeconds is non-zero.
                showFingerprintUi();
                // 8 is GONE, which removes the countdown text from the layout.
                this.tvUnLockCountDown.setVisibility(8);
                this.patternLockView.setEnableTouch(true);
                this.keyboardView.setEnabled(true);
                return;
            case 2:
                this.patternLockView.setEnableTouch(true);
                this.keyboardView.setEnabled(true);
                this.tvTopDesc.setText(getString(R.string.patternlock_shorter));
                this.tvTopDesc.setVisibility(0);
                this.tvUnLockCountDown.setVisibility(8);
                if (this.shakeAnimation == null) {
                    this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                this.tvTopDesc.startAnimation(this.shakeAnimation);
                return;
            case 3:
                this.patternLockView.setEnableTouch(true);
                // updateState(true) is called on ERROR only, not on a too-short pattern.
                this.patternLockView.updateState(true);
                this.keyboardView.setEnabled(true);
                this.tvTopDesc.setText(getString(R.string.pwd_error));
                this.tvTopDesc.setVisibility(0);
                this.tvUnLockCountDown.setVisibility(8);
                if (this.shakeAnimation == null) {
                    this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                this.tvTopDesc.startAnimation(this.shakeAnimation);
                return;
            case 4:
                this.tvTopDesc.setText(getString(R.string.try_too_many));
                this.tvTopDesc.setVisibility(0);
                this.tvUnLockCountDown.setVisibility(0);
                // Input is disabled and cleared, so nothing typed during the lockout carries over.
                this.patternLockView.setEnableTouch(false);
                this.keyboardView.setEnabled(false);
                this.keyboardView.clearInput();
                // The icon turns red and listening stops for the lockout. CountdownHandler
                // restarts listening afterwards if the fingerprint screen is still showing.
                if (this.fingerprintAvailable && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
                    this.fingerprintHelper.stopListening();
                    showFingerprintFailUi();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stops the finger animation, drops pending countdown ticks and dismisses the tip dialog.
     * Removing the messages stops ticks from updating views after the screen has closed.
     */
    private void releaseResources() {
        stopFingerAnimation();
        if (this.countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
        }
        if (this.tipDialog != null) {
            dismissDialog(this.tipDialog);
        }
    }

    /**
     * Closes this screen when a GlobalEvent whose what is 9 is posted. Delivery happens on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandel(GlobalEvent event) {
        if (event.what == 9) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a resume after a pause, listening restarts only if the fingerprint screen is showing.
        // Otherwise, if fingerprint is available, only the icon and animation are restored. On the
        // first resume wasPaused is false, so nothing happens.
        if (this.wasPaused && this.fingerprintMode && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
            this.fingerprintSuccess = false;
            this.wasPaused = false;
            updateUiForMode(this.fingerprintMode);
        } else if (this.wasPaused && this.fingerprintAvailable && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
            this.fingerprintSuccess = false;
            this.wasPaused = false;
            showFingerprintUi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops while the screen is paused. wasPaused tells onResume to restore it.
        if (this.fingerprintMode && Build.VERSION.SDK_INT >= 23 && this.fingerprintHelper != null) {
            this.fingerprintHelper.stopListening();
        }
        this.wasPaused = true;
    }

    @Override
    public void onFingerprintSucceeded() {
        // Stops the ring and shows the background, then calls onInputCorrect 500 ms later through
        // a post on the green finger view.
        stopFingerAnimation();
        this.ivCircle.setVisibility(4);
        this.ivBg.setVisibility(0);
        this.ivFingerGreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUnLockActivity.this.onInputCorrect();
            }
        }, 500L);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_FINGER_UNLOCK_SUCCESS);
    }

    /**
     * Has three branches. An empty message counts a failed read and keeps the fingerprint screen.
     * A message with no counted failures turns the icon red and moves to pattern or number, unless
     * switchToPattern is set. A message after counted failures resets the count and moves away
     * after 1 s. Example: two empty-message errors followed by one with text take the third
     * branch.
     */
    @Override
    public void onFingerprintError(int errMsgId, String errString) {
        if (TextUtils.isEmpty(errString)) {
            this.fingerprintSuccess = false;
            this.fingerprintFailCountValue++;
            String errString2 = getString(R.string.fingerprint_fail);
            this.tvTopDesc.setText(errString2);
            this.tvTopDesc.setVisibility(0);
            if (this.shakeAnimation == null) {
                this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            }
            this.tvTopDesc.startAnimation(this.shakeAnimation);
        } else if (this.fingerprintFailCountValue == 0) {
            this.fingerprintSuccess = true;
            showFingerprintFailUi();
            if (!this.switchToPattern) {
                updateUiForMode(false);
            } else {
                this.tvTopDesc.setText(errString);
                this.tvTopDesc.setVisibility(0);
            }
            // For error id 7, a return to the fingerprint screen is scheduled after 30 s. It
            // applies only if fingerprintMode is still true and wasPaused is false at that time.
            // After updateUiForMode(false) above, fingerprintMode is false, so the retry has no
            // effect.
            if (errMsgId == 7) {
                this.tvTopDesc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUnLockActivity.this.fingerprintMode && !AppUnLockActivity.this.wasPaused) {
                            AppUnLockActivity.this.updateUiForMode(true);
                        }
                    }
                }, 30000L);
            }
        } else {
            this.fingerprintSuccess = true;
            showFingerprintFailUi();
            this.fingerprintFailCountValue = 0;
            this.tvTopDesc.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUnLockActivity.this.updateUiForMode(false);
                }
            }, 1000L);
            this.tvTopDesc.setText(errString);
            this.tvTopDesc.setVisibility(0);
            if (this.shakeAnimation == null) {
                this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            }
            this.tvTopDesc.startAnimation(this.shakeAnimation);
        }
    }

    @Override
    public void onFingerprintHelp(int helpMsgId, String msgString) {
        // Help messages only update the hint. They do not change the mode or the failure count.
        this.tvTopDesc.setText(msgString);
        this.tvTopDesc.setVisibility(0);
        if (this.shakeAnimation == null) {
            this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
        this.tvTopDesc.startAnimation(this.shakeAnimation);
    }

    /**
     * Builds the menu on every tap. When fingerprint is available, the first item switches mode
     * and is labelled with its target: fingerprint when leaving pattern or number, otherwise the
     * current pattern or number mode. When a secret question exists, a forgotten-password item
     * follows. onForgetMenuClick depends on this order.
     */
    private void showForgetMenu() {
        List<String> list = new ArrayList<>();
        if (this.fingerprintAvailable) {
            if (!this.fingerprintMode) {
                list.add(getString(R.string.fingerprint));
            } else if (this.patternMode) {
                list.add(getString(R.string.psw_pattern));
            } else {
                list.add(getString(R.string.psw_number));
            }
        }
        if (this.showForgetOption) {
            if (this.patternMode) {
                list.add(getString(R.string.forget_patternlocker));
            } else {
                list.add(getString(R.string.forget_psw));
            }
        }
        this.popupMenu = new OptionPopupWindow(this, list);
        this.popupMenu.setOnItemClickListener((position, itemView) -> onForgetMenuClick(list, position, itemView));
        if (isActivityAlive() && !this.popupMenu.isShowing()) {
            ImageView rightIcon = getRightIcon();
            if (rightIcon != null) {
                // The menu is anchored under the right icon and shifted 12 dp to the left.
                this.popupMenu.showAsDropDown(rightIcon, -DensityUtils.dpToPx(12.0f), 0, 8388661);
            }
        }
    }

    /**
     * Position 0 is the mode switch, unless the list has one item and fingerprint is off, in which
     * case it is the forgotten-password entry. Any other position is the forgotten-password entry.
     * Example: fingerprint off with a secret question gives a one-item list, so position 0 opens
     * SecretQuestionActivity.
     */
    private void onForgetMenuClick(List list, int position, View v) {
        if (position == 0) {
            if (list.size() != 1) {
                if (!this.fingerprintMode) {
                    // Moving from pattern or number to fingerprint sets switchToPattern, which
                    // changes how onFingerprintError reacts.
                    this.switchToPattern = true;
                }
                updateUiForMode(!this.fingerprintMode);
            } else if (!this.fingerprintAvailable) {
                SecretQuestionActivity.startWithFindPswFrom((Context) this, 12, this.fromType);
                if (this.fromType == 0) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_FIND_PWD);
                } else if (this.fromType == 5) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ENCRYPTFILE_FIND_PWD);
                }
            } else {
                if (!this.fingerprintMode) {
                    this.switchToPattern = true;
                }
                updateUiForMode(!this.fingerprintMode);
            }
        } else {
            SecretQuestionActivity.startWithFindPswFrom((Context) this, 12, this.fromType);
            if (this.fromType == 0) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_FIND_PWD);
            } else if (this.fromType == 5) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ENCRYPTFILE_FIND_PWD);
            }
        }
        // The popup is dismissed after either action.
        dismissPopup(this.popupMenu);
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClickRightIcon(View v) {
        super.onClickRightIcon(v);
        showForgetMenu();
    }

    /**
     * The alpha animator is built once and reused. A repeat count of -1 makes it loop until
     * stopFingerAnimation cancels it. The ring spins counterclockwise with a 600 ms rotation.
     */
    private void startFingerAnimation() {
        if (this.ivFingerGreen != null) {
            if (this.fingerAnimator == null) {
                this.fingerAnimator = ObjectAnimator.ofFloat(this.ivFingerGreen, "alpha", 0.0f, 1.0f, 0.0f);
                this.fingerAnimator.setDuration(1000L);
                this.fingerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.fingerAnimator.setRepeatCount(-1);
            }
            this.fingerAnimator.start();
        }
        if (this.ivCircle != null) {
            this.ivCircle.setRotateDuration(600L);
            this.ivCircle.setClockwise(false);
            this.ivCircle.startRotate();
        }
    }

    public void stopFingerAnimation() {
        if (this.fingerAnimator != null) {
            this.fingerAnimator.cancel();
        }
        if (this.ivCircle != null) {
            this.ivCircle.stopRotate();
        }
    }

    /**
     * Does nothing during a lockout, so the red icon set by setState(LOCKED) stays until the
     * countdown ends.
     */
    private void showFingerprintUi() {
        if (this.countdownSeconds == 0) {
            startFingerAnimation();
            this.ivBg.setVisibility(4);
            this.ivCircle.setVisibility(0);
            this.ivFingerRed.setVisibility(4);
            this.ivFingerGreen.setVisibility(0);
        }
    }

    /**
     * Used on fingerprint errors and lockouts.
     */
    private void showFingerprintFailUi() {
        stopFingerAnimation();
        this.ivBg.setVisibility(0);
        this.ivCircle.setVisibility(4);
        this.ivFingerRed.setVisibility(0);
        this.ivFingerGreen.setVisibility(4);
    }

    // Ticks the lockout countdown once per second and unlocks input when it reaches zero.
    private class CountdownHandler extends Handler {
        private CountdownHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Caps the displayed value at the 30-second lockout length.
                if (AppUnLockActivity.this.countdownSeconds > 30) {
                    AppUnLockActivity.this.countdownSeconds = 30;
                }
                if (AppUnLockActivity.this.countdownSeconds > 0) {
                    // Shows the value and then decrements it. A start of 18 displays 18 S down to
                    // 1 S, and the 19th message, one second after 1 S, finds 0 and ends the
                    // lockout.
                    AppUnLockActivity.this.tvUnLockCountDown.setText(AppUnLockActivity.this.countdownSeconds-- + " S");
                    sendEmptyMessageDelayed(100, 1000L);
                    return;
                }
                // countdownSeconds is 0 here, so NORMAL hides the hint and restores the
                // fingerprint icon. Listening restarts only when the fingerprint screen is
                // showing.
                AppUnLockActivity.this.setState(AppUnLockActivity.this.NORMAL);
                if (AppUnLockActivity.this.fingerprintMode && Build.VERSION.SDK_INT >= 23 && AppUnLockActivity.this.fingerprintHelper != null) {
                    AppUnLockActivity.this.fingerprintHelper.startListening();
                }
            }
        }
    }
}
