package com.ralrilor.app.commonlib.widget.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilor.app.commonlib.widget.patternlocker.bean.CellBean;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.CellDrawer;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.CellStateDrawer;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PathDrawer;
import com.ralrilor.app.commonlib.widget.patternlocker.drawing.PatternStateListener;
import com.ralrilor.app.commonlib.widget.patternlocker.geometry.CellGrid;
import com.ralrilor.app.commonlib.widget.patternlocker.geometry.PatternUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. A gesture reports onPatternStart, onPatternProgress whenever a cell is added
 * and onPatternComplete with the cell indices in drawing order. Passing over a cell that lies
 * exactly between the last cell and the new one adds that middle cell first. With auto clean on
 * (the default) the drawn pattern stays visible for a second after the gesture and is then cleared
 * (onPatternCleared). The view is square: the smaller measured side wins.
 */
public class PatternLockerView extends View {
    private static final long FREEZE_DURATION_MS = 1000L;

    private final CellDrawer cellDrawer;
    private final CellStateDrawer cellStateDrawer;
    private final PathDrawer pathDrawer;

    private List<CellBean> cells;
    private final List<Integer> hitList = new ArrayList<>();
    private PatternStateListener listener;
    private boolean enableTouch = true;
    private boolean enableAutoClean = true;
    private boolean showGuestTrack = true;
    private boolean isError;
    // Touch point in content coordinates; the path's loose end while a finger is down
    private float endX = -1f;
    private float endY = -1f;
    private boolean tracking;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        cellDrawer = new DefaultCellDrawer(density);
        cellStateDrawer = new DefaultCellStateDrawer();
        pathDrawer = new DefaultPathDrawer(density);
    }

    public void setOnPatternChangedListener(PatternStateListener listener) {
        this.listener = listener;
    }

    /**
     * false ignores touches until it is set back to true; a gesture under way is not cut off.
     */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setEnableAutoClean(boolean enableAutoClean) {
        this.enableAutoClean = enableAutoClean;
        if (!enableAutoClean) {
            removeCallbacks(clearRunnable);
        }
    }

    /**
     * false draws only the plain grid: neither the cells passed nor the connecting line show.
     */
    public void setShowGuestTrack(boolean showGuestTrack) {
        this.showGuestTrack = showGuestTrack;
        invalidate();
    }

    /**
     * Marks the pattern on screen as wrong (true) or right (false) and redraws it in that state.
     */
    public void updateState(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    /**
     * Clears the drawn pattern and the error state and reports onPatternCleared.
     */
    public void clearPattern() {
        removeCallbacks(clearRunnable);
        resetHits();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cells = null;
    }

    private List<CellBean> getCells() {
        if (cells == null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            cells = new CellGrid(Math.max(width, 0), Math.max(height, 0)).getCells();
            for (Integer index : hitList) {
                cells.get(index).isHit = true;
            }
        }
        return cells;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<CellBean> cellList = getCells();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        boolean showTrack = showGuestTrack && !hitList.isEmpty();
        if (showTrack) {
            float x = tracking ? endX : -1f;
            float y = tracking ? endY : -1f;
            pathDrawer.drawPath(canvas, hitList, cellList, x, y, isError);
        }
        for (CellBean cell : cellList) {
            if (showTrack && cell.isHit) {
                cellStateDrawer.drawCellState(canvas, cell, isError);
            } else {
                cellDrawer.drawCell(canvas, cell);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getPaddingLeft();
        float y = event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!enableTouch || !isEnabled()) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                removeCallbacks(clearRunnable);
                resetHits();
                isError = false;
                tracking = true;
                endX = x;
                endY = y;
                if (listener != null) {
                    listener.onPatternStart(this);
                }
                updateHits(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                endX = x;
                endY = y;
                updateHits(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updateHits(x, y);
                }
                invalidate();
                if (!hitList.isEmpty()) {
                    if (listener != null) {
                        listener.onPatternComplete(this, new ArrayList<>(hitList));
                    }
                    // Read after the listener ran, so a listener that turns auto clean off keeps
                    // this pattern on screen.
                    if (enableAutoClean) {
                        postDelayed(clearRunnable, FREEZE_DURATION_MS);
                    }
                }
                return true;
            default:
                return tracking;
        }
    }

    private void resetHits() {
        hitList.clear();
        if (cells != null) {
            for (CellBean cell : cells) {
                cell.isHit = false;
            }
        }
    }

    private void updateHits(float x, float y) {
        for (CellBean cell : getCells()) {
            if (!cell.isHit && cell.contains(x, y)) {
                if (!hitList.isEmpty()) {
                    int middle = PatternUtils.findMiddleCell(hitList.get(hitList.size() - 1), cell.index);
                    if (middle >= 0 && !getCells().get(middle).isHit) {
                        hit(getCells().get(middle));
                    }
                }
                hit(cell);
                if (listener != null) {
                    listener.onPatternProgress(this, new ArrayList<>(hitList));
                }
                break;
            }
        }
    }

    private void hit(CellBean cell) {
        cell.isHit = true;
        hitList.add(cell.index);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }

    /** Plain cell: a light ring around a small dot. */
    private static class DefaultCellDrawer implements CellDrawer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float strokeWidth;

        DefaultCellDrawer(float density) {
            strokeWidth = density;
        }

        @Override
        public void drawCell(Canvas canvas, CellBean cell) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.parseColor("#66FFFFFF"));
            canvas.drawCircle(cell.x, cell.y, cell.radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cell.x, cell.y, cell.radius / 5f, paint);
        }
    }

    /** Passed cell: filled, green for a pattern in progress or right, red when wrong. */
    private static class DefaultCellStateDrawer implements CellStateDrawer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void drawCellState(Canvas canvas, CellBean cell, boolean isError) {
            int color = isError ? Color.parseColor("#FF3939") : Color.parseColor("#0FA06F");
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setAlpha(0x55);
            canvas.drawCircle(cell.x, cell.y, cell.radius, paint);
            paint.setAlpha(0xFF);
            canvas.drawCircle(cell.x, cell.y, cell.radius / 3f, paint);
        }
    }

    /**
     * Line through the passed cells in order, then on to (x, y) while the finger is down (x and y
     * are negative otherwise). Red when the last flag reports an error.
     */
    private static class DefaultPathDrawer implements PathDrawer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        DefaultPathDrawer(float density) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void drawPath(Canvas canvas, List<Integer> hits, List<CellBean> cells, float x, float y, boolean isError) {
            if (hits.isEmpty()) {
                return;
            }
            paint.setColor(isError ? Color.parseColor("#FF3939") : Color.parseColor("#0FA06F"));
            path.reset();
            CellBean first = cells.get(hits.get(0));
            path.moveTo(first.x, first.y);
            for (int i = 1; i < hits.size(); i++) {
                CellBean cell = cells.get(hits.get(i));
                path.lineTo(cell.x, cell.y);
            }
            if (x >= 0 && y >= 0) {
                path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
    }
}
