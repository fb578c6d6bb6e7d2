/*
 * Wraps NestedScrollView with a switch that turns off its part as a nested-scrolling child. While
 * nestedEnabled is false, the typed start, stop, parent check and pre-scroll dispatch all do
 * nothing and report false, so no ancestor is offered scroll deltas; only these typed overloads
 * are gated.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * @Desc:包装
 */
public class BrowserNestedScrollView extends NestedScrollView{

    boolean nestedEnabled = true;

    public BrowserNestedScrollView(Context context) {
        super(context);
    }

    public BrowserNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next nested-scroll call; a nested scroll that is already running is not
     * stopped by passing false, because stopNestedScroll is skipped as well.
     */
    public void setNestedEnable(boolean enable) {
        nestedEnabled = enable;
    }


    @Override
    public boolean startNestedScroll(int axes, int type) {
        if(nestedEnabled) {
            return super.startNestedScroll(axes, type);
        }else{
            return false;
        }
    }

    @Override
    public void stopNestedScroll(int type) {
        if(nestedEnabled) {
            super.stopNestedScroll(type);
        }
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if(nestedEnabled) {
            return super.hasNestedScrollingParent(type);
        }else{
            return false;
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if(nestedEnabled) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }else {
            return false;
        }
    }
}
