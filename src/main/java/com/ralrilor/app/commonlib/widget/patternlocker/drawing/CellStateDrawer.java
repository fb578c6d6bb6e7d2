/*
 * Contract for drawing a cell's state on a canvas, with a caller-chosen boolean flag.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.drawing;

import android.graphics.Canvas;

import com.ralrilor.app.commonlib.widget.patternlocker.bean.CellBean;

public interface CellStateDrawer {
    void drawCellState(Canvas canvas, CellBean cell, boolean invalidate);
}
