/*
 * Builds a fixed 3 by 3 grid of CellBean cells for a given width and height, once, in the
 * constructor.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.geometry;

import com.ralrilor.app.commonlib.widget.patternlocker.bean.CellBean;

import java.util.ArrayList;
import java.util.List;

public class CellGrid {
    private List<CellBean> cells;
    private int width;
    private int height;

    public CellGrid(int width, int height) {
        this.width = width;
        this.height = height;
        cells = new ArrayList<>();
        buildCells();
    }

    private void buildCells() {
        float margin = width / 8f;
        float vMargin = height / 8f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int index = row * 3 + column;
                // Centres sit at 1/8, 4/8 and 7/8 of each side, numbered row by row. For example,
                // width 800 gives a margin of 100, x of 100, 400 and 700, and a radius of 80.
                cells.add(new CellBean(index, margin * (column * 3 + 1), vMargin * (row * 3 + 1), 0.8f * margin));
            }
        }
    }

    public List<CellBean> getCells() {
        return cells;
    }
}
