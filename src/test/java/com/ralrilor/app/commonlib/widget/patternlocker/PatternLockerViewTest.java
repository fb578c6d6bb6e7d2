package com.ralrilor.app.commonlib.widget.patternlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PatternStateListener;
import com.zennolix.privacy.free.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * K7: a finger drawn over the 3x3 lock (MotionEvents on the view in a window) comes back as the
 * cells passed, in order, with skipped middle cells filled in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockerViewTest {
    private final List<String> events = new ArrayList<>();
    private PatternLockerView view;
    private Activity activity;

    private void showLock() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PatternLockerView(activity);
        // 800 px wide and high: cell centres at 100, 400, 700, radius 80.
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnPatternChangedListener(new PatternStateListener() {
            @Override
            public void onPatternStart(PatternLockerView v) {
                events.add("start");
            }

            @Override
            public void onPatternProgress(PatternLockerView v, List<Integer> path) {
                events.add("progress " + path);
            }

            @Override
            public void onPatternComplete(PatternLockerView v, List<Integer> path) {
                events.add("complete " + path);
            }

            @Override
            public void onPatternCleared(PatternLockerView v) {
                events.add("cleared");
            }
        });
    }

    /** Finger down on the first point, through the others, up on the last. */
    private void swipe(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void drawnPatternIsReportedAsItsCellsThenCleared() throws Exception {
        showLock();
        assertEquals(800, view.getWidth());
        assertEquals(800, view.getHeight());
        // Top row left to right (over cell 1's gap), down the right side, back along the bottom,
        // passing back over cell 2 (already taken) and between cells.
        swipe(100, 100, 700, 100, 700, 700, 400, 250, 100, 700);
        assertEquals("complete [0, 1, 2, 5, 8, 7, 6]", events.get(events.size() - 1));
        assertEquals("start", events.get(0));
        assertEquals("progress [0]", events.get(1));
        AppStartTest.save(activity, "pattern_locker_drawn");

        // A minute later (after one second of the drawn pattern on screen) it is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("cleared", events.get(events.size() - 1));

        // Diagonal corner to corner takes the centre; a knight's move has no middle cell.
        events.clear();
        swipe(100, 100, 700, 700, 400, 700, 100, 400);
        assertEquals("complete [0, 4, 8, 7, 3]", events.get(events.size() - 1));
        swipe(100, 100, 700, 400);
        assertEquals("complete [0, 5]", events.get(events.size() - 1));

        // Touch off: nothing is drawn or reported. A gesture that misses every cell reports no
        // pattern either.
        view.setEnableTouch(false);
        events.clear();
        swipe(100, 100, 400, 100);
        assertTrue(events.isEmpty());
        view.setEnableTouch(true);
        swipe(250, 250, 550, 550);
        assertEquals("[start]", events.toString());

        // Wrong pattern kept on screen in the error colour, then cleared by the caller.
        view.setEnableAutoClean(false);
        swipe(100, 100, 400, 400);
        view.updateState(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("complete [0, 4]", events.get(events.size() - 1));
        view.clearPattern();
        assertEquals("cleared", events.get(events.size() - 1));
    }
}
