/*
 * Contract for drawing the pattern path, given as integer cell indexes next to the cell list, plus
 * an x, y point and a flag.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.drawing;

import android.graphics.Canvas;

import com.ralrilor.app.commonlib.widget.patternlocker.bean.CellBean;

import java.util.List;

public interface PathDrawer {
    void drawPath(Canvas canvas, List<Integer> path, List<CellBean> cells, float x, float y, boolean validate);
}
