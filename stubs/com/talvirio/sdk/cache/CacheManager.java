// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The loaded-ad cache, by placement id. The loaders put ads in, a show takes one out, and a wait
 * listener hears once when its placement gets an ad.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Set<String> fetchStarted = new HashSet<>();
    private final Map<String, LinkedList<NoxAd>> cachedAds = new HashMap<>();
    private final Map<String, OnWaitListener> waitListeners = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isFetchStarted(String placementId) {
        return fetchStarted.contains(placementId);
    }

    public synchronized void markFetchStarted(String placementId) {
        fetchStarted.add(placementId);
    }

    /**
     * Takes the oldest cached ad of the placement out of the cache, or returns null. A type of -1
     * takes any ad; another type takes only a native ad of that template type.
     */
    public synchronized NoxAd getCachedAd(String placementId, int type) {
        LinkedList<NoxAd> ads = cachedAds.get(placementId);
        if (ads == null) {
            return null;
        }
        for (Iterator<NoxAd> it = ads.iterator(); it.hasNext(); ) {
            NoxAd ad = it.next();
            if (type == -1 || (ad instanceof NativeAd && ((NativeAd) ad).getTemplateType() == type)) {
                it.remove();
                return ad;
            }
        }
        return null;
    }

    public synchronized boolean hasCachedAd(String placementId) {
        LinkedList<NoxAd> ads = cachedAds.get(placementId);
        return ads != null && !ads.isEmpty();
    }

    public void putCachedAd(String placementId, NoxAd ad) {
        OnWaitListener listener;
        synchronized (this) {
            LinkedList<NoxAd> ads = cachedAds.get(placementId);
            if (ads == null) {
                ads = new LinkedList<>();
                cachedAds.put(placementId, ads);
            }
            ads.add(ad);
            listener = waitListeners.remove(placementId);
        }
        if (listener != null) {
            listener.waitBack(placementId);
        }
    }

    /**
     * Answers at once when the placement already has an ad; otherwise the listener waits for the
     * next one, replacing any earlier listener of the placement.
     */
    public void addWaitListener(String placementId, OnWaitListener listener) {
        synchronized (this) {
            if (!hasCachedAd(placementId)) {
                waitListeners.put(placementId, listener);
                return;
            }
        }
        listener.waitBack(placementId);
    }

    public synchronized void removeWaitListener(String placementId) {
        waitListeners.remove(placementId);
    }
}
