// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;

public class NativeLoader {
    private final MainContext mainContext;

    public NativeLoader(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * Tries the placement's networks in order until one loads native ads, which go into the
     * cache. The int is the native template type, as AdFetcherDispatcher hands it in.
     */
    public void startCache(AdSize adSize, PlacementEntity placement, int nativeType) {
        List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placement.getPlacementId());
        load(adSize, placement, nativeType, adUnits, 0);
    }

    private void load(final AdSize adSize, final PlacementEntity placement, final int nativeType, final List<AdUnitEntity> adUnits, final int index) {
        if (index >= adUnits.size()) {
            DebugLogger.log("NativeLoader", "no fill---placementId:" + placement.getPlacementId());
            return;
        }
        AdUnitEntity adUnit = adUnits.get(index);
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adUnit.getAdSource());
        if (adapter == null) {
            load(adSize, placement, nativeType, adUnits, index + 1);
            return;
        }
        adapter.init(placement.getPlacementId(), mainContext, adUnit, null);
        adapter.loadNativeAd(adUnit, adSize, placement, nativeType, new OnNativeLoadListener() {
            @Override
            public void onNativeLoadFailed(int code, String message) {
                load(adSize, placement, nativeType, adUnits, index + 1);
            }

            @Override
            public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
                for (NativeAd nativeAd : nativeAds) {
                    CacheManager.getInstance().putCachedAd(placement.getPlacementId(), nativeAd);
                }
            }
        });
    }
}
