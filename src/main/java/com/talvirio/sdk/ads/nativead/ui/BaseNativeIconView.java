/*
 * Base layout for icon-style native ads that stores styling values for subclasses to read when
 * they build their views. All three constructors chain to the three-argument form, which stores
 * the context and then calls initView. Because initView runs inside the superclass constructor, an
 * overriding subclass sees its own fields before their initializers have run. The setters only
 * store values and apply nothing, so a change takes effect only if a subclass reads the field
 * afterwards.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseNativeIconView extends LinearLayout {
    /**
     * As an Android color int, -1 is opaque white.
     */
    protected int titleColor = -1;
    protected float titleSize = 12.0F;
    /**
     * 0 as a color int is fully transparent.
     */
    protected int backgroundColor = 0;
    protected float innerPadding = 0.0F;
    /**
     * The icon margins default to 10 while the call-to-action margins default to 0.
     */
    protected float iconLeftMargin = 10.0F;
    protected float iconTopMargin = 10.0F;
    protected float iconRightMargin = 10.0F;
    protected float iconBottomMargin = 10.0F;
    protected float iconWidth = 0.0F;
    protected int iconRoundCorner = 0;
    protected int titleLines = 1;
    protected float iconCallToActionLeftMargin = 0.0F;
    protected float iconCallToActionTopMargin = 0.0F;
    protected float iconCallToActionRightMargin = 0.0F;
    protected float iconCallToActionBottomMargin = 0.0F;
    protected int iconCallToActionBackgroundColor = 0;
    protected float iconCallToActionTextSize = 0.0F;
    protected int iconCallToActionTextColor = 0;
    /**
     * Holds a resource id kept apart from iconCallToActionBackgroundColor; 0 is never a valid
     * Android resource id.
     */
    protected int iconCallToActionBackgroundDrawable = 0;
    protected float iconAdFlagWidth = 0.0F;
    protected float iconAdFlagHeight = 0.0F;
    /**
     * The same object passed to the superclass, kept as a field so that initView and subclasses
     * can use it.
     */
    protected Context context;

    public BaseNativeIconView(Context context) {
        this(context, null);
    }

    public BaseNativeIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNativeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Hook for subclasses to build their views; called from the constructor.
     */
    protected void initView() {
    }

    public void setCallToActionBackgoroundResource(int resourceId) {
        this.iconCallToActionBackgroundDrawable = resourceId;
    }

    public void setCallToActionBackgroundColor(int color) {
        this.iconCallToActionBackgroundColor = color;
    }

    public void setCallToActionBottomMargin(float margin) {
        this.iconCallToActionBottomMargin = margin;
    }

    public void setCallToActionLeftMargin(float margin) {
        this.iconCallToActionLeftMargin = margin;
    }

    /**
     * Overwrites all four sides, so a per-side setter called afterwards changes only that side.
     */
    public void setCallToActionMargin(float margin) {
        this.iconCallToActionLeftMargin = margin;
        this.iconCallToActionTopMargin = margin;
        this.iconCallToActionRightMargin = margin;
        this.iconCallToActionBottomMargin = margin;
    }

    public void setCallToActionRightMargin(float margin) {
        this.iconCallToActionRightMargin = margin;
    }

    public void setCallToActionTextColor(int color) {
        this.iconCallToActionTextColor = color;
    }

    public void setCallToActionTextSize(float size) {
        this.iconCallToActionTextSize = size;
    }

    public void setCallToActionTopMargin(float margin) {
        this.iconCallToActionTopMargin = margin;
    }

    public void setIconAdFlagHeight(float height) {
        this.iconAdFlagHeight = height;
    }

    public void setIconAdFlagWidth(float width) {
        this.iconAdFlagWidth = width;
    }

    /**
     * Stores the color in a field and does not call View.setBackgroundColor, so the view's own
     * background is unchanged here.
     */
    public void setNativeBackgoundColor(int color) {
        this.backgroundColor = color;
    }

    public void setNativeIconBottomMargin(float margin) {
        this.iconBottomMargin = margin;
    }

    public void setNativeIconInnerViewPadding(float padding) {
        this.innerPadding = padding;
    }

    public void setNativeIconLeftMargin(float margin) {
        this.iconLeftMargin = margin;
    }

    /**
     * Overwrites all four icon margins, including the default of 10 on each side.
     */
    public void setNativeIconMargin(float margin) {
        this.iconLeftMargin = margin;
        this.iconTopMargin = margin;
        this.iconRightMargin = margin;
        this.iconBottomMargin = margin;
    }

    public void setNativeIconRightMargin(float margin) {
        this.iconRightMargin = margin;
    }

    public void setNativeIconRoundCorner(int corner) {
        this.iconRoundCorner = corner;
    }

    public void setNativeIconTopMargin(float margin) {
        this.iconTopMargin = margin;
    }

    public void setNativeIconWidth(float width) {
        this.iconWidth = width;
    }

    public void setNativeTitleColor(int color) {
        this.titleColor = color;
    }

    public void setNativeTitleSize(float size) {
        this.titleSize = size;
    }

    public void setTitleLines(int lines) {
        this.titleLines = lines;
    }
}
