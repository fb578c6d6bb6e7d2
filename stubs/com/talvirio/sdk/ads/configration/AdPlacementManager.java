// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.configration;

import android.content.Context;

import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Known placements, loaded banners and rewarded videos by ad id, and how often each placement's
 * ads were shown.
 */
public class AdPlacementManager {
    private static final AdPlacementManager INSTANCE = new AdPlacementManager();

    private final Map<String, PlacementEntity> placements = new HashMap<>();
    private final Map<String, BannerAd> bannerAds = new HashMap<>();
    private final Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    private final Map<String, Integer> frequencies = new HashMap<>();

    public static AdPlacementManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putPlacement(PlacementEntity placement) {
        placements.put(placement.getPlacementId(), placement);
    }

    public synchronized PlacementEntity getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public synchronized void saveBannerAdByAdId(String adId, BannerAd bannerAd) {
        bannerAds.put(adId, bannerAd);
    }

    public synchronized BannerAd getBannerAdByAdId(String adId) {
        return bannerAds.get(adId);
    }

    public synchronized void addRewardedVideoPlacementSource(String adId, RewardedVideoAd rewardedVideoAd) {
        rewardedVideoAds.put(adId, rewardedVideoAd);
    }

    public synchronized RewardedVideoAd getCurrentRewardVideoPlacementSource(String adId) {
        return rewardedVideoAds.get(adId);
    }

    public synchronized void increaseFrequency(Context context, String placementId) {
        Integer count = frequencies.get(placementId);
        frequencies.put(placementId, count == null ? 1 : count + 1);
    }
}
