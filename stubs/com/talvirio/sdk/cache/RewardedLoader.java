// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class RewardedLoader {
    private final MainContext mainContext;

    public RewardedLoader(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * Loads one rewarded video through the main context's waterfall (AdLoadAgent) and caches it.
     * Size and count are not used.
     */
    public void startCache(AdSize adSize, final PlacementEntity placement, int count) {
        mainContext.loadRewardedVideo(placement, new OnRewardedVideoLoadListener() {
            @Override
            public void onLoadFailed(int code, String message) {
                DebugLogger.log("RewardedLoader", "no fill---placementId:" + placement.getPlacementId() + "---" + message);
            }

            @Override
            public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                CacheManager.getInstance().putCachedAd(placement.getPlacementId(), rewardedVideoAd);
            }
        });
    }
}
