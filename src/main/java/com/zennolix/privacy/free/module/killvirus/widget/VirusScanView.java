/*
 * A RelativeLayout subclass with only the three standard view constructors and no behavior of its
 * own, so it lays out exactly like a RelativeLayout.
 */
package com.zennolix.privacy.free.module.killvirus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class VirusScanView extends RelativeLayout {
    public VirusScanView(Context context) {
        super(context);
    }

    public VirusScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VirusScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
