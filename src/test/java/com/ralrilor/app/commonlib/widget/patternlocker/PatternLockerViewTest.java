package com.ralrilor.app.commonlib.widget.patternlocker;

import static org.junit.Assert.*;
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

/** K7: a finger drawn over the 3x3 lock comes back as the cells passed, skipped middles filled in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockerViewTest {
    private final List<String> events = new ArrayList<>();
    private PatternLockerView view;

    /** Finger down on the first point, through the others, up on the last. */
    private void swipe(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void drawnPatternIsReportedAsItsCellsThenCleared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PatternLockerView(activity);
        // Square 800 px: cell centres at 100, 400, 700, radius 80.
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, view.getHeight());
        view.setOnPatternChangedListener(new PatternStateListener() {
            public void onPatternStart(PatternLockerView v) {
                events.add("start");
            }

            public void onPatternProgress(PatternLockerView v, List<Integer> path) {
                events.add("progress " + path);
            }

            public void onPatternComplete(PatternLockerView v, List<Integer> path) {
                events.add("complete " + path);
            }

            public void onPatternCleared(PatternLockerView v) {
                events.add("cleared");
            }
        });

        // Along the top (over cell 1), down the right, back along the bottom, crossing cell 2
        // again and the gaps between cells.
        swipe(100, 100, 700, 100, 700, 700, 400, 250, 100, 700);
        assertEquals("start", events.get(0));
        assertEquals("progress [0]", events.get(1));
        assertEquals("complete [0, 1, 2, 5, 8, 7, 6]", last());
        AppStartTest.save(activity, "pattern_locker_drawn");
        // It stays on screen for a second, then is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("cleared", last());

        // Corner to corner takes the centre; a knight's move has no middle cell.
        swipe(100, 100, 700, 700, 400, 700, 100, 400);
        assertEquals("complete [0, 4, 8, 7, 3]", last());
        swipe(100, 100, 700, 400);
        assertEquals("complete [0, 5]", last());

        // Touch off, or a gesture that misses every cell: no pattern.
        events.clear();
        view.setEnableTouch(false);
        swipe(100, 100, 400, 100);
        view.setEnableTouch(true);
        swipe(250, 250, 550, 550);
        assertEquals("[start]", events.toString());

        // Without auto clean a wrong pattern stays, in the error state, until the caller clears it.
        view.setEnableAutoClean(false);
        swipe(100, 100, 400, 400);
        view.updateState(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("complete [0, 4]", last());
        view.clearPattern();
        assertEquals("cleared", last());
    }
}
