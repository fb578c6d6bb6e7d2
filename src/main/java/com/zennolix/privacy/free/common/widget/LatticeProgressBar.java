/*
 * A horizontal progress bar drawn as a row of thin background cells with a solid progress
 * rectangle painted over them. The cells are built once, on the first draw after the view has a
 * positive measured width. setProgress and setIncreProgress clamp values to 0–100 and switch the
 * bar to the green colour on reaching exactly 100, unless setRedTheme has already been called. The
 * red state is never cleared.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LatticeProgressBar extends View {

    public LatticeProgressBar(Context context) {
        this(context, null);
    }

    public LatticeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatticeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // bgPaint is a field initializer, so it already exists here; Java runs field initializers
        // before the rest of the constructor body.
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.color_D2D6DE));
        bgPaint.setAlpha(100);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.highBgColor));
        gap = DensityUtils.dpToPx(2.0F);
        cellWidth = DensityUtils.dpToPx(2.0F);
    }

    /**
     * Never reset, so after a resize the cells keep the width they were built for.
     */
    boolean cellsBuilt = false;
    int gap;
    int cellWidth;
    private List<Cell> cells = new ArrayList<>();
    private final Paint bgPaint = new Paint();
    private final Paint progressPaint;
    private int progress = 0;
    int padding = 0;
    private boolean redActive = false;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!cellsBuilt) {
            int viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                buildCells(viewWidth);
                cellsBuilt = true;
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            canvas.drawRect(cell.left, cell.top, cell.left + cell.width, cell.top + cell.height, bgPaint);
        }

        // The progress width uses integer math: progress 40 on a 300 px bar gives 40*300/100 = 120
        // px.
        canvas.drawRect(0, 0, progress * getMeasuredWidth() / 100, getHeight(), progressPaint);
    }

    /**
     * Cells are cellWidth wide and start every cellWidth+gap pixels; with 6 px cells, 6 px gaps
     * and width 100, the lefts are 0, 12, …, 96, which gives 9 cells. The last cell may run past
     * the width.
     */
    private void buildCells(int width) {
        int i = 0;
        while (i < width) {
            Cell cell = new Cell();
            cell.left = i;
            cell.top = 0;
            cell.height = getMeasuredHeight();
            cell.width = cellWidth;
            cell.totalWidth = width;
            i += cellWidth + gap;
            cells.add(cell);
        }
    }

    class Cell {
        int left;
        int top;
        int height;
        int width;
        int totalWidth;
    }


    /**
     * Only an exact 100 triggers the green theme; values above 100 are clamped to 100 without
     * switching colour.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress == 100) {
            if (!redActive) {
                setGreenTheme();
            }
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Ignores any value not greater than the current progress, so progress through this method
     * only ever moves forward.
     */
    public void setIncreProgress(int progress) {
        if (progress <= this.progress) return;
        if(progress < 0){
            progress = 0;
        }else if (progress == 100) {
            if (!redActive) {
                setGreenTheme();
            }
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    public int getCurProgress(){
        return progress;
    }

    /**
     * Sets a flag that stops later progress updates from switching back to green; setGreenTheme
     * does not clear it.
     */
    public void setRedTheme() {
        redActive = true;
        progressPaint.setColor(getResources().getColor(R.color.color_FF1919));
        invalidate();
    }

    public void setGreenTheme() {
        progressPaint.setColor(getResources().getColor(R.color.color_2ED0C3));
        invalidate();
    }
}
