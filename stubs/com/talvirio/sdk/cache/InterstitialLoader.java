// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;

public class InterstitialLoader {
    private final MainContext mainContext;

    public InterstitialLoader(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * Tries the placement's networks in order until one loads an interstitial, which goes into
     * the cache. When every network fails nothing is cached. Size and count are not used.
     */
    public void startCache(AdSize adSize, PlacementEntity placement, int count) {
        List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placement.getPlacementId());
        load(adSize, placement, adUnits, 0);
    }

    private void load(final AdSize adSize, final PlacementEntity placement, final List<AdUnitEntity> adUnits, final int index) {
        if (index >= adUnits.size()) {
            DebugLogger.log("InterstitialLoader", "no fill---placementId:" + placement.getPlacementId());
            return;
        }
        AdUnitEntity adUnit = adUnits.get(index);
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adUnit.getAdSource());
        if (adapter == null) {
            load(adSize, placement, adUnits, index + 1);
            return;
        }
        adapter.init(placement.getPlacementId(), mainContext, adUnit, null);
        adapter.loadInterstitialAd(adUnit, adSize, placement, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int code, String message) {
                load(adSize, placement, adUnits, index + 1);
            }

            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                CacheManager.getInstance().putCachedAd(placement.getPlacementId(), interstitialAd);
            }
        });
    }
}
