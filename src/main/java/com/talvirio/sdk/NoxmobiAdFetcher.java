/*
 * Public entry point for cache-mode fetching. Builder methods collect sizes and types. Each start
 * method normalises the placement id, runs shared guards, records a ConfigRequestTempEntity with
 * ConfigManager and requests that placement's configuration; the matching callback then hands the
 * request on. The guards fail through the listener when the SDK is not initialised or the id is
 * empty, and skip an already fetched placement with only a log warning. Exceptions inside a start
 * method are printed and swallowed, and every method returns the fetcher for chaining.
 */
package com.talvirio.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigManager;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.trace.TraceLogger;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.setting.SdkConstants;
import com.talvirio.sdk.utils.PlacementUtils;

import java.util.ArrayList;
import java.util.List;

public class NoxmobiAdFetcher {

    /**
     * -1 means no type is set; startBannerFetch consumes and clears it.
     */
    private int nativeType = -1;

    private List<String> nativePlacements;
    private String videoPlacementId;
    private String bannerPlacementId;
    private AdSize videoSize;
    /**
     * Package-private because NativeLoadCallback reads it after the configuration loads.
     */
    AdSize nativeSize;
    AdSize bannerSize;

    private static NoxmobiAdFetcher instance;

    /**
     * Looks up the MainContext registered as "aiad_main_context"; a missing or uninitialised one
     * records a tracking event and counts as not initialised.
     */
    private boolean isSdkInitialized() {

        MainContext noxContext = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
        if (null == noxContext || !noxContext.isInit()) {
            FirebaseLog.getInstance().trackSDKInitEvent("init_status_no_init");
            return false;
        }
        return true;
    }

    /**
     * Judge to invoke Start
     *
     * @return true :avoid to invoke startXXX
     */
    private boolean prepareFetch(String placementId, OnAdCacheStartListener listener) {
        // The init check comes before the id check, and the fetch-once mark is set only after both
        // pass, so a rejected call does not use up the placement.
        if (!isSdkInitialized()) {
            if (null != listener) {
                listener.startFailed(-1, "not init");
            }
            return true;
        }

        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.startFailed(-1, "Params error!PlacementId can not be null!");
            }
            return true;
        }

        // A repeat for the same id only logs a warning and the listener hears nothing. The mark is
        // set before configuration is requested, so it is already in place while the first request
        // is pending.
        boolean alreadyCalled = CacheManager.getInstance().isFetchStarted(placementId);
        if (alreadyCalled) {
            Log.w(SdkConstants.LOG_TAG, "Unrecommended Usage! \n Cache Mode should fetch ads only once for the same placementId," +
                    "call the fetch method for the same placementId repeatedly is invalid!");
            return true;
        } else {
            CacheManager.getInstance().markFetchStarted(placementId);
            return false;
        }
    }


    /**
     * Creates a new fetcher on each call and replaces the static instance, so each build starts
     * from default settings.
     */
    public static NoxmobiAdFetcher build() {
        instance = new NoxmobiAdFetcher();
        return instance;
    }


    /**
     * Set the placementid of the banner ad to be requested
     */
    public NoxmobiAdFetcher bannerPlacement(String placementId) {
        this.bannerPlacementId = placementId;

        return this;
    }

    /**
     * Set the size of the banner
     */
    public NoxmobiAdFetcher bannerSize(int heightDp) {
        // Makes a fresh AdSize on each call, so the one-argument form discards a width set earlier
        // by the two-argument form.
        bannerSize = new AdSize();
        bannerSize.setFixedSize(heightDp);

        return this;
    }

    /**
     * Set the size of the banner
     */
    public NoxmobiAdFetcher bannerSize(int widthDp, int heightDp) {

        bannerSize = new AdSize();
        bannerSize.setWidth(widthDp);
        bannerSize.setHeight(heightDp);
        return this;
    }

    /**
     * Set the placeid of the native ad to be requested
     */
    public NoxmobiAdFetcher nativePlacement(String... placement) {
        // Replaces any earlier list; called with no arguments, it leaves an empty list.
        nativePlacements = new ArrayList<>();
        for (int i = 0; i < placement.length; i++) {
            nativePlacements.add(placement[i]);
        }
        return this;
    }


    /**
     * This method is used to set the size of the native ad to be requested
     */
    public NoxmobiAdFetcher nativeSize(int width, int height) {
        nativeSize = new AdSize();
        nativeSize.setWidth(width);
        nativeSize.setHeight(height);
        return this;
    }

    /**
     * This method is used to set the native ad type, used once by the next banner fetch
     */
    public NoxmobiAdFetcher nativeType(int type) {
        this.nativeType = type;
        return this;
    }

    /**
     * Start Fetch Ad
     */
    public NoxmobiAdFetcher startBannerFetch(String placementId, OnAdCacheStartListener adListener) {
        try {
            placementId = PlacementUtils.processPlacementId(placementId);
            if (prepareFetch(placementId, adListener)) {
                return this;
            }
            // Copied and then cleared, so the type applies to this banner fetch only:
            // nativeType(2) followed by two startBannerFetch calls sends 2 with the first and -1
            // with the second. The copy happens after prepareFetch, so a rejected call leaves the
            // type set for the next one.
            int nativeTempType = nativeType;

            if (nativeType != -1) {
                nativeType = -1;
            }
            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            // Null unless a bannerSize setter ran first.
            configRequestTempEntity.setAdSize(bannerSize);
            configRequestTempEntity.setNativeType(nativeTempType);
            ConfigManager.getInstance().saveRequestEntity(placementId, configRequestTempEntity);
            ConfigManager.getInstance().requestConfig(placementId, new BannerFetchCallback(this, placementId, nativeTempType, adListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Start Fetch InterstitialAd
     */
    public NoxmobiAdFetcher startInterstitialAdFetch(String placementId, OnAdCacheStartListener adListener) {
        try {
            placementId = PlacementUtils.processPlacementId(placementId);
            if (prepareFetch(placementId, adListener)) {
                return this;
            }
            ConfigRequestTempEntity requestTempEntity = new ConfigRequestTempEntity();
            requestTempEntity.setPlacementId(placementId);
            ConfigManager.getInstance().saveRequestEntity(placementId, requestTempEntity);
            // Interstitial requests carry only the placement id, with no size or type.
            ConfigManager.getInstance().requestConfig(placementId, new InterstitialLoadCallback(this, placementId, adListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;

    }

    /**
     * @param nativeType Native ad type
     */
    public NoxmobiAdFetcher startNativeAdFetch(String placementId, int nativeType, OnAdCacheStartListener adListener) {
        try {
            TraceLogger.log("call method startNativeAdFetch");
            placementId = PlacementUtils.processPlacementId(placementId);
            if (prepareFetch(placementId, adListener)) {
                return this;
            }
            ConfigRequestTempEntity requestTempEntity = new ConfigRequestTempEntity();
            requestTempEntity.setPlacementId(placementId);
            // Uses the argument rather than the nativeType field, so this call neither reads nor
            // clears the builder's type.
            requestTempEntity.setNativeType(nativeType);
            // Null unless nativeSize was called beforehand.
            requestTempEntity.setAdSize(nativeSize);
            ConfigManager.getInstance().saveRequestEntity(placementId, requestTempEntity);
            ConfigManager.getInstance().requestConfig(placementId, new NativeLoadCallback(this, nativeType, placementId, adListener));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Start Fetch VideoAd
     */
    public NoxmobiAdFetcher startRewardedVideoAdFetch(String placementId, OnAdCacheStartListener adListener) {
        try {
            placementId = PlacementUtils.processPlacementId(placementId);
            if (prepareFetch(placementId, adListener)) {
                return this;
            }
            ConfigRequestTempEntity entity = new ConfigRequestTempEntity();
            entity.setPlacementId(placementId);
            ConfigManager.getInstance().saveRequestEntity(placementId, entity);
            // As with interstitials, the stored entity carries only the id.
            ConfigManager.getInstance().requestConfig(placementId, new RewardedFetchCallback(this, placementId, adListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;

    }

    /**
     * Method to set rewarded video placement
     */
    public NoxmobiAdFetcher videoPlacement(String placementId) {
        // Stores the id on this fetcher; startRewardedVideoAdFetch takes its own placement
        // argument.
        this.videoPlacementId = placementId;
        return this;
    }


    /**
     * Method to set rewarded video size
     */
    public NoxmobiAdFetcher videoSize(int width, int height) {
        videoSize = new AdSize();
        videoSize.setWidth(width);
        videoSize.setHeight(height);
        return this;
    }


}
