/*
 * Handles one rewarded adapter's result for AdLoadAgent and either reports it or moves the agent
 * on to the next ad unit. Both result paths advance the agent's shared cursor first, so a retry
 * through loadRewardedVideo always picks a new unit.
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.log.ValidationLogger;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.List;

class RewardedLoadCallback implements OnRewardedVideoLoadListener {
    final AdLoadAgent agent;
    final OnRewardedVideoLoadListener listener;
    final List adSources;
    final PlacementEntity placement;

    RewardedLoadCallback(AdLoadAgent agent, OnRewardedVideoLoadListener onRewardedVideoLoadListener, List adSources, PlacementEntity placement) {
        this.agent = agent;
        this.listener = onRewardedVideoLoadListener;
        this.adSources = adSources;
        this.placement = placement;
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // With two units, a failure at unit 0 moves the cursor to 1 and retries. A second failure
        // makes it 2, equal to the list size, so the last network's code and message go to the
        // listener.
        agent.rewardedLoadIndex++;
        if (adSources.size() == agent.rewardedLoadIndex) {
            if (listener != null) {
                listener.onLoadFailed(code, msg);
            }
        } else if (adSources.size() > agent.rewardedLoadIndex) {
            agent.loadRewardedVideo(placement, listener);
        }
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
        agent.rewardedLoadIndex++;
        if (rewardedVideoAd != null) {
            String adId = rewardedVideoAd.getAdId();
            String networkSourceName = rewardedVideoAd.getNetworkSourceName();
            if (TextUtils.isEmpty(adId)) {
                ValidationLogger.log("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                ValidationLogger.log("networkSourceName must not be null,check that if you generate or not!");
            }
            // Stored under its ad id in AdPlacementManager before the listener is told, even when
            // that id was empty.
            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);
            if (listener != null) {
                listener.onLoadSuccess(rewardedVideoAd);
            }
        } else {
            // A null ad is handled like a failure, but it is reported as "no fill" once the list
            // is used up.
            if (adSources.size() == agent.rewardedLoadIndex) {
                if (listener != null) {
                    listener.onLoadFailed(-1, "no fill");
                }
            } else if (adSources.size() > agent.rewardedLoadIndex) {
                agent.loadRewardedVideo(placement, listener);
            }
        }
    }
}
