/*
 * Hosts the CPU-cooling scan screen: it inflates its layout into itself, binds the child views to
 * fields, and drives their animations. startScan starts the ripple, the sweeping arc and the
 * looping Lottie animation together, and stopScan halts all of them. setCoolState swaps the Lottie
 * view for the temperature group, and startTempAnimation slides the temperature icon down. The
 * animator field is created only by startTempAnimation and is cancelled by stopScan.
 */
package com.zennolix.privacy.free.module.cpucool.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.module.battery.callback.ScanCallback;
import com.ralrilor.app.commonlib.utils.DensityUtils;

public class CpuScanView extends RelativeLayout {

    @BindView(R.id.iv_circle)
    ScanImageView ivCircle;
    @BindView(R.id.diffuse_view)
    DiffuseView diffuseView;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.ll_temp)
    View llTemp;
    @BindView(R.id.iv_temp)
    ImageView ivTemp;
    private ObjectAnimator animator;

    public CpuScanView(Context context) {
        super(context);
        initView(context);
    }

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CpuScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the bound fields are set before any public method can
     * run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_cpu_scan,this);
        ButterKnife.bind(this);
    }

    /**
     * The callback fires each time the ripple reports a repeat, not when the other animations
     * stop. The null checks let this run even when the binding's unbind has cleared the fields.
     */
    public void startScan(final ScanCallback callback) {
        if (diffuseView != null) {
            diffuseView.start();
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
            animationView.loop(true);
            animationView.playAnimation();
        }
    }

    public void stopScan() {
        if (diffuseView != null) {
            diffuseView.stop();
        }
        // The Lottie view is paused before it is cancelled, so it holds its current frame rather
        // than running on after its loop.
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
        }
        // The animator is null until startTempAnimation has run, so this skips the temperature
        // slide if it was never started.
        if (animator != null) {
            animator.cancel();
        }
        if (ivCircle != null) {
            ivCircle.stopScan();
        }
    }

    public void setCoolState() {
        if (animationView != null) {
            animationView.setVisibility(GONE);
        }
        if (llTemp != null) {
            llTemp.setVisibility(VISIBLE);
        }
    }

    /**
     * getTop() is 0 until layout has placed the icon. For example, if getTop() is 100,
     * getPaddingTop() is 10 and the converted offsets are 45 and 21, the icon moves from
     * translationY 55 to 111 over 4 seconds.
     */
    public void startTempAnimation() {
        if (ivTemp != null) {
            animator = ObjectAnimator.ofFloat(ivTemp, "translationY", ivTemp.getTop() - DensityUtils.dpToPx(15.0F), ivTemp.getTop() - ivTemp.getPaddingTop() + DensityUtils.dpToPx(7.0F));
            animator.setDuration(4000);
            animator.start();
        }
    }
}
