// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.interstitial;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class InterstitialContext extends BaseContext {
    public InterstitialContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }
}
