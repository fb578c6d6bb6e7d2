// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's native ad slot. Its styling is the one BaseNativeView keeps; the adapters read it back
 * through these getters and copy it into the template they show here.
 */
public class NoxNativeView extends BaseNativeView {
    private boolean needHideAdFlag;

    public NoxNativeView(Context context) {
        super(context);
    }

    public NoxNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBackgroundDrawableId() {
        return backgroundDrawable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    public int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    public int getTitleColor() {
        return headlineTextColor;
    }

    public int getBodyColor() {
        return bodyTextColor;
    }

    public boolean isNeedHideAdFlag() {
        return needHideAdFlag;
    }
}
