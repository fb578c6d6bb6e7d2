/*
 * Holds at most one prefetched app-open ad together with the time it loaded. fetchAd starts a load
 * unless a fresh ad is already held; on success the callback stores the ad and stamps loadTime,
 * and on failure it clears the ad. popAppOpenAd hands the ad out once and clears it, so
 * availability turns false and the next fetchAd loads again. reset discards the ad without
 * returning it. An ad counts as available only while it is non-null and less than four hours old.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.AdRequest;

import java.util.Date;

public class AdPrefetcher {
    private static final String TAG = "AdPrefetcher";

    /**
     * Written from the load callbacks and read by isAdAvailable and popAppOpenAd; null means no ad
     * is held.
     */
    private AppOpenAd appOpenAd = null;
    private final String adUnitId;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch milliseconds of the last successful load. The initial 0 never makes an ad available,
     * because the ad itself is still null.
     */
    private long loadTime;

    public AdPrefetcher() {
        this.adUnitId = "";
        this.loadTime = 0;
    }

    /**
     * A second call before the first load returns starts another load, since availability stays
     * false until a callback sets the ad; the last callback to finish wins.
     */
    public void fetchAd(Context context) {
        // Have unused ad that has not expired, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // The callback is kept in a field and replaced on every fetch, so only the newest load's
        // callback is held here.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        appOpenAd = ad;
                        // The timestamp is taken at delivery, not at request, so the four-hour
                        // window counts from when the ad arrived.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int i) {
                        super.onAppOpenAdFailedToLoad(i);
                        Log.w("AppOpenDemo", "Ad failed to load. Error Code " + i);
                        // Failure clears any held ad but leaves loadTime as it was; availability
                        // is still false because the ad is null.
                        appOpenAd = null;
                    }
                };
        AppOpenAd.load(
                context, adUnitId, new AdRequest.Builder().build(),
                1, loadCallback);
    }

    /**
     * Returns null when nothing is held. Clearing the ad makes each loaded ad returned at most
     * once.
     */
    public AppOpenAd popAppOpenAd() {
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        return ad;
    }

    public void reset() {
        appOpenAd = null;
    }

    /**
     * Strict comparison: for 4 hours the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad aged
     * 10,800,000 ms passes, while one aged exactly 14,400,000 ms does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    public boolean isAdAvailable() {
        // The age check runs even when no ad is held; it is harmless, because the null test alone
        // then decides the result.
        boolean wasLoadTimeLessThanNHoursAgo = wasLoadTimeLessThanNHoursAgo(4);
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo;
    }
}
