/*
 * Connects the mediation layer's AbstractAdapter contract to the Google Mobile Ads SDK for
 * interstitial, rewarded, native and banner ads. Each load call builds an SDK request. On success
 * it caches the SDK object in a per-format map under a generated adId and hands the caller's
 * listener an entity carrying that id. Show, availability and destroy calls later look the SDK
 * object up again by the entity's adId, so a show only works after a successful load on the same
 * adapter instance. SDK callbacks are translated into the SDK's own listener calls. Interstitial
 * and rewarded entries are dropped when the ad closes or is found not loaded at show time.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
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
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobAdapter extends AbstractAdapter {
    /**
     * Read once from the build config; errorLog writes output only when this is true, so all of
     * the adapter's diagnostic logging is switched by this flag.
     */
    private static boolean logable = BuildConfig.LOG_DEBUG;
    private static final String TAG = "AdMobAdapter";
    /**
     * Shared guard for init and initAppOpenAds: whichever runs first initializes MobileAds and
     * mutes app audio, and the other then skips its SDK setup. If init runs first, initAppOpenAds
     * returns without initializing AppOpenAdsHelper.
     */
    private boolean isInit = false;
    /**
     * Loaded interstitials keyed by the adId generated at load time; filled in onAdLoaded and
     * emptied by clearShowedInterstitial after a close or after a show finds the ad missing or not
     * loaded.
     */
    private Map<String,com.google.android.gms.ads.InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Loaded rewarded ads keyed by adId, filled in onRewardedAdLoaded; entries are removed on
     * close, on load failure and when a show finds the ad missing or not loaded.
     */
    private Map<String,RewardedAd> rewardedAds = new HashMap<>();
    /**
     * Set through setDebugMode; each load method checks it and, when true, uses the matching TEST_
     * constant below in place of the ad unit's source id.
     */
    private boolean isDebug = false;
    /**
     * Fixed unit ids, one per ad format, used only while isDebug is true.
     */
    private static final String TEST_NATIVE ="ca-app-pub-3940256099942544/2247696110";
    private static final String TEST_BANNER ="ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_REWARDED ="ca-app-pub-3940256099942544/5224354917";
    private static final String TEST_INTERSTITIAL ="ca-app-pub-3940256099942544/1033173712";
    /**
     * Native ads stored by saveAdmobAppInstallSource at load time, keyed by the adId that method
     * generates.
     */
    private Map<String,com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdmobAppInstallCachedSources = new HashMap<>();
    /**
     * Filled by getAdmobAppInstallImpressionSource, which copies the cached entry for every id it
     * is asked about; removeAdmobAppInstallSource clears both maps together.
     */
    private Map<String,com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdmobAppInstallImpressionSources = new HashMap<>();
    /**
     * Guards the put into the cached map and the copy between the two native maps;
     * removeAdmobAppInstallSource does not take it.
     */
    private final Object nativeAdmobImpressionLock=new Object();
    /**
     * Marks adIds whose banner has already reported a load, so repeated onAdLoaded calls for the
     * same AdView are ignored.
     */
    private Map<String,Boolean> bannerLoad = new HashMap<>();
    /**
     * Loaded banner AdViews keyed by adId, read by showBannerAd and destroyBannerAd.
     */
    private Map<String,AdView> admobBannerViews = new HashMap<>();

    public AdMobAdapter(String name) {
        super(name);
    }

    /**
     * Returns an adapter only when ConfigCheckHelper.checkIfPackageMainClass accepts the MobileAds
     * class name; otherwise it returns null, so callers must handle a missing adapter.
     */
    public static AdMobAdapter setupAdapter(String adapterClass){
        if(ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")){
            return new AdMobAdapter(adapterClass);
        }
        return null;
    }

    @Override
    public void init(String placementId, BaseContext baseContext, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener availableListener) {
        // The superclass init runs on every call, even though the SDK setup below runs only once
        // per adapter instance.
        super.init(placementId, baseContext, adUnitEntity, availableListener);
        if(!isInit){
            isInit=true;
            Context context = baseContext.getContext();
            String appId = adUnitEntity.getNetworkAppId();
            // Uses the network app id from the ad unit passed on the first call; later calls with
            // a different app id do not initialize again.
            MobileAds.initialize(context,appId);
            MobileAds.setAppMuted(true);
        }
    }

    /**
     * One-time SDK setup from an Application: initializes MobileAds without an app id, mutes audio
     * and initializes AppOpenAdsHelper. All three steps are skipped if isInit is already set.
     */
    @Override
    public void initAppOpenAds(Application application) {
        if(!isInit){
            isInit=true;
            MobileAds.initialize(application);
            MobileAds.setAppMuted(true);
            AppOpenAdsHelper.getInstance().init(application);
        }
    }

    /**
     * Builds an InterstitialAd for the source id, or the test id in debug mode, and attaches a
     * listener that maps SDK events to the load listener and to the show listener that
     * showInterstitialAd registers later. It then starts the load. The adId is generated before
     * the request, so every callback closure refers to the same key.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener onInterstitialLoadListener) {
        final String placementId = placementEntity.getPlacementId();
        final String interstitialId = isDebug?TEST_INTERSTITIAL:adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        final String adId = generateAdId(placementId);

        // Created before the id check; with an empty id it is discarded without being loaded.
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());

        // An empty source id fails at once with code -1, and no request is sent.
        if(TextUtils.isEmpty(interstitialId)){
            if(onInterstitialLoadListener!=null){
                onInterstitialLoadListener.onInterstitialLoadFailed(-1,"params error");
            }
            return;
        }

        interstitialAd.setAdUnitId(interstitialId);

        // This listener stays attached for the whole life of the ad, so show-time events reach the
        // caller through interstitialShowListeners by adId rather than through a listener captured
        // here.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG,"loadInterstitialAd  onAdClosed");

                // The show listener is present only after showInterstitialAd registered it.
                // Closing removes both it and the cached ad, so each loaded interstitial can be
                // shown once.
                OnInterstitialShowListener listener = interstitialShowListeners.get(adId);
                if (listener != null) {
                    listener.onInterstitialClose();
                }
                interstitialShowListeners.remove(adId);
                clearShowedInterstitial(adId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG,"loadInterstitialAd  onAdFailedToLoad---i:"+i);
                // The SDK error code is passed through unchanged as the failure code.
                if(onInterstitialLoadListener!=null)
                    onInterstitialLoadListener.onInterstitialLoadFailed(
                            i,"third load failed"
                    );
            }

            // Leaving the app is reported to the show listener as a click; onAdClicked below only
            // logs.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG,"loadInterstitialAd  onAdLeftApplication");

                OnInterstitialShowListener listener = interstitialShowListeners.get(adId);
                if (listener != null) {
                    listener.onInterstitialClick();
                }
            }

            // Opening the ad is reported as the impression; onAdImpression below only logs.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG,"loadInterstitialAd  onAdOpened");
                OnInterstitialShowListener listener = interstitialShowListeners.get(adId);
                if (listener != null) {
                    listener.onInterstitialImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG,"loadInterstitialAd  onAdLoaded");
                // The ad is cached before the load listener is notified, so showInterstitialAd and
                // isInterstitialAvailable can find it as soon as success is reported.
                interstitialAds.put(adId,interstitialAd);

                // The entity carries the adId the caller must hand back to showInterstitialAd; the
                // other fields copy placement and ad unit data for the caller.
                InterstitialAd interstitialAdEntity = new InterstitialAd();
                interstitialAdEntity.setPlacementId(placementId);
                interstitialAdEntity.setNetworkSourceName("AdMob");
                interstitialAdEntity.setSourceType("AdMob");
                interstitialAdEntity.setBidRequestId(bidRequestId);
                interstitialAdEntity.setSessionId(sessionId);
                interstitialAdEntity.setAdId(adId);
                interstitialAdEntity.setSourceId(interstitialId);
                interstitialAdEntity.setAppId(appId);

                if(onInterstitialLoadListener!=null){
                    onInterstitialLoadListener.onInterstitialLoadSuccess(interstitialAdEntity);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG,"loadInterstitialAd  onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG,"onAdImpression");
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Loads a RewardedAd for the source id, or the test id in debug mode. On success it caches the
     * ad under a freshly generated adId and returns a RewardedVideoAd entity carrying that id. On
     * failure it also tells the availability listener that the placement has no video.
     */
    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener onRewardedVideoLoadListener) {
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = isDebug?TEST_REWARDED:adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        // Unlike the interstitial path, the empty-id check runs before an adId is generated or any
        // SDK object is created.
        if(TextUtils.isEmpty(sourceId)){
            if(onRewardedVideoLoadListener!=null)onRewardedVideoLoadListener.onLoadFailed(
                    -1,"params error"
            );
            return;
        }

        final String adId = generateAdId(placementId);

        // Uses the context field here, whereas the other load methods call getContext().
        final RewardedAd rewardedAd = new RewardedAd(context,sourceId);


        AdRequest adRequest = new AdRequest.Builder().build();

        rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

                rewardedAds.put(adId, rewardedAd);

                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AdMob");
                rewardedVideoAd.setNetworkSourceName("AdMob");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(sourceId);
                rewardedVideoAd.setAppId(appId);

                if (onRewardedVideoLoadListener != null) {
                    onRewardedVideoLoadListener.onLoadSuccess(rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                errorLog(TAG,"loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:"+i);
                // availableListener is the listener handed to init. It is told the placement is
                // unavailable before the load listener receives the failure.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }

                if (onRewardedVideoLoadListener != null) {
                    onRewardedVideoLoadListener.onLoadFailed(
                            i,"third load failed"
                    );
                }

                // Removes any entry under this adId so that isRewardedVideoAvailable reports false
                // for it.
                clearShowedReward(adId);
            }
        });
    }

    /**
     * Shows a cached rewarded ad and forwards its lifecycle to the adapter's show listener. It
     * needs the entity's adId and placementId, and the context must be an Activity because
     * RewardedAd.show takes one. Any missing piece is reported as error -1 without touching the
     * cache.
     */
    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener onAdapterVideoShowListener) {
        if (rewardedVideoAd == null) {
            if (onAdapterVideoShowListener != null) {
                onAdapterVideoShowListener.onVideoError(-1,"third params error");
            }
            return;
        }

        final String adId = rewardedVideoAd.getAdId();
        final String placementId = rewardedVideoAd.getPlacementId();
        if(TextUtils.isEmpty(adId)||TextUtils.isEmpty(placementId)||context==null||!(context instanceof Activity)){
            if(onAdapterVideoShowListener!=null){
                onAdapterVideoShowListener.onVideoError(
                        -1,"third params error"
                );
            }
            return;
        }

        final RewardedAd rewardedAd = rewardedAds.get(adId);

        // isLoaded guards against an entry that is still cached but can no longer be shown.
        if (rewardedAd != null && rewardedAd.isLoaded()) {

            rewardedAd.show( (Activity) context,
                    new com.google.android.gms.ads.rewarded.RewardedAdCallback() {

                        @Override
                        public void onRewardedAdOpened() {
                            errorLog(TAG,"showRewardVideo  onRewardedVideoAdOpened");
                            if (onAdapterVideoShowListener != null) {
                                onAdapterVideoShowListener.onVideoStart();
                            }
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            errorLog(TAG,"showRewardVideo  onRewardedVideoAdClosed");
                            if (onAdapterVideoShowListener != null) {
                                onAdapterVideoShowListener.onVideoClose();
                            }
                            // Dropping the entry on close makes each loaded rewarded ad
                            // single-use; the next show needs a new load.
                            clearShowedReward(adId);
                        }

                        @Override
                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            errorLog(TAG,"showRewardVideo  onRewarded");

                            if(onAdapterVideoShowListener!=null){
                                // The reward amount is sent as a string together with the
                                // placement id. For example, an item with amount 10 yields "10",
                                // and a null item yields "0".
                                int rewardAmount=0;
                                if(rewardItem!=null){
                                    rewardAmount = rewardItem.getAmount();
                                }
                                onAdapterVideoShowListener.onVideoRewarded(
                                        String.valueOf(rewardAmount),placementId
                                );
                            }
                        }

                        // The SDK's error code is forwarded as the error code of the show
                        // listener.
                        @Override
                        public void onRewardedAdFailedToShow(int i) {
                            if (onAdapterVideoShowListener != null) {
                                onAdapterVideoShowListener.onVideoError(
                                        i,"admob reward show error"
                                );
                            }
                        }
                    });
        } else {
            // A missing or unloaded ad also marks the placement unavailable and clears the entry,
            // so later availability checks agree with this failure.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (onAdapterVideoShowListener != null) {
                onAdapterVideoShowListener.onVideoError(
                        -1,"third source error"
                );
            }
            clearShowedReward(adId);
        }
    }

    /**
     * Shows a cached interstitial. A null entity or empty adId fails with -1. Otherwise the loaded
     * SDK object is looked up by adId and shown, and its events are delivered by the listener
     * attached in loadInterstitialAd.
     */
    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, final OnInterstitialShowListener onInterstitialShowListener) {
        if(interstitialAd == null){
            if(onInterstitialShowListener!=null){
                onInterstitialShowListener.onInterstitialError(
                        -1,"third params error"
                );
            }
            return;
        }

        final String adId = interstitialAd.getAdId();
        if(TextUtils.isEmpty(adId)){
            if(onInterstitialShowListener!=null){
                onInterstitialShowListener.onInterstitialError(
                        -1,"third params error"
                );
            }
            return;
        }

        com.google.android.gms.ads.InterstitialAd iad  = interstitialAds.get(adId);

        if (iad != null && iad.isLoaded()) {
            // The callbacks set at load time find the show listener only through this map, so it
            // must be in place before show() can trigger them.
            interstitialShowListeners.put(adId, onInterstitialShowListener);
            iad.show();
        } else {
            if (onInterstitialShowListener != null) {
                onInterstitialShowListener.onInterstitialError(
                        -1,"third source error"
                );
            }
            // A missing or unloaded ad is also removed, so isInterstitialAvailable returns false
            // for this adId afterwards.
            clearShowedInterstitial(adId);
        }
    }

    /**
     * Requests one unified native ad. On success it fills a NativeAd entity, stores the SDK object
     * under a new adId through saveAdmobAppInstallSource and delivers a one-element list. Click
     * and impression events go to the template listener registered for the placement.
     */
    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final int type,final OnNativeLoadListener onNativeLoadListener) {
        // template type 1 is not supported by this network
        if((type== 1)){
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(
                        -1,"type not support"
                );
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // Debug mode substitutes the test native unit for the configured source id.
        final String sourceId = isDebug?TEST_NATIVE:adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();

        // A missing context also fails here, since the AdLoader builder below is created with it.
        if(TextUtils.isEmpty(sourceId)||getContext()==null){
            if(onNativeLoadListener!=null){
                onNativeLoadListener.onNativeLoadFailed(
                        -1,"params error"
                );
            }
            return;
        }

        com.google.android.gms.ads.AdLoader.Builder admobNative = new com.google.android.gms.ads.AdLoader.Builder(getContext(), sourceId);

        admobNative.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                // A null SDK object is reported as a failure with -1 rather than as a success with
                // no data.
                if(unifiedNativeAd!=null){
                    errorLog(TAG,"adload finish:"+unifiedNativeAd);
                    errorLog(TAG,"adload finish:"+"headline:::"+
                            unifiedNativeAd.getHeadline());

                    errorLog(TAG,"adload finish:"+"icon:::"+
                            unifiedNativeAd.getIcon());

                    errorLog(TAG,"adload finish:"+"images:::"+ unifiedNativeAd.getImages());

                    errorLog(TAG,"adload finish:"+"starRating:::"+
                            unifiedNativeAd.getStarRating());

                    errorLog(TAG,"adload finish:"+
                            "adChoicesInfo:::text::::"+unifiedNativeAd.getAdChoicesInfo());

                    errorLog(TAG,"adload finish:"+
                            "body::::"+unifiedNativeAd.getBody());


                    errorLog(TAG,"adload finish:"+"calltoAction::::"+
                            unifiedNativeAd.getCallToAction());

                    NativeAd nativeAdInfo = new NativeAd();
                    nativeAdInfo.setPlacementId(placementId);
                    nativeAdInfo.setNetworkSourceName("AdMob");
                    nativeAdInfo.setSourceType("AdMob");
                    nativeAdInfo.setTemplateType(type);
                    // isNativeAdValid later compares this creation time with the clock to expire
                    // the ad after one hour.
                    nativeAdInfo.setCreateTime(System.currentTimeMillis());
                    nativeAdInfo.setBidRequestId(bidRequestId);
                    nativeAdInfo.setSessionId(sessionId);
                    nativeAdInfo.setSourceId(sourceId);
                    nativeAdInfo.setAppId(appId);

                    // Sets the entity's adId as a side effect, so it must run before the entity is
                    // passed to the listener.
                    saveAdmobAppInstallSource(placementId,nativeAdInfo,unifiedNativeAd);

                    // The listener API takes a list; this request yields exactly one ad for it.
                    final List<NativeAd> nativeAds = new ArrayList<>();

                    nativeAds.add(nativeAdInfo);

                    if(onNativeLoadListener!=null){
                        onNativeLoadListener.onNativeLoadSuccess(nativeAds);
                    }
                }else{
                    if(onNativeLoadListener!=null){
                        onNativeLoadListener.onNativeLoadFailed(
                                -1,"success but null"
                        );
                    }
                }
            }
        }).withAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG,"onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG,"onAdFailedToLoad");
                if(onNativeLoadListener!=null){
                    onNativeLoadListener.onNativeLoadFailed(
                            i,"admob load error"
                    );
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG,"onAdClosed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG,"onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG,"onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG,"onAdClicked");
                // Template listeners are looked up by placementId, not adId, so events go to
                // whichever listener is registered for the placement when the event fires.
                OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                if(listener!=null){
                    listener.onTemplateClick();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG,"onAdImpression");

                OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                if(listener!=null){
                    listener.onTemplateImpression();
                }
            }
        }).withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setAdChoicesPlacement(2)
                .build())
                .build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Picks a view class by the entity's template type, replaces the NoxNativeView's children with
     * it and lets it bind the SDK native ad. Types 2 and 4 use the same view. Types 5 to 9 first
     * copy colors, backgrounds or the ad-flag setting from the container. Type -1 fills an
     * app-supplied CustomNoxNativeView, and type 1 reports "not support". A type not listed in the
     * switch does nothing and calls no listener.
     */
    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener onNativeShowListener) {
        if(nativeAd==null||noxNativeView==null){
            if(onNativeShowListener!=null){
                onNativeShowListener.onTemplateError(
                        -1,"third params error"
                );
            }
            return;
        }

        int type = nativeAd.getTemplateType();
        // The lookup also copies the entry into the impression map. If the ad was destroyed or
        // never cached, null is what reaches the view.
        com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        switch (type) {
            case 3:
                AdMobSimpleFeedView admobYandexNativeAdView = new AdMobSimpleFeedView(getContext());
                noxNativeView.removeAllViews();
                noxNativeView.addView(admobYandexNativeAdView);
                admobYandexNativeAdView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 2:
                AdMobBottomInstallView admobBottomInstallAdView = new AdMobBottomInstallView(getContext());

                noxNativeView.removeAllViews();
                noxNativeView.addView(admobBottomInstallAdView);

                admobBottomInstallAdView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 4:
                AdMobBottomInstallView bannerAdView = new AdMobBottomInstallView(getContext());

                noxNativeView.removeAllViews();
                noxNativeView.addView(bannerAdView);

                bannerAdView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case -1:
                // custom layout supplied by the app
                if(noxNativeView instanceof CustomNoxNativeView){
                    // This path fills the views already present in the app's layout instead of
                    // adding a new child, so the container's children are not removed.
                    AdMobCustomNativeViewFiller.fillAdmobNative((CustomNoxNativeView) noxNativeView,nativeAd,unifiedNativeAd,onNativeShowListener);
                }else{
                    if (onNativeShowListener != null) {
                        onNativeShowListener.onTemplateError(
                                -1,"not support"
                        );
                    }
                }
                break;
            case 8:
                // Style values are applied before the view is added and shown, so the first bind
                // already uses them.
                AdMobAutoFillBottomView adMobAutoFillBottomView = new AdMobAutoFillBottomView(getContext());
                adMobAutoFillBottomView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                adMobAutoFillBottomView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                adMobAutoFillBottomView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                adMobAutoFillBottomView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                noxNativeView.removeAllViews();
                noxNativeView.addView(adMobAutoFillBottomView);
                adMobAutoFillBottomView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 6:
                AdMobNativeCardView adMobNativeCardView = new AdMobNativeCardView(getContext());
                adMobNativeCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                adMobNativeCardView.hideAdFlag(noxNativeView.isNeedHideAdFlag());
                noxNativeView.removeAllViews();
                noxNativeView.addView(adMobNativeCardView);
                adMobNativeCardView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 5:
                AdMobBottomInstallView2 adMobBottomInstallView2 = new AdMobBottomInstallView2(getContext());
                adMobBottomInstallView2.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                adMobBottomInstallView2.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                adMobBottomInstallView2.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                adMobBottomInstallView2.hideAdFlag(noxNativeView.isNeedHideAdFlag());
                noxNativeView.removeAllViews();
                noxNativeView.addView(adMobBottomInstallView2);
                adMobBottomInstallView2.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 7:
                AdMobMagicFloatView adMobMagicFloatView = new AdMobMagicFloatView(getContext());
                adMobMagicFloatView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                adMobMagicFloatView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                adMobMagicFloatView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                adMobMagicFloatView.hideAdFlag(noxNativeView.isNeedHideAdFlag());
                noxNativeView.removeAllViews();
                noxNativeView.addView(adMobMagicFloatView);
                adMobMagicFloatView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 9:
                AdMobNativeFeedCardView adMobNativeFeedCardView = new AdMobNativeFeedCardView(
                        getContext()
                );
                adMobNativeFeedCardView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                adMobNativeFeedCardView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                adMobNativeFeedCardView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                adMobNativeFeedCardView.hideAdFlag(noxNativeView.isNeedHideAdFlag());
                adMobNativeFeedCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                adMobNativeFeedCardView.setHeadlineTextColor(noxNativeView.getTitleColor());
                adMobNativeFeedCardView.setBodyTextColor(noxNativeView.getBodyColor());
                noxNativeView.removeAllViews();
                noxNativeView.addView(adMobNativeFeedCardView);
                adMobNativeFeedCardView.show(nativeAd,unifiedNativeAd,onNativeShowListener);
                break;
            case 1:
                if(onNativeShowListener!=null){
                    onNativeShowListener.onTemplateError(
                            -1,"not support"
                    );
                }
                break;
        }
    }

    /**
     * Destroys the SDK native ad if it is still cached and removes the adId from both native maps;
     * later show or title calls for it then get null.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if(nativeAd==null)return;
        String adId = nativeAd.getAdId();
        com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(adId);

        if(unifiedNativeAd!=null){
            unifiedNativeAd.destroy();
        }
        removeAdmobAppInstallSource(adId);
    }

    /**
     * A native ad is valid while its SDK object is still cached and it was created less than 3600
     * seconds ago. isInPeriodTime turns this into 3,600,000 ms: for an ad created at time t, a
     * check at t+3,599,000 ms passes, and a check at t+3,600,000 ms fails because the comparison
     * is strict.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        if(nativeAd==null)return false;
        com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        long loadTime = nativeAd.getCreateTime();
        return unifiedNativeAd!=null&&isInPeriodTime(loadTime,60*60);
    }

    /**
     * Returns the SDK headline, or null when the entity is null or its ad is no longer cached.
     */
    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if(nativeAd==null)return null;
        com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        if(unifiedNativeAd!=null){
            return unifiedNativeAd.getHeadline();
        }
        return null;
    }

    /**
     * Puts a new SDK MediaView into the container, sized to match the parent and replacing any
     * existing children.
     */
    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {
        if(noxMediaView==null)return;
        MediaView mediaView = new MediaView(noxMediaView.getContext());
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView,lp);
    }

    /**
     * Generates the adId here, not when the load starts, and writes it into the entity, so callers
     * reach the SDK object only through the entity they were given.
     */
    public void saveAdmobAppInstallSource(String placementId,NativeAd nativeAd,com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd){
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);
        synchronized (nativeAdmobImpressionLock){
            nativeAdmobAppInstallCachedSources.put(adId,unifiedNativeAd);
        }
    }

    /**
     * Returns the cached native ad for adId, or null for an empty id. Each call copies the cached
     * map's value, null if absent, into the impression map under the lock and then reads it back,
     * so the result is the cached entry at the time of the copy.
     */
    public com.google.android.gms.ads.formats.UnifiedNativeAd getAdmobAppInstallImpressionSource(String adId){
        synchronized (nativeAdmobImpressionLock){
            if(TextUtils.isEmpty(adId))return null;
            com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd =  nativeAdmobAppInstallCachedSources.get(adId);
            nativeAdmobAppInstallImpressionSources.put(adId,unifiedNativeAd);
        }
        return nativeAdmobAppInstallImpressionSources.get(adId);
    }

    /**
     * Removes the id from both native maps; an empty id is ignored.
     */
    public void removeAdmobAppInstallSource(String adId){
        if(TextUtils.isEmpty(adId))return;
        nativeAdmobAppInstallImpressionSources.remove(adId);
        nativeAdmobAppInstallCachedSources.remove(adId);
    }

    /**
     * Creates an AdView for the placement, maps the requested size to an SDK size and starts the
     * load. The first onAdLoaded stores the view and returns a BannerAd entity with a new adId. A
     * null placement, empty ids or a null size fail with -1 before any request is sent.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener onBannerAdListener) {
        errorLog(TAG,"loadBannerAd");
        if (placementEntity == null) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onAdError(
                        -1,"params error"
                );
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        // adUnitEntity must be non-null here; only placementEntity is checked above.
        final String sourceId = isDebug?TEST_BANNER:adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if(TextUtils.isEmpty(placementId)||TextUtils.isEmpty(sourceId)){
            if(onBannerAdListener!=null){
                onBannerAdListener.onAdError(
                        -1,"params error"
                );
            }
            return;
        }
        final String adId = generateAdId(placementId);
        Context context = getContext();
        final AdView adView = new AdView(context);

        adView.setAdUnitId(sourceId);
        if(adSize!=null){
            // Only three exact sizes have a fixed SDK size: 320x50 gives BANNER, 320x100 gives
            // LARGE_BANNER and 300x250 gives MEDIUM_RECTANGLE. Anything else, for example 728x90
            // or 320x51, falls back to SMART_BANNER.
            if(adSize.getWidth()==320&&adSize.getHeight()==50){
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            }else if(adSize.getWidth()==320&&adSize.getHeight()==100){
                adView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
            }else if(adSize.getWidth()==300&&adSize.getHeight()==250){
                adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            }else{
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }
        }else{
            if(onBannerAdListener!=null){
                onBannerAdListener.onAdError(
                        -1,"size error"
                );
            }
            return;
        }
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG,"banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG,"banner onAdFailedToLoad");
                if(onBannerAdListener!=null){
                    onBannerAdListener.onAdError(
                            i,"third load error"
                    );
                }
            }

            // Leaving the app is reported as the banner click; onAdClicked below only logs.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG,"banner onAdLeftApplication");

                if(onBannerAdListener!=null){
                    onBannerAdListener.onAdClick();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG,"banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The containsKey check means only the first load of this adId creates an entity,
                // stores the view and notifies the listener. Any later onAdLoaded for the same
                // view is ignored without logging.
                if(!bannerLoad.containsKey(adId)){
                    errorLog(TAG,"banner onAdLoaded");
                    bannerLoad.put(adId,true);

                    BannerAd bannerAdEntity = new BannerAd();
                    bannerAdEntity.setPlacementId(placementId);
                    bannerAdEntity.setNetworkSourceName("AdMob");
                    bannerAdEntity.setSourceType("AdMob");
                    bannerAdEntity.setCreateTime(System.currentTimeMillis());
                    bannerAdEntity.setBidRequestId(bidRequestId);
                    bannerAdEntity.setSessionId(sessionId);
                    bannerAdEntity.setAdId(adId);
                    bannerAdEntity.setAppId(appId);
                    bannerAdEntity.setSourceId(sourceId);

                    saveAdmobBannerViewByAdId(adId,adView);

                    if(onBannerAdListener!=null){
                        onBannerAdListener.onAdLoaded(bannerAdEntity);
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG,"banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG,"banner onAdImpression");
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Moves the stored AdView into the given NoxBannerView, centered horizontally at its own size,
     * and reports one impression per BannerAd entity. A missing view is reported as "third source
     * error".
     */
    @Override
    public void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener onBannerShowListener) {
        if(bannerAd==null||noxBannerView==null){
            if(onBannerShowListener!=null){
                onBannerShowListener.onBannerError(
                        -1,"third params error"
                );
            }
            return;
        }

        AdView adView = getAdmobBannerView(bannerAd.getAdId());

        if(adView!=null){
            try{
                // An AdView can have only one parent, so it is detached from its previous
                // container first. The cast expects that container to be a NoxBannerView. Any
                // exception during reparenting is printed, and the method still goes on to the
                // impression step.
                if(adView.getParent()!=null){
                    NoxBannerView parentV = (NoxBannerView) adView.getParent();
                    parentV.removeView(adView);
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                noxBannerView.removeAllViews();
                noxBannerView.addView(adView,layoutParams);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The showed flag lives on the entity, so showing the same BannerAd again, even in
            // another container, reports no second impression.
            boolean showed = bannerAd.isShowed();
            if(!showed){
                bannerAd.setShowed(true);
                if(onBannerShowListener!=null){
                    onBannerShowListener.onBannerImpression();
                }
            }
        }else{
            if(onBannerShowListener!=null){
                onBannerShowListener.onBannerError(
                        -1,"third source error"
                );
            }
        }
    }

    /**
     * Clearing the listener before destroy keeps later SDK callbacks from reaching the load
     * listener. The view is then dropped from the map, so a later show reports a source error.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if(bannerAd==null)return;
        String adId = bannerAd.getAdId();
        AdView adView = getAdmobBannerView(adId);
        if(adView!=null){
            adView.setAdListener(null);
            adView.destroy();
        }
        removeAdmobBannerView(adId);
    }

    private void saveAdmobBannerViewByAdId(String adId, AdView adView){
        admobBannerViews.put(adId,adView);
    }

    /**
     * Returns null for an unknown adId.
     */
    private AdView getAdmobBannerView(String adId){
        if(admobBannerViews.containsKey(adId)){
            return admobBannerViews.get(adId);
        }
        return null;
    }

    private void removeAdmobBannerView(String adId){
        admobBannerViews.remove(adId);
    }

    @Override
    public String getMediationSDKVersion() {
        // Reports the version string of the Google Mobile Ads SDK present at run time.
        return MobileAds.getVersionString();
    }

    @Override
    public String getAdapterVersion() {
        // Fixed adapter version string, separate from the SDK version above.
        return "2.5.6";
    }

    /**
     * Always reports false, whatever banners are cached.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    /**
     * True only when an entry exists for adId and the SDK reports it loaded; unknown ids give
     * false.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if(rewardedAds.containsKey(adId)){
            RewardedAd rewardedAd = rewardedAds.get(adId);
            if(rewardedAd!=null){
                return rewardedAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * Same rule as for rewarded ads, applied to the interstitial map.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if(interstitialAds.containsKey(adId)){
            com.google.android.gms.ads.InterstitialAd interstitialAd = interstitialAds.get(adId);

            if(interstitialAd!=null){
                return interstitialAd.isLoaded();
            }
        }
        return false;
    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {

    }

    /**
     * Removing an unknown id does nothing, so the close and failed-show paths can call it without
     * checking first.
     */
    public void clearShowedInterstitial(String adId){
        interstitialAds.remove(adId);
    }

    /**
     * Removing an unknown id does nothing, so the load-failure and show paths call it without
     * checking first.
     */
    public void clearShowedReward(String adId){
        rewardedAds.remove(adId);
    }

    /**
     * All adapter messages, including ordinary events, are written at error level, but only when
     * logable is true.
     */
    private void errorLog(String tag,String msg){
        if(logable)Log.e(tag,msg);
    }

    /**
     * Returns whether fewer than peridoSecond seconds have passed since lastShowTime, given in
     * milliseconds. A lastShowTime in the future gives a negative difference, which counts as
     * inside the period.
     */
    private boolean isInPeriodTime(long lastShowTime,long peridoSecond){
        long current = System.currentTimeMillis();

        return (current -lastShowTime)<(peridoSecond*1000);
    }

    /**
     * Only stores the flag. It takes effect on the next load call, where the TEST_ unit ids
     * replace the configured source ids, and ads already loaded keep their ids.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean isDebugMode) {
        this.isDebug = isDebugMode;
    }
    
}
