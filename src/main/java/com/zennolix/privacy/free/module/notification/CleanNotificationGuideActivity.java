/*
 * Shows a guide screen that invites the user to turn on notification "do not disturb", plays a
 * looping Lottie animation, and reveals a message with an animated slide once the animation is 70%
 * through. The launch extra "key_has_permission" picks the path. When it is true, the open button
 * switches the feature on right away. When it is false, the button starts a permission guide, and
 * onReturnToForeground finishes the flow once notification-listener access has been granted. Both
 * routes replace this screen with the next activity and call finish().
 */
package com.zennolix.privacy.free.module.notification;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.common.utils.DigitColorizer;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.notdisturb.NotDisturbActivity;
import com.zennolix.privacy.free.module.notification.notdisturb.NotDisturbSettingActivity;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;

import org.greenrobot.eventbus.EventBus;

public class CleanNotificationGuideActivity extends BaseTitleActivity {
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    /**
     * Read once from the launch intent in onCreate, and true when the extra is absent; it decides
     * both the click action and the foreground check.
     */
    private boolean hasPermission;
    /**
     * Created lazily on the first click without permission, then reused so that repeated taps
     * restart the same guide.
     */
    private PermissionGuideHelper permissionHelper4;
    /**
     * Guards the one-time reveal, because the looping animation passes 70% progress on every
     * cycle.
     */
    private boolean messageShown = false;

    public static void start(Context context, boolean hasPermission) {
        Intent intent = new Intent(context, CleanNotificationGuideActivity.class);
        intent.putExtra("key_has_permission", hasPermission);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes a title that onCreate applies over the default title.
     */
    public static void startWithTitle(Context context, String title, boolean hasPermission) {
        Intent intent = new Intent(context, CleanNotificationGuideActivity.class);
        intent.putExtra("key_has_permission", hasPermission);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_notification_guide_layout);
        ButterKnife.bind(this);
        setTitle(R.string.notdisturb);
        // Reading the extras is wrapped so that a malformed intent leaves hasPermission false and
        // the default title in place, instead of crashing the screen.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                hasPermission = intent.getBooleanExtra("key_has_permission", true);
                if (intent.hasExtra("key_title")) {
                    setTitle(intent.getStringExtra("key_title"));
                }
                tvDesc.setText(getString(R.string.open_notification_notdisturb_desc));
            }
        } catch (Exception ignore) {

        }
        // Playback starts 200 ms after layout and then loops until onDestroy cancels it.
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.loop(true);
                animationView.playAnimation();
            }
        }, 200);
        animationView.addAnimatorUpdateListener(this::onAnimationProgress);

        tvOpen.setOnClickListener(this);
    }

    /**
     * Called on every animation frame; at 0.7 progress or more, the message is shown once and the
     * flag blocks every later frame and loop.
     */
    private void onAnimationProgress(ValueAnimator va) {
        if (!messageShown && animationView.getProgress() >= 0.7) {
            showMessage(getString(R.string.five_msg));
            messageShown = true;
        }
    }

    private void showMessage(String str) {
        // Stays -1 when the text has no ASCII digit; otherwise it is the index of the first one,
        // e.g. "5 new" gives 0, so the span covers just "5".
        int digit = -1;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = i;
                break;
            }
        }
        if (digit >= 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new ForegroundColorSpan(0xFF0FA06F), digit, digit + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvMsg.setText(ssb);
        }
        tvMsg.setText(DigitColorizer.colorFirstDigit(str, 0xFF0FA06F));
        tvMsg.setVisibility(View.VISIBLE);
        // Slides the now-visible message down from its laid-out position by 7 dp, converted to
        // pixels, over 400 ms at constant speed.
        ObjectAnimator oa = ObjectAnimator.ofFloat(tvMsg, "translationY",
                0f,
                DensityUtils.dpToPx(7f));
        oa.setDuration(400);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
    }

    @Override
    protected void onReturnToForeground() {
        super.onReturnToForeground();
        // Runs each time the screen comes back, for example after the user returns from the system
        // permission page, and acts only once listener access is enabled.
        if (PermissionUtils2.isNotificationListenerEnabled(this)) {
            // Permission has just been granted, so the switch is saved as on, settings open, and
            // the refresh event lets other screens update their security level.
            if (!hasPermission) {
                KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
                startActivity(new Intent(this, NotDisturbSettingActivity.class));
                finish();
                EventBus.getDefault().post(new RefreshSecurityLevelEvent(false));
            } else {
                // Already permitted on launch: this screen is left only if the feature was
                // switched on elsewhere.
                if (NotificationStore.isDisturbEnabled()) {
                    startActivity(new Intent(this, NotDisturbActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                // Access is already there, so the click does the whole enable step that
                // onReturnToForeground would otherwise do later.
                if (hasPermission) {
                    KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
                    startActivity(new Intent(this, NotDisturbActivity.class));
                    finish();
                    EventBus.getDefault().post(new RefreshSecurityLevelEvent(false));
                } else {
                    if (permissionHelper4 == null) {
                        permissionHelper4 = com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory.createHelper(this, 1);
                    }
                    permissionHelper4.start();
                }
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view field can be null here once the binding has been cleared, so it is checked
        // before stopping the looping playback.
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }
}
