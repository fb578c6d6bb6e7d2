package com.ralrilor.app.commonlib.widget.patternlocker.bean;

/**
 * One cell of the pattern grid: its index (row * 3 + column), centre and radius in the view's
 * content coordinates, and whether the current gesture has passed through it.
 */
public class CellBean {
    public final int index;
    public final float x;
    public final float y;
    public final float radius;
    public boolean isHit;

    public CellBean(int index, float x, float y, float radius) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * True when the point lies inside the cell's circle.
     */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
