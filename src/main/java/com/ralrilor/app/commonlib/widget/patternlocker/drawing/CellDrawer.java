/*
 * Contract for drawing one pattern cell onto a canvas.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.drawing;

import android.graphics.Canvas;

import com.ralrilor.app.commonlib.widget.patternlocker.bean.CellBean;

public interface CellDrawer {
    void drawCell(Canvas canvas, CellBean cell);
}
