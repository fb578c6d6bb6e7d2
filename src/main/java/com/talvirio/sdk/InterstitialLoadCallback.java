/*
 * Waits for ConfigManager to load the placement's configuration, then hands the interstitial fetch
 * to AdFetcherDispatcher; a failed configuration load becomes a startFailed call with code -1.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigLoadListener;
import com.talvirio.sdk.AdFetcherDispatcher;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class InterstitialLoadCallback implements ConfigLoadListener {
    /**
     * The fetcher that started the request; dispatch uses only the id and the listener.
     */
    final NoxmobiAdFetcher fetcher;
    final String placementId;
    final OnAdCacheStartListener listener;

    InterstitialLoadCallback(NoxmobiAdFetcher fetcher, String placementId, OnAdCacheStartListener listener) {
        this.fetcher = fetcher;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded() {
        AdFetcherDispatcher.getInstance().dispatchInterstitialFetch(this.placementId, this.listener);
    }

    @Override
    public void onConfigFailed() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}
