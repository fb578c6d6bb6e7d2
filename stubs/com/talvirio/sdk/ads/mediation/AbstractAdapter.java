// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.mediation;

import android.app.Application;
import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the network adapters: what the SDK asks of every network, plus the state they share.
 */
public abstract class AbstractAdapter {
    private final String adapterName;
    private int adCount;

    protected Context context;
    protected OnVideoPlacementAvailableListener availableListener;
    /** Interstitial show listeners by ad id, filled when a show starts. */
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners = new HashMap<>();
    /** Native template listeners by placement id. */
    protected Map<String, OnNativeTemplateStateListener> templateListeners = new HashMap<>();

    public AbstractAdapter(String adapterName) {
        this.adapterName = adapterName;
    }

    public void init(String placementId, BaseContext baseContext, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener availableListener) {
        if (baseContext != null) {
            this.context = baseContext.getContext();
        }
        this.availableListener = availableListener;
    }

    /** Only networks with app-open ads do anything here. */
    public void initAppOpenAds(Application application) {
    }

    public Context getContext() {
        return context;
    }

    public String getAdapterName() {
        return adapterName;
    }

    /** A new id for each loaded ad: placement, network and a running number. */
    protected synchronized String generateAdId(String placementId) {
        adCount++;
        return placementId + "_" + adapterName + "_" + System.currentTimeMillis() + "_" + adCount;
    }

    public abstract void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener);

    public abstract void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener);

    public abstract void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener);

    public abstract void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener);

    public abstract void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int type, OnNativeLoadListener listener);

    public abstract void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener listener);

    public abstract void destroyNativeAd(NativeAd nativeAd);

    public abstract boolean isNativeAdValid(NativeAd nativeAd);

    public abstract String getNativeAdTitle(NativeAd nativeAd);

    public abstract void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener);

    public abstract void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener listener);

    public abstract void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener listener);

    public abstract void destroyBannerAd(BannerAd bannerAd);

    public abstract String getMediationSDKVersion();

    public abstract String getAdapterVersion();

    public abstract boolean isBannerAvailable();

    public abstract boolean isRewardedVideoAvailable(String adId);

    public abstract boolean isInterstitialAvailable(String adId);

    public abstract void startDebuggerView(Context context, AdUnitEntity adUnitEntity);

    public abstract void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean isDebugMode);
}
