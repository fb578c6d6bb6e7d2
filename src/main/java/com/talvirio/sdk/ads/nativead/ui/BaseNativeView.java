/*
 * Base FrameLayout for native ad views that stores text colors, a background color and a drawable
 * resource id for subclasses. The constructors pass straight to FrameLayout, and the setters only
 * record values. Unlike BaseNativeIconView, it has no init hook and keeps no context field.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseNativeView extends FrameLayout {
    /**
     * Every field defaults to 0, which as a color is fully transparent and as a resource id refers
     * to nothing.
     */
    protected int backgroundColor = 0;
    protected int callToActionBgColor = 0;
    protected int callToActionTextColor = 0;
    protected int headlineTextColor = 0;
    protected int bodyTextColor = 0;
    protected int backgroundDrawable = 0;

    public BaseNativeView(Context context) {
        super(context);
    }

    public BaseNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBodyTextColor(int color) {
        this.bodyTextColor = color;
    }

    /**
     * The bottom-install setters write the general fields backgroundDrawable and backgroundColor,
     * so subclasses read the bottom area's styling from those fields.
     */
    public void setBottomInstallBackgroundDrawable(int resourceId) {
        this.backgroundDrawable = resourceId;
    }

    public void setBottomInstallViewBgColor(int color) {
        this.backgroundColor = color;
    }

    public void setCallToActionBgColor(int color) {
        this.callToActionBgColor = color;
    }

    public void setCallToActionTextColor(int color) {
        this.callToActionTextColor = color;
    }

    public void setHeadlineTextColor(int color) {
        this.headlineTextColor = color;
    }
}
