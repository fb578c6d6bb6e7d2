/*
 * Draws a filled pie wedge over an image. The wedge sweeps clockwise from twelve o'clock inside a
 * circle anchored to the view's bottom centre, driven by a one-second value animator that repeats
 * forever. Each repeat switches the wedge colour and the view background between two pairs. The
 * scanning flag controls whether onDraw paints the wedge and whether reattaching restarts the
 * animator. Detaching cancels the animator.
 */
package com.zennolix.privacy.free.module.cpucool.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

public class ScanImageView extends ImageView {

    /**
     * Radius of the wedge's circle, converted from dp once when the view is constructed.
     */
    private float radius = DensityUtils.dpToPx(125.0F);
    private float centerX;
    private float viewHeight;
    private boolean scanning;
    /**
     * Latest animated value, from 0 to 360, used as the wedge's sweep in degrees.
     */
    private float sweepAngle = 0f;
    private RectF arcRect = new RectF();
    private Paint paint;
    private int[] colors;
    private Drawable[] circleDrawables;
    /**
     * False while the first colour and drawable pair is active, and true after an odd number of
     * repeats.
     */
    private boolean colorToggled;
    private ValueAnimator animator;

    public ScanImageView(Context context) {
        super(context);
        initResources(context);
    }

    public ScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public ScanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        colors = new int[]{context.getResources().getColor(R.color.highBgColor), context.getResources().getColor(R.color.black10)};
        circleDrawables = new Drawable[]{context.getResources().getDrawable(R.drawable.shape_circle_black10),context.getResources().getDrawable(R.drawable.shape_circle_default)};
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colors[0]);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is integer division, so an odd width is rounded down; for example, 301 gives 150.
        centerX = w / 2;
        viewHeight = h;
        // The arc bounds form a square of side 2 * radius, centred horizontally, with its bottom
        // edge on the view's bottom edge. For example, with w 600, h 800 and a radius of 375 px,
        // the rect is left -75, top 50, right 675, bottom 800.
        arcRect.left = centerX - radius;
        arcRect.top = viewHeight - radius*2;
        arcRect.right = centerX + radius;
        arcRect.bottom = viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanning) {
            // The wedge is drawn after the image content. A start angle of -90 points up, the
            // extra degree keeps a sliver visible when the value is 0, and useCenter true fills a
            // wedge rather than a stroke.
            canvas.drawArc(arcRect, -90, sweepAngle+1, true, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts an animator that onDetachedFromWindow cancelled. isStarted() is false
        // after a cancel.
        if (scanning && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the update listener from calling invalidate() while the view is
        // off the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void startScan() {
        setVisibility(VISIBLE);
        scanning = true;
        // Each cycle eases in and out from 0 to 360 over one second and then repeats with no end.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // The first sweep paints with colors[0] over the background the view already had. The
            // first repeat switches to colors[1] with circleDrawables[1], and later repeats
            // alternate between the two pairs.
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Alternate arc colour and background on each full sweep
                if (colorToggled) {
                    paint.setColor(colors[0]);
                    colorToggled = false;
                    setBackground(circleDrawables[0]);
                } else {
                    paint.setColor(colors[1]);
                    colorToggled = true;
                    setBackground(circleDrawables[1]);
                }
            }
        });
        animator.start();
    }

    public void stopScan() {
        // With the flag cleared, onDraw stops painting the wedge and a reattach will not restart
        // the animator. The view is hidden only if startScan has created an animator.
        scanning = false;
        if (animator != null) {
            animator.cancel();
            setVisibility(GONE);
        }
    }
}
