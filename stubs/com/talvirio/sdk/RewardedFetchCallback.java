// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigLoadListener;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Passes a finished config request on to the rewarded video load, as InterstitialLoadCallback
 * does for interstitials.
 */
class RewardedFetchCallback implements ConfigLoadListener {
    final NoxmobiAdFetcher fetcher;
    final String placementId;
    final OnAdCacheStartListener listener;

    RewardedFetchCallback(NoxmobiAdFetcher fetcher, String placementId, OnAdCacheStartListener listener) {
        this.fetcher = fetcher;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded() {
        AdFetcherDispatcher.getInstance().dispatchRewardedFetch(placementId, listener);
    }

    @Override
    public void onConfigFailed() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}
