/*
 * A RelativeLayout that inflates the battery scan layout and drives three animated children: a
 * diffuse pulse, a rotating scan image and a Lottie animation. startScan starts all three and
 * connects the caller's ScanCallback to the pulse's repeat event. stopScan halts them again. Each
 * child is null-checked, so a missing view simply skips its part.
 */
package com.zennolix.privacy.free.module.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.module.battery.callback.ScanCallback;
import com.zennolix.privacy.free.module.cpucool.widget.ScanImageView;

public class BatteryScanView extends RelativeLayout {

    @BindView(R.id.iv_circle)
    ScanImageView ivCircle;
    @BindView(R.id.diffuse_view)
    DiffuseView diffuseView;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    public BatteryScanView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout must be inflated before ButterKnife.bind, because binding looks up the three
        // child views by id inside it.
        inflate(context, R.layout.view_battery_scan, this);
        ButterKnife.bind(this);
    }

    public void startScan(final ScanCallback callback) {
        if (diffuseView != null) {
            diffuseView.start();
            // onFinished is called each time DiffuseView reports a repeat, not only once, so the
            // caller may get several calls while the scan runs.
            diffuseView.setRepeatListener(new DiffuseView.RepeatListener() {
                @Override
                public void onRepeat() {
                    callback.onFinished();
                }
            });
        }
        if (ivCircle != null) {
            ivCircle.startScan();
        }
        if (animationView != null) {
            // Looping keeps the Lottie animation running until stopScan cancels it.
            animationView.loop(true);
            animationView.playAnimation();
        }
    }


    public void stopScan() {
        if (diffuseView != null) {
            diffuseView.stop();
        }
        if (animationView != null) {
            // The animation is paused and then cancelled, which stops the loop started in
            // startScan.
            animationView.pauseAnimation();
            animationView.cancelAnimation();
        }
        if (ivCircle != null) {
            ivCircle.stopScan();
        }
    }
}
