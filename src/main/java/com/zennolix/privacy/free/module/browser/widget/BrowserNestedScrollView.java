package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * @Desc:包装
 */
public class BrowserNestedScrollView extends NestedScrollView{

    /**
     * While this is false, each override below returns false or does nothing instead of calling
     * the NestedScrollView implementation.
     */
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
     * Applies from the next call onward. State already held by NestedScrollView is left as it is.
     */
    public void setNestedEnable(boolean enable) {
        nestedEnabled = enable;
    }


    @Override
    public boolean a(int axes, int type) {
        if(nestedEnabled) {
            return super.a(axes, type);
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
    public boolean a(int type) {
        if(nestedEnabled) {
            return super.a(type);
        }else{
            return false;
        }
    }

    @Override
    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if(nestedEnabled) {
            return super.a(dx, dy, consumed, offsetInWindow, type);
        }else {
            return false;
        }
    }
}
