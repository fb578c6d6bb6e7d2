/*
 * Draws a radar display of three concentric rings and a 60-degree wedge that turns once per
 * TURN_MILLIS while running. startAnim resets the state and posts the sweep runnable to a
 * main-looper handler. Each run derives the angle from elapsed uptime, invalidates, reports each
 * newly finished turn to the callback and reposts itself after FRAME_MILLIS. stopAnim clears the
 * flag, the callback and any pending post. onDraw draws the wedge only while the flag is set, and
 * detaching from the window stops the sweep.
 */
package com.zennolix.privacy.free.module.wifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zennolix.privacy.free.module.battery.callback.ScanCallback;

/**
 * Radar sweep shown while the Wi-Fi checks run. The sweep turns until stopAnim; the callback is
 * told at the end of every turn, so the caller can finish once its results are in.
 */
public class WifiScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Length of one full turn; the angle comes from elapsed time modulo this value, so late frames
     * shift the wedge forward instead of slowing the turn.
     */
    private static final long TURN_MILLIS = 2000L;
    /**
     * Delay between reposts, roughly sixty frames a second; frame timing never changes the angle,
     * only how often it is redrawn.
     */
    private static final long FRAME_MILLIS = 16L;
    /**
     * Bound to the main looper, so each sweep run, its invalidate and the callback all execute on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;
    private boolean running;
    private long startTime;
    /**
     * Whole turns already reported. If a frame arrives at elapsed 4100 ms with turnsDone 0, turns
     * is 2, one callback fires and turnsDone jumps to 2.
     */
    private long turnsDone;
    private float angle;

    public WifiScanView(Context context) {
        this(context, null);
    }

    public WifiScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.argb(96, 255, 255, 255));
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.argb(64, 255, 255, 255));
    }

    public void startAnim(final ScanCallback callback) {
        // Stopping first removes any earlier pending sweep and drops the old callback, so a
        // restart never leaves two loops posting.
        stopAnim();
        this.callback = callback;
        running = true;
        // Uptime is the clock Handler delays use and does not jump with wall-clock changes.
        startTime = SystemClock.uptimeMillis();
        turnsDone = 0;
        handler.post(sweep);
    }

    public void stopAnim() {
        running = false;
        callback = null;
        handler.removeCallbacks(sweep);
        angle = 0f;
        invalidate();
    }

    /** One frame of the sweep; a full turn takes TURN_MILLIS and tells the callback. */
    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            // A run that finds the flag cleared ends the loop without drawing or reposting.
            if (!running) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Example: elapsed 2500 ms gives 500 % 2000 = 500, and 500 * 360 / 2000 = 90 degrees.
            angle = (elapsed % TURN_MILLIS) * 360f / TURN_MILLIS;
            invalidate();
            // Example: elapsed 2016 ms gives turns 1, which exceeds turnsDone 0, so the first turn
            // is reported once.
            long turns = elapsed / TURN_MILLIS;
            if (turns > turnsDone) {
                turnsDone = turns;
                if (callback != null) {
                    callback.onFinished();
                }
            }
            // The flag is read again because onFinished may have called stopAnim; without this
            // check the loop would repost after being stopped.
            if (running) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here removes pending posts on the main-looper handler, so no sweep keeps
        // running for a view that is no longer attached.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is inset by the stroke width so the outer ring stays inside the view.
        // Example: a 200x300 view gives 100 - 2 = 98.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        // An unmeasured or very small view yields zero or a negative radius, and nothing is drawn.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.66f, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.33f, ringPaint);
        if (running) {
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The wedge spans from angle-60 to angle, so its leading edge sits at the current
            // angle. Canvas arcs start at three o'clock and run clockwise, so the sweep turns
            // clockwise. With useCenter true the arc is filled as a pie slice.
            canvas.drawArc(bounds, angle - 60f, 60f, true, sweepPaint);
        }
    }
}
