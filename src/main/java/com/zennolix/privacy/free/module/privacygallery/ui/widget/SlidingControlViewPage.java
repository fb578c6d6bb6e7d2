/*
 * A RtlViewPager whose swiping can be turned off with setScrollble(false). While it is off, the
 * pager consumes its own touches without paging and never intercepts touches, so child views still
 * get theirs.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zennolix.privacy.free.common.widget.RtlViewPager;

public class SlidingControlViewPage extends RtlViewPager {

    /**
     * Paging starts enabled.
     */
    private boolean scrollable = true;

    public SlidingControlViewPage(Context context) {
        super(context);
    }

    public SlidingControlViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so no page drag begins.
        if (!scrollable) return true;
        else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // Not intercepting lets child views keep handling touches while paging is off.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setScrollble(boolean flag) {

        this.scrollable = flag;
    }

}
