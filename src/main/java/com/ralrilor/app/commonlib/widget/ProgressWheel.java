/*
 * Draws a rim circle and, while spinning, a bar arc whose angle grows with the time elapsed since
 * the previous frame, so its speed does not depend on frame rate. Each spinning draw posts the
 * next frame. The spin, stop and visibility paths all set lastFrameTime to -1, so the first frame
 * after any of them draws without advancing.
 */
package com.ralrilor.app.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinner: a quarter arc running round a faint rim, one turn per second. It spins
 * from the start, so showing it is enough; stopSpinning leaves only the rim and spin() starts the
 * arc again. Default size 24 dp.
 */
public class ProgressWheel extends View {
    /**
     * 0.36 degrees per ms, so a 16 ms frame moves the arc 5.76 degrees.
     */
    private static final float DEGREES_PER_MS = 360f / 1000f;
    private static final float ARC_SWEEP = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = true;
    private float angle;
    /**
     * -1 means no earlier frame to measure from.
     */
    private long lastFrameTime = -1;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(2 * density);
        rimPaint.setColor(Color.parseColor("#33FFFFFF"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#0FA06F"));
    }

    public void spin() {
        if (!spinning) {
            spinning = true;
            // Without this reset, the time spent stopped would jump the arc forward on restart.
            lastFrameTime = -1;
            invalidate();
        }
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24 dp, for example 48 px at density 2, plus padding; resolveSize then fits it to the
        // parent's spec.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = barPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Removing one stroke width keeps half the stroke on each side inside the content area.
        float diameter = Math.min(width, height) - stroke;
        // A view too small to draw in posts no frames, so the animation stops until the next
        // redraw.
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            if (lastFrameTime >= 0) {
                // The modulo keeps the angle within [0, 360).
                angle = (angle + (now - lastFrameTime) * DEGREES_PER_MS) % 360f;
            }
            lastFrameTime = now;
            // drawArc measures 0 degrees at three o'clock, so subtracting 90 moves the arc's start
            // to twelve o'clock.
            canvas.drawArc(bounds, angle - 90f, ARC_SWEEP, false, barPaint);
            // Drawing only happens while the view is shown, so a hidden wheel stops asking for
            // frames and resumes when it is drawn again.
            postInvalidateOnAnimation();
        } else {
            lastFrameTime = -1;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Time spent hidden is not counted, so the arc does not leap when the view is shown again.
        lastFrameTime = -1;
    }
}
