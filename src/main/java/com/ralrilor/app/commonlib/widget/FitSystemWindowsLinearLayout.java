package com.ralrilor.app.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.zennolix.privacy.commonlib.R;

/**
 * Vertical LinearLayout for screens drawn under a transparent status bar: it fits system windows
 * but pads only its top, by the status bar height, or by nothing when the fitStatusBar attribute
 * is false. Left, right and bottom insets are dropped.
 */
public class FitSystemWindowsLinearLayout extends LinearLayout {
    private boolean fitStatusBar = true;
    private int statusBarHeight;

    public FitSystemWindowsLinearLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitSystemWindowsLinearLayout);
            fitStatusBar = a.getBoolean(R.styleable.FitSystemWindowsLinearLayout_fitStatusBar, true);
            a.recycle();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ScreenUtils.getStatusBarHeight();
        }
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.set(0, fitStatusBar ? statusBarHeight : 0, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }
}
