// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.RequestBannerListener;

public class BannerLoader {
    private final MainContext mainContext;

    public BannerLoader(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * Loads one banner through the main context's request path (AdLoadAgent) and caches it. A
     * failed load reaches the banner show listener registered for the placement, if any. The int
     * (the native type from AdFetcherDispatcher) is not used for banners.
     */
    public void startCache(AdSize adSize, final PlacementEntity placement, int nativeType) {
        mainContext.loadBannerAd(adSize, placement, new RequestBannerListener() {
            @Override
            public void onRequestFinish(NoxEvent event, AiadBanner banner) {
                if (event == null || event.getCode() != 0 || banner == null) {
                    return;
                }
                BannerAd bannerAd = AdPlacementManager.getInstance().getBannerAdByAdId(banner.getAdId());
                if (bannerAd != null) {
                    CacheManager.getInstance().putCachedAd(placement.getPlacementId(), bannerAd);
                }
            }
        });
    }
}
