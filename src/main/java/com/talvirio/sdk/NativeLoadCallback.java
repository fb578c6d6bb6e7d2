/*
 * Bridges the configuration load of a native fetch to AdFetcherDispatcher, passing on the native
 * type and listener given when the fetch started.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigLoadListener;
import com.talvirio.sdk.AdFetcherDispatcher;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class NativeLoadCallback implements ConfigLoadListener {
    final int nativeType;
    final NoxmobiAdFetcher fetcher;
    final String placementId;
    final OnAdCacheStartListener listener;

    NativeLoadCallback(NoxmobiAdFetcher fetcher, int nativeType, String placementId, OnAdCacheStartListener listener) {
        this.fetcher = fetcher;
        this.nativeType = nativeType;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded() {
        // The size is read from the fetcher when the configuration arrives, so a nativeSize call
        // made after startNativeAdFetch but before this point changes the size used.
        AdFetcherDispatcher.getInstance().dispatchNativeFetch(this.nativeType, this.fetcher.nativeSize, this.placementId, this.listener);
    }

    @Override
    public void onConfigFailed() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}
