/*
 * Draws a two-state switch from one float, progress, where 0 is off and 1 is on; onDraw uses it to
 * blend the track colour and to place the thumb. The checked flag changes at once in toggle and
 * setChecked, while only the drawing follows later when toggle animates. setChecked and detaching
 * from the window snap progress to the end that matches checked.
 */
package com.ralrilor.app.commonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A click does not change the state
 * by itself: the click listener calls toggle() or setChecked(). toggle() slides the thumb over 200
 * ms; setChecked() moves it at once, for binding list rows.
 */
public class CommonSwitchButton extends View implements Checkable {
    private static final long ANIM_DURATION_MS = 200L;
    private static final int COLOR_ON = Color.parseColor("#0FA06F");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    // 0 = thumb at the off end, 1 = at the on end
    private float progress;
    private ValueAnimator animator;

    public CommonSwitchButton(Context context) {
        this(context, null);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the view take touches and deliver clicks; the state changes only through toggle or
        // setChecked.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // A running slide is cancelled first; otherwise its later updates would overwrite the
        // progress set here.
        cancelAnimation();
        this.checked = checked;
        progress = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        cancelAnimation();
        checked = !checked;
        // Starts from the current progress, not from the old end; for example, a slide to on
        // cancelled at 0.4 is animated from 0.4 back to 0 over the full 200 ms.
        animator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f);
        animator.setDuration(ANIM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 46 x 26 dp plus padding, for example 138 x 78 px at density 3 with no
        // padding, and resolveSize fits it to the parent's spec.
        int width = resolveSize((int) (46 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (26 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the shorter side makes the track's ends semicircles; a track 78 px high gets a
        // radius of 39.
        float radius = Math.min(height, width) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = radius * 0.15f;
        float thumbRadius = radius - inset;
        // The thumb's centre runs from one radius in from the left at progress 0 to one radius in
        // from the right at 1; at 138 px wide and radius 39 that is 39 to 99.
        float cx = left + radius + (width - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2f, thumbRadius, paint);
    }

    /**
     * Interpolates each RGB channel linearly and drops alpha, so the result is always opaque.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        // Snaps progress to its end so that a view attached again draws its final state instead of
        // a thumb stopped mid-slide.
        progress = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
