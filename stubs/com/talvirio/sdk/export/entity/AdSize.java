// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.entity;

/**
 * A banner or native size in dp. fixedSize is one of the size codes MainContext knows
 * (1 = 320x50, 2 = 320x100, 3 = 300x250, 4 = smart banner); 0 means none was set.
 */
public class AdSize {
    private int fixedSize;
    private int width;
    private int height;

    public int getFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
