// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star rating shown in native ad templates.
 */
public class BannerRatingBar extends RatingBar {
    public BannerRatingBar(Context context) {
        super(context);
    }

    public BannerRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
