// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.adapters.googledfp;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.formats.MediaView;

/**
 * The network's media view as the ad templates lay it out.
 */
public class RatioDFPMediaView extends MediaView {
    public RatioDFPMediaView(Context context) {
        super(context);
    }

    public RatioDFPMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
