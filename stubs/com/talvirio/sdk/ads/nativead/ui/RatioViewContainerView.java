// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds the ad's main image, scaled to fill the container.
 */
public class RatioViewContainerView extends FrameLayout {
    private final ImageView imageView;

    public RatioViewContainerView(Context context) {
        this(context, null);
    }

    public RatioViewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
