// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class RewardedContext extends BaseContext {
    public RewardedContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }

    /**
     * Would tell the ad server that a reward was earned; there is no ad server here, so it is only
     * logged.
     */
    public void invokeServerCallback(String rewardInfo) {
        android.util.Log.d("RewardedContext", "reward server callback skipped: " + rewardInfo);
    }
}
