// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The slot a network's media view is put into.
 */
public class NoxMediaView extends FrameLayout {
    public NoxMediaView(Context context) {
        super(context);
    }

    public NoxMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
