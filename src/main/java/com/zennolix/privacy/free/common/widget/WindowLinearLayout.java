/*
 * Vertical LinearLayout that fits system windows but replaces the incoming insets with a top-only
 * inset. That inset equals the status bar height, or is zero when disabled by the constructor flag
 * or the XML attribute. It can also intercept the back and home keys and report them to a
 * CleanCallback instead of normal key handling.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.zennolix.privacy.commonlib.R;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

public class WindowLinearLayout extends LinearLayout {
    /**
     * Defaults to true. Attribute index 0 in XML or the boolean constructor can turn it off.
     */
    private boolean useStatusBarInset = true;
    private int statusBarHeight;
    private CleanCallback keyListener;

    /**
     * this(context, null) passes no attributes, so nothing is read from XML and the argument
     * assigned afterwards decides the flag.
     */
    public WindowLinearLayout(Context context, boolean useStatusBarInset) {
        this(context, null);
        this.useStatusBarInset = useStatusBarInset;
    }

    public WindowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initStatusBarHeight();
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
    }

    private void readAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FitSystemWindowsLinearLayout);
            // Reads index 0 of the FitSystemWindowsLinearLayout styleable, defaulting to true when
            // absent. The TypedArray is recycled right after.
            useStatusBarInset =  a.getBoolean(0, true);
            a.recycle();
        }
    }

    /**
     * Below KitKat nothing is read and the field stays 0.
     */
    private void initStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ScreenUtils.getStatusBarHeight();
        }
    }

    /**
     * Passing null turns key interception off.
     */
    public void setNoxShadowTouchEventListener(CleanCallback returnListener) {
        this.keyListener = returnListener;
    }

    @Override
    protected boolean fitSystemWindows (Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Left, right and bottom insets are zeroed, so only a top inset is applied, and with
            // the flag off no inset at all.
            insets.set(0, useStatusBarInset ? statusBarHeight : 0, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener set, every key goes to normal dispatch.
        if (keyListener != null) {
            // Both the down and the up event of a key match here and both are consumed, but
            // onFinish runs only on the up event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyListener.onFinish();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
