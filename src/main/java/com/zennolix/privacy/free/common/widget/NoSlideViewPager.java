/*
 * A ViewPager whose swiping is off by default and can be turned on with setSlidable.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {

    private boolean slidable = false;

    public NoSlideViewPager(Context context) {
        this(context, null);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super makes the pager ignore drags, so page changes must
        // come from code while sliding is off.
        if (!slidable) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views still receive the touches the pager ignores.
        if (!slidable) return false;
        return super.onInterceptTouchEvent(event);
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }
}
