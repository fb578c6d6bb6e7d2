// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigLoadListener;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Passes a finished config request on to the banner load, as InterstitialLoadCallback does for
 * interstitials. The size is read from the fetcher when config loads.
 */
class BannerFetchCallback implements ConfigLoadListener {
    final NoxmobiAdFetcher fetcher;
    final String placementId;
    final int nativeType;
    final OnAdCacheStartListener listener;

    BannerFetchCallback(NoxmobiAdFetcher fetcher, String placementId, int nativeType, OnAdCacheStartListener listener) {
        this.fetcher = fetcher;
        this.placementId = placementId;
        this.nativeType = nativeType;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded() {
        AdFetcherDispatcher.getInstance().dispatchBannerFetch(fetcher.bannerSize, placementId, nativeType, listener);
    }

    @Override
    public void onConfigFailed() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}
