/*
 * Callbacks for one pattern gesture on a PatternLockerView. Start and clear pass only the view,
 * while progress and completion also pass the path as integers.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.drawing;

import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;

import java.util.List;

public interface PatternStateListener {
    void onPatternStart(PatternLockerView view);

    void onPatternProgress(PatternLockerView view, List<Integer> path);

    void onPatternComplete(PatternLockerView view, List<Integer> path);

    void onPatternCleared(PatternLockerView view);
}
