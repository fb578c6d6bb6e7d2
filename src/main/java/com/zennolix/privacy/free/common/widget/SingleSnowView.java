/*
 * Draws 30 white dots that drift down the view while an endlessly repeating one-second animator
 * runs. start() seeds each flake with a horizontal fraction, a height above the top edge, a
 * density-scaled radius and a speed. On each frame the animator's listener then moves every flake
 * by the real time elapsed and requests a redraw. Positions are stored as fractions of the view
 * size, so onDraw scales them by the current width and height. stop(), also run on detach, drops
 * the animator, after which onDraw draws nothing.
 */
package com.zennolix.privacy.free.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Snowflakes falling over the view while running (the cooling effect).
 */
public class SingleSnowView extends View {

    private static final int FLAKE_COUNT = 30;

    private final float[] flakeX = new float[FLAKE_COUNT];
    private final float[] flakeY = new float[FLAKE_COUNT];
    private final float[] flakeSize = new float[FLAKE_COUNT];
    private final float[] flakeSpeed = new float[FLAKE_COUNT];
    private final Random random = new Random();
    private Paint paint;
    private ValueAnimator animator;
    private long lastFrameTime;

    public SingleSnowView(Context context) {
        this(context, null);
    }

    public SingleSnowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A second start while running returns here, keeping the current flakes instead of
        // reseeding them.
        if (animator != null && animator.isStarted()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKE_COUNT; i++) {
            flakeX[i] = random.nextFloat();
            // A negative height puts the flake above the view; onDraw skips it until it falls past
            // 0, e.g. -0.5 at speed 0.5 appears after one second.
            flakeY[i] = -random.nextFloat();
            // Radius is 1.5 to 4 dp, converted to pixels.
            flakeSize[i] = (1.5f + random.nextFloat() * 2.5f) * density;
            // fraction of the height per second
            flakeSpeed[i] = 0.25f + random.nextFloat() * 0.35f;
        }
        // Zero marks "no previous frame", so the first update moves flakes by 0 seconds instead of
        // by the whole uptime.
        lastFrameTime = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long time = SystemClock.uptimeMillis();
                // Movement follows elapsed clock time rather than the animated fraction, so speed
                // does not depend on frame rate: 16 ms at speed 0.5 moves 0.008 of the height.
                float seconds = lastFrameTime == 0 ? 0f : (time - lastFrameTime) / 1000f;
                lastFrameTime = time;
                for (int i = 0; i < FLAKE_COUNT; i++) {
                    flakeY[i] += flakeSpeed[i] * seconds;
                    if (flakeY[i] > 1f) {
                        // A flake past the bottom restarts at the top edge at a fresh random
                        // horizontal position.
                        flakeY[i] = 0f;
                        flakeX[i] = random.nextFloat();
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets onDraw skip drawing and lets a later start() build a new
            // animator.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < FLAKE_COUNT; i++) {
            // Flakes still above the top edge are not drawn yet.
            if (flakeY[i] < 0f) {
                continue;
            }
            canvas.drawCircle(flakeX[i] * width, flakeY[i] * height, flakeSize[i], paint);
        }
    }
}
