package com.zennolix.privacy.free.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number text that counts from the number it shows to a new one over a given time, followed by
 * a suffix (e.g. "%"). A new count replaces a running one; only a count that runs to its end
 * reports onAnimEnd, to the listener set at that moment.
 */
public class RaiseNumberAnimTextView extends AppCompatTextView {

    private int currentNumber = 0;
    private String suffix = "";
    private ValueAnimator animator;
    private AnimListener animEndListener;

    public RaiseNumberAnimTextView(Context context) {
        super(context);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        setText(currentNumber + this.suffix);
    }

    public void setAnimEndListener(AnimListener listener) {
        this.animEndListener = listener;
    }

    public void setNumberWithAnim(int number, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        final ValueAnimator anim = ValueAnimator.ofInt(currentNumber, number);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentNumber = (int) animation.getAnimatedValue();
                setText(currentNumber + suffix);
                if (animEndListener != null) {
                    animEndListener.onAnimUpdate(animation.getAnimatedFraction());
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!cancelled && animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    public interface AnimListener {
        void onAnimUpdate(float fraction);

        void onAnimEnd();
    }
}
