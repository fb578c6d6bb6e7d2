/*
 * Accumulates vertical scroll distance alongside a touch action code. onScroll adds to the running
 * total, and consume returns the total and zeroes it. For example, onScroll(5) then onScroll(-2)
 * makes consume return 3, and a second consume return 0.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * <p>Description  : OnNavigationBarShowHideEvent.</p>
 */

public class OnNavigationBarShowHideEvent {

    private float mDistanceY = 0F;
    private int mTouchAction = 3;

    public void setTouchAction(int touchAction) {
        mTouchAction = touchAction;
    }

    public int getTouchAction() {
        return mTouchAction;
    }

    public void onScroll(float distanceY) {
        mDistanceY += distanceY;
    }

    public float consume() {
        float distance = mDistanceY;
        mDistanceY = 0F;
        return distance;
    }

    public void reset() {
        mDistanceY = 0F;
    }
}
