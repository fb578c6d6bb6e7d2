/*
 * Draws an endlessly animated effect: 30 rotated, concentric stroked ovals that pulse in width,
 * plus 10 filled bubbles that drift inward toward them and fade out. init builds the paints and
 * three infinite animators, and starts them at construction through restart. onSizeChanged then
 * creates the ring and bubble arrays around the view centre. The animator listeners change these
 * arrays and invalidate, and onDraw paints the bubbles unrotated before turning the canvas for the
 * rings. onDraw reads the arrays without null checks, so it depends on onSizeChanged having run
 * first.
 */
package com.zennolix.privacy.free.common.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.Random;

public class NoxTwistOvals extends View {

    private int centerX;
    private int centerY;
    private Paint ringPaint;
    private Paint bubblePaint;
    private AnimatorSet animatorSet;
    private float rotation = 0f;
    private Bubble[] bubbles;
    private Ring[] rings;
    private int outerSize;
    private int ringSize;
    /**
     * Despite the name, this value is the largest horizontal inset in pixels that the pulse
     * animation applies to each ring, not an alpha.
     */
    private int maxAlpha = 40;
    //Number of concentric circles to draw
    private int ringCount = 30;
    private int bubbleCount = 10;
    //The width of the individual concentric circles (1 by default)
    private float strokeWidth = DensityUtils.dpToPx(1.0F);
    private Random random = new Random();

    public NoxTwistOvals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is measured with the same
        // constraint horizontally and vertically.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Falls back to 360 dp when no window manager or default display is available.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        int width;
        if (wm == null || wm.getDefaultDisplay() == null) {
            width = DensityUtils.dpToPx(360.0F);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    private void init(Context ctx, AttributeSet attrs) {
        // For a 1080 px wide screen the outer size is 720 px, and the rings are 6 dp narrower than
        // that, so each oval is slightly taller than it is wide.
        outerSize = getScreenWidth(ctx) * 2 / 3;
        ringSize = outerSize - DensityUtils.dpToPx(6.0F);
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#2AFBFC"));
        ringPaint.setAntiAlias(true);
        //Concentric circle segment width
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        bubblePaint = new Paint();
        bubblePaint.setColor(Color.parseColor("#2AFBFC"));
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        // A full turn of 0–360 degrees is stored in rotation, which onDraw applies to the whole
        // ring group.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setInterpolator(new LinearInterpolator());
        //Rotation time
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        //Repeat forever
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Animates 0 to 40; each update insets every ring's left and right edges by that many
        // pixels from its base rectangle and leaves the height alone, so the ovals narrow and
        // widen.
        ValueAnimator scaleAnimator = ValueAnimator.ofInt(0, maxAlpha);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        //Time for the rings to narrow once (they widen back in reverse)
        scaleAnimator.setDuration(1000);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                // The animators start in init, before onSizeChanged has built the arrays, so each
                // listener checks for null first.
                if (rings != null) {
                    for (Ring ring : rings) {
                        ring.rect.set(ring.baseRect.left + animatedValue, ring.baseRect.top, ring.baseRect.right - animatedValue, ring.baseRect.bottom);
                    }
                    invalidate();
                }
            }
        });

        // The animated value itself is unused; each update callback moves every bubble inward by
        // its speed in pixels, so the motion depends on the frame rate, not on elapsed time.
        ValueAnimator bubbleAnimator = ValueAnimator.ofInt(0, 1000);
        bubbleAnimator.setInterpolator(new LinearInterpolator());
        //Time required for bubble movement
        bubbleAnimator.setDuration(1000);
        bubbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float targetDistance = NoxTwistOvals.this.outerSize / 2 + DensityUtils.dpToPx(10.0F);
                if (bubbles != null) {
                    for (Bubble bubble : bubbles) {
                        bubble.distance -= bubble.speed;
                        // Alpha falls linearly from peak at spawn to zero at the target: with peak
                        // 200, max 700, target 400 and distance 550, it is 200*150/300 = 100.
                        bubble.alpha = (int) (bubble.peakAlpha * ((bubble.distance - targetDistance) / (bubble.maxDistance - targetDistance)));
                        // A bubble that has passed inside the ring edge is re-spawned at a new
                        // random angle and distance.
                        if (bubble.distance < targetDistance) {
                            setBubble(bubble);
                        }
                    }
                }
                invalidate();
            }
        });
        bubbleAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        // Every restart waits 500 ms before the animations resume.
        animatorSet.setStartDelay(500);
        animatorSet.playTogether(animator, scaleAnimator, bubbleAnimator);
        restart();
    }

    /**
     * Cancels the set first if it is running, so calling this again restarts all three animators
     * together from the beginning.
     */
    public void restart() {
        if (animatorSet != null) {
            if (animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            animatorSet.start();
        }
    }

    private void setBubble(Bubble bubble) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // The target is half the outer size plus 10 dp, just outside the rings.
        int targetDistace = outerSize / 2 + DensityUtils.dpToPx(10.0F);
        int alphaAdj = random.nextInt(2);
        int peakAlpha = 100 + random.nextInt(155);
        double angle = Math.toRadians(random.nextInt(360));
        // The spawn range ends at half the view's diagonal: a 1080x1080 view gives about 763 px,
        // so with a 390 px target a bubble starts between 390 and 762 px from the centre.
        Double maxDistance = Math.sqrt((canvasWidth * canvasWidth) / 4d + (canvasHeight * canvasHeight) / 4d);
        int maxTempDistance = maxDistance.intValue() - targetDistace;
        int distance = targetDistace;
        // When the view is too small for any range, the bubble starts right at the target
        // distance.
        if (maxTempDistance > 0) {
            distance += random.nextInt(maxTempDistance);
        }
        bubble.setRadius(random.nextInt(DensityUtils.dpToPx(3.5F)) + DensityUtils.dpToPx(1.5F));
        bubble.setPeakAlpha(peakAlpha);
        bubble.setAngle(angle);
        bubble.setDistance(distance);
        // The max distance is set to the spawn distance, so the fade formula starts at the full
        // peak alpha.
        bubble.setMaxDistance(distance);
        // Speed is 2 or 3 px per update, and peak alpha is 100 to 254.
        bubble.setSpeed(2 + alphaAdj);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < bubbleCount; i++) {
            Bubble bubble = bubbles[i];
            bubblePaint.setAlpha(bubble.alpha);
            canvas.drawCircle(bubble.getX(), bubble.getY(), bubble.radius, bubblePaint);
        }
        // Bubbles are drawn before this rotation, so they do not spin with the rings.
        canvas.rotate(rotation, centerX, centerY);
        for (int i = ringCount - 1; i >= 0; i--) {
            Ring ring = rings[i];
            ringPaint.setAlpha(ring.alpha);
            // The rotations add up: with integer 360/30 = 12 degrees per ring, ring 29 is drawn at
            // rotation+12 and ring 0, the most opaque, is drawn last at rotation+360, which is on
            // top and in the same position as the base rotation.
            canvas.rotate(360 / ringCount, centerX, centerY);
            canvas.drawOval(ring.rect, ringPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        int ringAlphaStart = 255;
        rings = new Ring[ringCount];
        for (int i = 0; i < ringCount; i++) {
            // Every ring starts with the same rectangle; they look different only through their
            // alpha and their rotation in onDraw.
            RectF rect = new RectF(centerX - this.ringSize / 2, centerY - outerSize / 2, centerX + this.ringSize / 2, centerY + outerSize / 2);
            // Alphas step down by 20 from 235, giving 235, 215, … 35, and from ring 11 onward
            // every ring is clamped at 20.
            ringAlphaStart -= 20;
            if (ringAlphaStart < 20) {
                ringAlphaStart = 20;
            }
            rings[i] = new Ring(rect, 0, ringAlphaStart);
        }
        bubbles = new Bubble[bubbleCount];
        // Bubbles are recreated and re-spawned on every size change, so earlier positions are
        // discarded.
        for (int i = 0; i < bubbleCount; i++) {
            bubbles[i] = new Bubble(centerX, centerY);
            setBubble(bubbles[i]);
        }
    }

    private static class Ring {
        public RectF rect;
        public int alpha;
        public RectF baseRect;

        public Ring(RectF rect, float baseSize, int alpha) {
            this.rect = rect;
            // A copy of the starting rectangle is kept as the fixed reference that the pulse
            // animator insets from on every update.
            this.baseRect = new RectF(rect);
            this.alpha = alpha;
        }
    }

    private static class Bubble {
        public int centerX;
        public int centerY;
        public int radius;
        public int speed;
        public int distance;
        public double angle;
        public int alpha;
        public int peakAlpha;
        public int maxDistance;

        public Bubble(int y, int x) {
            centerX = x;
            centerY = y;
        }

        /**
         * Position is polar around the stored centre: the distance times the cosine or sine of the
         * angle, truncated to int.
         */
        public int getX() {
            return centerX + (int) (distance * Math.cos(angle));
        }

        public void setAngle(double angle) {
            //Angle in radians, as cos and sin expect
            this.angle = angle;
        }

        public int getY() {
            return centerY + (int) (distance * Math.sin(angle));
        }

        public void setRadius(int r) {
            radius = r;
        }

        public void setSpeed(int s) {
            speed = s;
        }

        public void setDistance(int d) {
            distance = d;
        }

        public void setPeakAlpha(int peakAlpha) {
            this.peakAlpha = peakAlpha;
        }

        public void setMaxDistance(int maxDistance) {
            this.maxDistance = maxDistance;
        }
    }
}
