/*
 * Walks a placement's supported ad units in order, one network adapter at a time, until one loads
 * a banner or a rewarded video. Callers set placement, size, banner view and listeners through the
 * setters, then call loadBannerAd. That method picks the unit at the banner cursor, initialises
 * its adapter and hands it a BannerLoadCallback, which re-enters loadBannerAd on error until the
 * list is used up. Rewarded loads use a separate cursor and RewardedLoadCallback. The callbacks
 * read and write this agent's package-private counters and listeners directly.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.MultiTemplateNativeEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.AdBannerListener;
import com.talvirio.sdk.export.listener.RequestBannerListener;
import com.talvirio.sdk.export.listener.RequestNativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoadAgent {
    RequestBannerListener requestListener;
    PlacementEntity placement;
    AdSize adSize;
    NoxBannerView bannerView;

    private Map<String, Integer> attemptsByPlacement = new HashMap<>();


    private boolean nativeLoading = false;
    private boolean nativeLoaded = false;
    private boolean nativeFailed = false;
    private List<NativeAd> nativeAds = new ArrayList<>();
    private List<NativeAd> loadedNativeAds = new ArrayList<>();
    private RequestNativeListener nativeListener = null;


    List<String> bannerSources = new ArrayList<>();

    List<String> interstitialSources = new ArrayList<>();
    List<String> rewardedSources = new ArrayList<>();
    List<String> nativeSources = new ArrayList<>();



    int rewardedLoadTimes = 0;
    int interstitialLoadTimes = 0;
    int nativeLoadTimes = 0;

    List<MultiTemplateNativeEntity> templateEntities = new ArrayList<>();

    boolean bannerLoading = false;
    boolean nativeLoading2 = false;

    private int nativeRetryTimes = 0;

    /**
     * Index of the next unit to try for rewarded video; advanced here when a unit has no adapter,
     * and by RewardedLoadCallback after every load result.
     */
    int rewardedLoadIndex = 0;
    /**
     * Cursor into the banner unit list, and also the count of units tried in the current round;
     * reset to zero after a load, or once every unit has failed in a round, which also adds one to
     * bannerFailTimes.
     */
    int bannerLoadTimes = 0;
    int bannerFailTimes = 0;

    private boolean firstLoad = true;

    private int retryCount = 0;


    MainContext mainContext;
    AdBannerListener adListener;
    private Context context;

    public AdLoadAgent(MainContext mainContext) {
        this.mainContext = mainContext;
        this.context = mainContext.getContext();
    }

    /**
     * Called by BannerLoadCallback after a load; with no banner view it reports "banner view is
     * null" to adListener when one is set, and otherwise returns silently.
     */
    void showBanner(BannerAd bannerAd) {

        if (bannerView == null) {
            if (adListener != null) {
                adListener.onAdError(-1, "banner view is null");
                return;
            }

            return;
        }
        String networkSourceName = bannerAd.getNetworkSourceName();
        String adId = bannerAd.getAdId();
        String placementId = bannerAd.getPlacementId();
        // All three values must be non-empty before anything is shown; a missing one is reported
        // as "ad source param error".
        if (TextUtils.isEmpty(networkSourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (adListener != null) {
                adListener.onAdError(-1, "ad source param error");

            }
            return;
        }

        AiadBanner noxBanner = new AiadBanner();
        noxBanner.setPlacementId(bannerAd.getPlacementId());
        noxBanner.setAdType(bannerAd.getAdType());

        noxBanner.setAdId(bannerAd.getAdId());
        noxBanner.setAdSize(bannerAd.getAdSize());


        //Set the listening of the BannerView to deal with user behavior callbacks.
        bannerView.show(noxBanner, new BannerShowCallback(this));
    }


    /**
     * Code 0 marks success for the requestListener callback in BannerLoadCallback.
     */
    final NoxEvent createSuccessEvent() {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(0);
        return noxEvent;
    }


    /**
     * Requires setPlacement first, since the placement id is read before any check. Example with
     * three units where unit 0 has no adapter: the cursor moves to 1 and the method recurses; unit
     * 1's error moves on to unit 2; when unit 2 fails the cursor is 3, so BannerLoadCallback
     * resets it and reports.
     */
    public void loadBannerAd() {

        DebugLogger.log("NoxmobiAdFetcherAgent", "loadBannerAd---bannerLoadTimes:" + bannerLoadTimes);

        List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placement.getPlacementId());

        if (adUnits == null || adUnits.size() == 0) {
            if (adListener != null) {
                adListener.onAdError(2007, AiadMessage.getMsg(context, 2007));
            }
            return;
        }

        // Reached when a call arrives after every unit of this round was tried without a reset;
        // reports code 2008.
        if (bannerLoadTimes >= adUnits.size()) {
            if (adListener != null) {
                adListener.onAdError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        firstLoad = false;
        AdUnitEntity adUnit = adUnits.get(bannerLoadTimes);
        String adSource = adUnit.getAdSource();
        // Advanced before the adapter loads, so the callback's retry picks the next unit rather
        // than repeating this one.
        bannerLoadTimes++;
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        if (adAdapter != null) {

            adAdapter.init(placement.getPlacementId(), mainContext, adUnit, null);
            DebugLogger.log("NoxmobiAdFetcherAgent", "loadBannerAd---placementId:::" + placement.getPlacementId() + "---source::" + adSource + "----adAdapter:" + adAdapter.getAdapterName());
            adAdapter.loadBannerAd(adUnit, adSize, placement, bannerView, new BannerLoadCallback(this, adSource, adUnits));


        } else {
            DebugLogger.log("NoxmobiAdFetcherAgent", "onAdapter empty ----bannerLoadTimes:" + bannerLoadTimes);

            // The earlier check kept the cursor below the count before the increment, so here it
            // is at most the count and one of the two branches always runs.
            if (bannerLoadTimes < adUnits.size()) {
                loadBannerAd();
            } else if (bannerLoadTimes == adUnits.size()) {
                bannerLoadTimes = 0;
                bannerFailTimes++;
                if (adListener != null) {
                    adListener.onAdError(-1, "no fill");
                }
            }
        }
    }

    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    /**
     * Unlike the banner path, takes the placement as an argument and reports failures to the given
     * listener rather than to adListener.
     */
    public void loadRewardedVideo(PlacementEntity placementEntity, OnRewardedVideoLoadListener onVideoLoadListener) {
        if (placementEntity == null) {
            //回调出去
            if (onVideoLoadListener != null) {
                onVideoLoadListener.onLoadFailed(-1, "placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnits == null || adUnits.size() == 0) {
            if (onVideoLoadListener != null) {
                onVideoLoadListener.onLoadFailed(-1, "placement has not support NetWork");
            }
            return;
        }
        // Once the cursor has passed the last unit, the call returns at once with no callback.
        if (rewardedLoadIndex >= adUnits.size()) {
            return;
        }
        AdUnitEntity adUnitEntity = adUnits.get(rewardedLoadIndex);
        String adSource = adUnitEntity.getAdSource();
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        if (adAdapter != null) {
            // PlacementAvailableListener only logs availability; the load result goes through
            // RewardedLoadCallback, which advances the cursor and may call back into this method.
            adAdapter.init(placementId, mainContext, adUnitEntity, new PlacementAvailableListener(this));
            adAdapter.loadRewardedVideo(adUnitEntity, null, placementEntity, new RewardedLoadCallback(this, onVideoLoadListener, adUnits, placementEntity));
        } else {
            // A unit with no adapter is skipped: the next unit is tried, or "no support adapter"
            // is reported when this was the last one.
            rewardedLoadIndex++;
            if (adUnits.size() > rewardedLoadIndex) {
                loadRewardedVideo(placementEntity, onVideoLoadListener);
            } else {
                if (adUnits.size() == rewardedLoadIndex) {
                    if (onVideoLoadListener != null) {
                        onVideoLoadListener.onLoadFailed(-1, "no support adapter");
                    }
                }
            }
        }
    }


    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }


    public void setAdListener(AdBannerListener adListener) {
        this.adListener = adListener;
    }

    public void setRequestListener(RequestBannerListener requestBannerListener) {
        this.requestListener = requestBannerListener;
    }
}
