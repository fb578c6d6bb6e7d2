/*
 * Receives one banner adapter's results for an AdLoadAgent and turns them into retries or user
 * callbacks. Errors move the agent on to its next ad unit until the list passed in by loadBannerAd
 * is used up. At that point the agent's counters are reset and the last error is reported. Click,
 * impression and error events go to the agent's AdBannerListener when one is set. Otherwise they
 * go to the OnBannerShowListener that MainContext holds for the placement. A loaded ad is stored
 * by ad id and announced, and it is shown when a banner view is attached.
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.common.log.ValidationLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

import java.util.List;

class BannerLoadCallback implements OnBannerAdListener {
    final AdLoadAgent agent;
    final String adapterName;
    /**
     * The unit list of the round in progress; its size bounds the retries.
     */
    final List adSources;

    BannerLoadCallback(AdLoadAgent agent, String adapterName, List adSources) {
        this.agent = agent;
        this.adapterName = adapterName;
        this.adSources = adSources;
    }

    @Override
    public void onAdClick() {
        if (agent.adListener != null) {
            agent.adListener.onAdClick();
        } else {
            // Without an AdBannerListener, the click goes to the show listener registered on the
            // default MainContext for this placement, if there is one.
            MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();
            if (null != noxMobMainContext) {
                if (agent.placement != null) {

                    OnBannerShowListener onBannerShowListener = noxMobMainContext.getBannerShowListener(agent.placement.getPlacementId());
                    if (onBannerShowListener != null) {
                        onBannerShowListener.onBannerClick();
                    }
                }
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        DebugLogger.log("NoxmobiAdFetcherAgent", "onAdError----bannerLoadTimes:" + agent.bannerLoadTimes + "---adapter:" + adapterName + "---placementId:" + agent.placement.getPlacementId());
        // The agent's cursor already points past the failed unit. With three units, a failure of
        // unit 1 leaves it at 2, so unit 2 is tried next; after unit 2 fails it is 3 and the round
        // ends.
        if (agent.bannerLoadTimes < adSources.size()) {
            agent.loadBannerAd();
        } else {
            DebugLogger.log("NoxmobiAdFetcherAgent", "onAdError---reset");
            agent.bannerLoadTimes = 0;
            agent.bannerFailTimes++;
            if (agent.adListener != null) {
                agent.adListener.onAdError(errorCode, errorMsg);
            } else {
                // This fallback uses the agent's own MainContext rather than the default context
                // used for clicks and impressions.
                OnBannerShowListener onBannerShowListener = agent.mainContext.getBannerShowListener(agent.placement.getPlacementId());
                if (onBannerShowListener != null) {
                    onBannerShowListener.onBannerError(errorCode, errorMsg);
                }
            }
        }
    }

    @Override
    public void onAdImpression() {

        if (agent.adListener != null) {
            agent.adListener.onAdImpression();
        } else {
            MainContext noxMobMainContext = (MainContext) ContextProxy.getDefaultContext();
            if (null != noxMobMainContext) {
                if (agent.placement != null) {
                    OnBannerShowListener onBannerShowListener = noxMobMainContext.getBannerShowListener(agent.placement.getPlacementId());
                    if (onBannerShowListener != null) {
                        onBannerShowListener.onBannerImpression();
                    }
                }
            }
        }
    }

    @Override
    public void onAdLoaded(BannerAd bannerAd) {
        if (bannerAd != null) {

            // Clearing both counters makes the next loadBannerAd start from the first unit.
            agent.bannerLoadTimes = 0;
            agent.bannerFailTimes = 0;


            String adId = bannerAd.getAdId();
            String networkSourceName = bannerAd.getNetworkSourceName();
            // Empty ids are only logged; the ad is still stored and reported.
            if (TextUtils.isEmpty(adId)) {
                ValidationLogger.log("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                ValidationLogger.log("networkSourceName must not be null,check that if you generate or not!");
            }
            // The ad takes the agent's requested size before it is stored, so both showBanner and
            // the saved copy carry that size.
            bannerAd.setAdSize(agent.adSize);
            AdPlacementManager.getInstance().saveBannerAdByAdId(bannerAd.getAdId(), bannerAd);
            AiadBanner noxBanner = new AiadBanner();
            noxBanner.setAdId(bannerAd.getAdId());
            noxBanner.setPlacementId(bannerAd.getPlacementId());
            noxBanner.setAdType(bannerAd.getAdType());
            noxBanner.setAdSize(agent.adSize);
            if (agent.requestListener != null) {
                agent.requestListener.onRequestFinish(agent.createSuccessEvent(), noxBanner);
            }
            if (agent.adListener != null) {
                agent.adListener.onAdLoaded(noxBanner);
            }

            // A failure while showing is reported as "show error" after onAdLoaded has already
            // fired.
            try {
                if (agent.bannerView != null) {
                    agent.showBanner(bannerAd);
                }
            } catch (Exception e) {
                if (agent.adListener != null) {
                    agent.adListener.onAdError(-1, "show error");
                }

            }
        }
    }
}
