/*
 * Turns a placement id into an ad load on the shared MainContext. The fetch callbacks call it once
 * the placement's configuration has loaded. Each dispatch method looks the id up in
 * AdPlacementManager and reports "placement not available" with code -1 when nothing is
 * registered. Otherwise it casts ContextProxy's default context to MainContext and calls the
 * matching load method with the caller's listener. The native, interstitial and rewarded paths
 * also report "sdk inner error" when that context is null.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

public class AdFetcherDispatcher {
    /**
     * Created by getInstance on its first call and reused by every later dispatch; the dispatcher
     * keeps no other state.
     */
    private static AdFetcherDispatcher instance;

    public static AdFetcherDispatcher getInstance() {
        if (instance == null) {
            instance = new AdFetcherDispatcher();
        }
        return instance;
    }

    /**
     * Passes adSize and nativeType through unchanged to MainContext.loadNativeAd;
     * NativeLoadCallback supplies the size from its fetcher at the moment the configuration
     * arrives.
     */
    public void dispatchNativeFetch(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener fetchListener) {
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        // Logs the lookup result, null included, before the null check, so failed lookups also
        // reach the debug log.
        DebugLogger.log("AdFetcherDispatcher", "invalid----" + placement + "----placement:" + placementId);
        if (placement == null) {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "placement not available");
            }
            return;
        }
        MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();
        if (null != noxMobMainContext) {
            noxMobMainContext.loadNativeAd(adSize, placement, nativeType, fetchListener);
        } else {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "sdk inner error");
            }
        }

    }

    /**
     * Same lookup and missing-placement failure as the other paths, then forwards size, placement
     * and nativeType to MainContext.loadBannerAd.
     */
    public void dispatchBannerFetch(AdSize adSize, String placementId, int nativeType, OnAdCacheStartListener fetchListener) {
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        if (placement == null) {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "placement not available");
            }
            return;
        }

        MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();
        noxMobMainContext.loadBannerAd(adSize, placement, nativeType, fetchListener);
    }


    /**
     * Interstitial and rewarded loads need no size, so only the placement and the listener reach
     * MainContext.
     */
    public void dispatchInterstitialFetch(String placementId, OnAdCacheStartListener fetchListener) {
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        DebugLogger.log("NoxmobiAdFetcherDispatcher", "invalid----" + placement + "----placement:" + placementId);
        if (placement == null) {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "placement not available");
            }
            return;
        }
        MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();
        if (null != noxMobMainContext) {
            noxMobMainContext.loadInterstitialAd(placement, fetchListener);
        } else {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "sdk inner error");
            }
        }
    }


    public void dispatchRewardedFetch(String placementId, OnAdCacheStartListener fetchListener) {
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        DebugLogger.log("NoxmobiAdFetcher", "invalid----" + placement + "----placement:" + placementId);
        if (placement == null) {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "placement not available");
            }
            return;
        }
        MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();

        if (null != noxMobMainContext) {
            noxMobMainContext.loadRewardedVideoAd(placement, fetchListener);
        } else {
            if (fetchListener != null) {
                fetchListener.startFailed(-1, "sdk inner error");
            }
        }

    }
}
