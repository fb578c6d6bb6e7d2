package com.ralrilor.app.commonlib.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An ImageView that spins around its centre: one turn per rotate duration (1000 ms unless set),
 * clockwise unless reversed, until stopRotate. Settings changed while spinning take effect at once.
 */
public class RotateImageView extends ImageView {
    private long rotateDuration = 1000L;
    private boolean reverse;
    private ObjectAnimator animator;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Milliseconds per full turn.
     */
    public void setRotateDuration(long rotateDuration) {
        this.rotateDuration = rotateDuration;
        restartIfRunning();
    }

    /**
     * true turns counter-clockwise.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        restartIfRunning();
    }

    public void setClockwise(boolean clockwise) {
        setReverse(!clockwise);
    }

    public void startRotate() {
        stopAnimator();
        float from = getRotation() % 360f;
        float to = reverse ? from - 360f : from + 360f;
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, from, to);
        animator.setDuration(rotateDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * Stops where the image is; the next startRotate goes on from that angle.
     */
    public void stopRotate() {
        stopAnimator();
    }

    private void restartIfRunning() {
        if (animator != null && animator.isRunning()) {
            startRotate();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
