/*
 * Entry page of the private gallery: it shows a scan animation and a start button. Start asks
 * AppLockHelper whether a password exists. Without one it opens the lock setup page. With one it
 * shows a tip dialog whose confirm button marks first use done, then opens the secret-question
 * page or goes straight to PGMainActivity. A FinishPageEvent posted on EventBus closes the page,
 * and onActivityResult opens the gallery only after a successful secret-question result.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.FinishPageEvent;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PGFirstActivity extends BaseTitleActivity {


    @BindView(R.id.pg_start)
    TextView mPGstart;
    @BindView(R.id.lav_scan)
    LottieAnimationView lavScan;

    /**
     * Created on first use and reused after that; onDestroy dismisses it if it is still showing.
     */
    private Dialog loadingDialog;
    /**
     * Cancelled and cleared in onDestroy when set.
     */
    private TranslateAnimation titleAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pg_guide);
        ButterKnife.bind(this);
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle(R.string.pg_app_title);
        setupStartButtonAndAnimation();

    }


    public void setupStartButtonAndAnimation() {
        // The activity is the click listener; start and back clicks are handled in
        // onNoDoubleClick.
        mPGstart.setOnClickListener(this);
        ScreenUtils.playLottie(lavScan, "privatepic_single.json", true);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back: {
                finish();
                break;
            }
            case R.id.pg_start: {
                // Without an app-lock password the user must set one first; the tip dialog appears
                // only once a password exists.
                if (AppLockHelper.hasPassword()) {
                    showFirstUseTipDialog();
                } else {
                    AppLockSettingActivity.startPage(this, 5, "");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the first-use tip; on confirm goes on to the secret question or the gallery.
     */
    private void showFirstUseTipDialog() {
        // Built only once, so later presses of start reuse the same dialog and its listener.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createTipDialog(this,
                    getString(R.string.tip),
                    AppLockHelper.getFirstUseTip(this, 5),
                    getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockHelper.markFirstUseDone(5);
                            if (!AppLockHelper.hasSecretQuestion()) {
                                // Request code 20 is the value onActivityResult checks before
                                // opening the gallery.
                                SecretQuestionActivity.startForResult(PGFirstActivity.this, 5, 20);
                            } else {
                                startActivity(new Intent(PGFirstActivity.this, PGMainActivity.class));
                            }
                            // The page finishes in both branches, right after the next page is
                            // started.
                            PGFirstActivity.this.finish();
                        }
                    }, true);
        }
        // The dialog is not shown on a page that is no longer alive, and one already on screen is
        // not shown again.
        if (isActivityAlive() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (titleAnimation != null) {
            titleAnimation.cancel();
            titleAnimation = null;
        }
        // Stops the animation so it does not keep running after the page is gone.
        if (lavScan != null) lavScan.cancelAnimation();
        // Pairs with the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandel(FinishPageEvent event) {
        // Any non-null event closes the page; the event's contents are not read.
        if (event != null)
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 20 opens the gallery; the page finishes for
        // every result.
        if (resultCode == RESULT_OK && requestCode == 20) {
            startActivity(new Intent(this, PGMainActivity.class));
        }
        finish();
    }
}
