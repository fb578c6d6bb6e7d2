/*
 * Connects the SDK's mediation layer to Google Ad Manager (DFP) through the Google Mobile Ads
 * classes, covering interstitial, rewarded video, native and banner formats. Each load method
 * checks the placement and ad unit, builds a plain Google request for the unit's source id, and on
 * success wraps the result in an SDK entity that carries a freshly generated adId. The Google
 * object is stored in a per-format map under that adId. The matching show, availability, validity
 * and destroy methods look the object up again by that adId, so the adId on the returned entity is
 * the only link between a load and its later use. Google callbacks are turned into the SDK's
 * listener calls, and map entries are dropped after close, failure or destroy.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one map per ad format keyed by adId. All of them are plain HashMaps; the native cache
 * writes and the cached-to-impression copy are the only steps done under nativeDfpImpressionLock.
 */
public class GoogleDFPAdapter extends AbstractAdapter {

    private static final String TAG = "GoogleDFPAdapter";

    /**
     * Gates errorLog, so the adapter prints nothing unless the build's LOG_DEBUG flag is set.
     */
    private static boolean logable = BuildConfig.LOG_DEBUG;

    private boolean isInit = false;

    /**
     * Loaded rewarded ads keyed by adId. loadRewardedVideo's success callback fills it, and
     * clearShowedReward empties an entry on load failure, on a failed show lookup or on close.
     */
    private Map<String, RewardedAd> rewardedAds;
    /**
     * Loaded interstitials keyed by adId. An entry is added only in onAdLoaded and removed through
     * clearShowedInterstitial on close or when showInterstitialAd finds it unusable.
     */
    private Map<String, PublisherInterstitialAd> interstitialAds;

    //native begin
    private final Object nativeDfpImpressionLock = new Object();

    /**
     * Native ads as delivered by Google, keyed by the adId that saveGoogleDFPAppInstallSource
     * generates and writes onto the SDK NativeAd.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallCachedSources = new HashMap<>();
    /**
     * Copies of cached native entries, written each time getDFPAppInstallImpressionSource looks an
     * adId up; getDFPAppInstallSource reads only this map.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallImpressionSources = new HashMap<>();

    //native end
    //banner begin

    private Map<String, Boolean> bannerLoad;
    /**
     * Banner views saved on their first successful load, then read by showBannerAd and
     * destroyBannerAd.
     */
    private Map<String, PublisherAdView> dfpBannerViews;

    //banner end

    public GoogleDFPAdapter(String app) {
        // Every map must exist before a load starts, because the Google callbacks write into them
        // asynchronously.
        super(app);
        interstitialAds = new HashMap<>();

        rewardedAds = new HashMap<>();

        //banner
        dfpBannerViews = new HashMap<>();
        bannerLoad = new HashMap<>();
    }

    /**
     * Returns null when ConfigCheckHelper's check for the MobileAds class fails, so callers must
     * be ready for no adapter at all.
     */
    public static GoogleDFPAdapter setupAdapter(String app) {
        boolean canUserAdapter = ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds");
        if (canUserAdapter) {
            return new GoogleDFPAdapter(app);
        }
        return null;
    }

    /**
     * Does nothing for this network; startDebuggerView below is also empty.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean enable) {

    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {

    }

    @Override
    public void init(String mediationName, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener listener) {
        // Only delegates, so the context and availability listener used later come from the base
        // init.
        super.init(mediationName, context, adUnitEntity, listener);
    }

    /*********************** InterstitialAd Begin *******************************************************************/
    @Override
    public void loadInterstitialAd(final AdUnitEntity adUnitEntity, AdSize size, final PlacementEntity PlacementEntity, final OnInterstitialLoadListener listener) {

        // Both entities supply every id used below, so a missing one fails at once with -1 and no
        // Google request is made.
        if (PlacementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String pid = PlacementEntity.getPlacementId();
        final String thirdPid = adUnitEntity.getSourceId();

        final String appId = adUnitEntity.getNetworkAppId();

        final String bidRequestId = PlacementEntity.getBidRequestId();
        final String sessionId = PlacementEntity.getConfigSessionId();

        // The adId is made once per load and captured by every callback below. It is the key for
        // interstitialAds and interstitialShowListeners, and it is later copied onto the returned
        // entity.
        final String adId = generateAdId(pid);

        final PublisherInterstitialAd admobInterstitial = new PublisherInterstitialAd(getContext());

        if (TextUtils.isEmpty(thirdPid)) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        // The ad unit id must be set before loadAd. thirdPid was already checked to be non-empty.
        admobInterstitial.setAdUnitId(thirdPid);

        // One listener serves the whole life of this ad. Load results go to the load listener
        // captured here, while show-time events go to whatever OnInterstitialShowListener
        // showInterstitialAd has registered under adId.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "loadInterstitialAd  onAdClosed");
                // Found only if showInterstitialAd registered it. A close seen without a prior
                // show has no one to notify, but it still cleans up.
                OnInterstitialShowListener listenerCache = (OnInterstitialShowListener) interstitialShowListeners.get(adId);
                if (listenerCache != null) {
                    listenerCache.onInterstitialClose();
                }

                // The placement's frequency count goes up only on close, not on open or click.
                AdPlacementManager.getInstance().increaseFrequency(context, pid);

                // Removing the listener and the stored ad ends this adId. A second show with the
                // same entity finds nothing and gets "third source error".
                interstitialShowListeners.remove(adId);
                clearShowedInterstitial(adId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + errorCode);
                if (listener != null) {
                    // Google's own error code is passed on with a fixed message.
                    listener.onInterstitialLoadFailed(errorCode, "third load failed");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");

                OnInterstitialShowListener listenerCache = (OnInterstitialShowListener) interstitialShowListeners.get(adId);
                if (listenerCache != null) {
                    // Leaving the app is the only event reported to the show listener as a click;
                    // onAdClicked below only logs.
                    listenerCache.onInterstitialClick();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "loadInterstitialAd  onAdOpened");

                OnInterstitialShowListener listenerCache = (OnInterstitialShowListener) interstitialShowListeners.get(adId);
                if (listenerCache != null) {
                    // Opening the ad full screen is what the SDK counts as the interstitial
                    // impression; onAdImpression below only logs.
                    listenerCache.onInterstitialImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");

                // The ad is stored before the load listener runs, so a caller that shows from
                // inside onInterstitialLoadSuccess already finds it through
                // isInterstitialAvailable and showInterstitialAd.
                interstitialAds.put(adId, admobInterstitial);

                InterstitialAd noxInterstitialAd = new InterstitialAd();

                noxInterstitialAd.setPlacementId(pid);
                noxInterstitialAd.setNetworkSourceName("GoogleDFP");
                noxInterstitialAd.setSourceType("GoogleDFP");
                noxInterstitialAd.setBidRequestId(bidRequestId);
                noxInterstitialAd.setSessionId(sessionId);
                noxInterstitialAd.setAdId(adId);
                noxInterstitialAd.setAppId(appId);
                noxInterstitialAd.setSourceId(thirdPid);

                if (listener != null) {
                    listener.onInterstitialLoadSuccess(noxInterstitialAd);
                }

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG, "onAdImpression");
            }
        });

        // A bare request with no targeting. The same empty request shape is used for every format
        // in this adapter.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        admobInterstitial.loadAd(adRequest);
    }

    /*********************** InterstitialAd End *       *******************************************************************/

    /*********************** RewardedVideoAd Begin *******************************************************************/
    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize size, PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {

        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        // Unlike the banner path, pid is not checked for emptiness here; only thirdPid is.
        final String pid = placementEntity.getPlacementId();
        errorLog(TAG, "loadRewardedVideo put load pid true");

        final String thirdPid = adUnitEntity.getSourceId();

        final String appId = adUnitEntity.getNetworkAppId();

        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(thirdPid)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        // The adId is generated only after validation, so failed calls do not consume ids.
        final String adId = generateAdId(pid);

        // Built from the adapter's context field with the source id as the ad unit; no separate
        // setter is needed for rewarded ads.
        final RewardedAd rewardedAd = new RewardedAd(context, thirdPid);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        rewardedAd.loadAd(adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Stored before onLoadSuccess for the same reason as interstitials: a show from
                // inside the callback must find it.
                rewardedAds.put(adId, rewardedAd);
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

                rewardedVideoAd.setPlacementId(pid);
                rewardedVideoAd.setSourceType("GoogleDFP");
                rewardedVideoAd.setNetworkSourceName("GoogleDFP");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(thirdPid);
                rewardedVideoAd.setAppId(appId);

                if (listener != null) {
                    listener.onLoadSuccess(rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:" + i);

                // A load failure also tells the availability listener that this placement has no
                // video, before the load listener hears of it.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(pid, false);
                }

                if (listener != null) {
                    listener.onLoadFailed(i, "third load failed");
                }

                // No ad was stored for this adId, so the removal only keeps the map free of it.
                clearShowedReward(adId);
            }

        });
    }

    @Override
    public void showRewardedVideo(final RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener listener) {

        errorLog(TAG, "showRewardedVideo");

        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        final String adId = rewardedVideoAd.getAdId();
        final String pid = rewardedVideoAd.getPlacementId();

        // RewardedAd.show needs an Activity, so a non-Activity context is rejected with the same
        // params error as empty ids.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(pid) || context == null || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        // rewardedAds is the only place a loaded rewarded ad is kept, so an entity from another
        // adapter instance or one already shown is not found.
        RewardedAd rewardedAd = rewardedAds.get(adId);

        // An entry that is absent or fails its isLoaded() check is treated as gone. The placement is
        // marked unavailable and the entry is dropped.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {

            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(pid, false);
            }

            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }

            clearShowedReward(adId);

            return;
        }

        // The callback captures adId and pid, so the close and reward events can be tied back to
        // this entity without a listener map.
        rewardedAd.show((Activity) context, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                errorLog(TAG, "showRewardVideo  onRewardedVideoAdOpened");
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                errorLog(TAG, "showRewardVideo  onRewardedVideoAdClosed");
                if (listener != null) {
                    listener.onVideoClose();
                }

                // After close the adId is removed, and isRewardedVideoAvailable returns false for
                // it from then on.
                clearShowedReward(adId);
            }

            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                errorLog(TAG, "showRewardVideo  onRewarded");
                if (listener != null) {
                    // The reward is reported as a string amount. For example, an item of amount 10
                    // gives "10", and a null item gives "0".
                    int amount = 0;

                    if (rewardItem != null) {
                        amount = rewardItem.getAmount();
                    }

                    // The placement id, not the adId, goes with the reward.
                    listener.onVideoRewarded(String.valueOf(amount), pid);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorcode) {
                // The stored entry is not removed here; only close or a failed lookup in this
                // method removes it.
                if (listener != null) {
                    listener.onVideoError(errorcode, "google dfp reward show error");
                }
            }
        });
    }

    @Override
    public void showInterstitialAd(final InterstitialAd interstitialAd, final OnInterstitialShowListener listener) {

        // Unlike rewarded video, no Activity or pid is required; PublisherInterstitialAd.show
        // takes no arguments.
        errorLog(TAG, "showInterstitialAd - put pid false");

        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        final String adId = interstitialAd.getAdId();

        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        // Ads are found only by the adId written onto the entity in onAdLoaded.
        PublisherInterstitialAd interstitialTmp = interstitialAds.get(adId);

        // Same rule as for rewarded video: an absent entry, or one failing its isLoaded() check, is
        // reported as a source error and removed.
        if (interstitialTmp == null || !interstitialTmp.isLoaded()) {

            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }

            clearShowedInterstitial(adId);

            return;
        }

        // Must be registered before show(), because onAdOpened and the later callbacks read the
        // listener from interstitialShowListeners by adId and would find nothing otherwise.
        interstitialShowListeners.put(adId, listener);

        interstitialTmp.show();

    }
    /*********************** RewardedVideoAd End *******************************************************************/

    /*********************** NativeAd Begin *******************************************************************/

    @Override
    public void loadNativeAd(final AdUnitEntity adUnitEntity, AdSize size, PlacementEntity PlacementEntity, final int type, final OnNativeLoadListener listener) {
        // image type is not supported by this adapter
        if (type == 1) {
            // Rejected before any other check, so a type of 1 fails even with valid ids.
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "type error");
            }
            return;
        }

        if (PlacementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        final String pid = PlacementEntity.getPlacementId();

        final String bidRequestId = PlacementEntity.getBidRequestId();
        final String sessionId = PlacementEntity.getConfigSessionId();

        errorLog(TAG, "loadNativeAd");

        final String thirdPid = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();

        // getContext() must be non-null because the AdLoader is built from it; thirdPid becomes
        // the ad unit id.
        if (TextUtils.isEmpty(thirdPid) || getContext() == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        // The builder chain below registers the unified-ad callback, the AdListener and the
        // options, then builds and loads in one statement.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), thirdPid);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                // A null ad delivered in the success path is reported as a failure with "success
                // but null".
                if (unifiedNativeAd != null) {

                    errorLog(TAG, "adload finish:" + unifiedNativeAd);
                    errorLog(TAG, "adload finish:headline:::" + unifiedNativeAd.getHeadline());
                    errorLog(TAG, "adload finish:icon:::" + unifiedNativeAd.getIcon());
                    errorLog(TAG, "adload finish:images:::" + unifiedNativeAd.getImages());
                    errorLog(TAG, "adload finish:starRating:::" + unifiedNativeAd.getStarRating());
                    errorLog(TAG, "adload finish:adChoicesInfo:::text::::" + unifiedNativeAd.getAdChoicesInfo());

                    errorLog(TAG, "adload finish:body::::" + unifiedNativeAd.getBody());
                    errorLog(TAG, "adload finish:calltoAction::::" + unifiedNativeAd.getCallToAction());

                    NativeAd noxNativeAd = new NativeAd();

                    noxNativeAd.setPlacementId(pid);
                    noxNativeAd.setNetworkSourceName("GoogleDFP");
                    noxNativeAd.setSourceType("GoogleDFP");
                    // The requested template type is stored so that showNativeAd later picks the
                    // view class from it.
                    noxNativeAd.setTemplateType(type);
                    // The create time is what isNativeAdValid compares against its one-hour limit.
                    noxNativeAd.setCreateTime(System.currentTimeMillis());
                    noxNativeAd.setBidRequestId(bidRequestId);
                    noxNativeAd.setSessionId(sessionId);
                    noxNativeAd.setAppId(appId);

                    noxNativeAd.setSourceId(thirdPid);

                    // Generates the adId, writes it onto noxNativeAd and caches the Google ad
                    // under it. This must run before the listener sees the entity, or later
                    // lookups by adId would find nothing.
                    saveGoogleDFPAppInstallSource(pid, noxNativeAd, unifiedNativeAd);

                    // Exactly one NativeAd is delivered per load, wrapped in a list for the
                    // listener's signature.
                    List<NativeAd> nativeAds = new ArrayList<>();
                    nativeAds.add(noxNativeAd);

                    if (listener != null) {
                        listener.onNativeLoadSuccess(nativeAds);
                    }
                } else {
                    if (listener != null) {
                        listener.onNativeLoadFailed(-1, "success but null");
                    }
                }
            }
        })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        errorLog(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        errorLog(TAG, "onAdFailedToLoad");

                        if (listener != null) {
                            // Load failures carry Google's error code. Close, open and
                            // left-application only log.
                            listener.onNativeLoadFailed(i, "dfp load failed");
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        errorLog(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        errorLog(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        errorLog(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        errorLog(TAG, "onAdClicked");

                        // Template listeners are looked up by placement id, not adId, so every
                        // native ad of one placement reports clicks to the same listener.
                        OnNativeTemplateStateListener listenerCache = (OnNativeTemplateStateListener) templateListeners.get(pid);

                        if (listenerCache != null) {
                            listenerCache.onTemplateClick();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        errorLog(TAG, "onAdImpression");
                        errorLog(TAG, "impression sessionId:" + sessionId + "---bidRequestId:" + bidRequestId);

                        // Impressions use the same pid-keyed lookup as clicks.
                        OnNativeTemplateStateListener listenerCache = (OnNativeTemplateStateListener) templateListeners.get(pid);

                        if (listenerCache != null) {
                            listenerCache.onTemplateImpression();
                        }
                    }
                })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setAdChoicesPlacement(2).build()).build().loadAd(new PublisherAdRequest.Builder().build());

    }

    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener listener) {
        // Both the entity and the host view are needed before anything is drawn.
        if (nativeAd == null || noxNativeView == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        // This is the type stored at load time; -1 selects the custom-view path below.
        int noxNativeTemplateType = nativeAd.getTemplateType();

        // The lookup also copies the cached ad into the impression map. A null result is passed on
        // to the views as is.
        UnifiedNativeAd adLoader = getDFPAppInstallImpressionSource(nativeAd.getAdId());

        // -1 means a custom native view filled by the app
        if (noxNativeTemplateType != -1) {
            // Each case builds a template view, copies the host's styling where that template
            // supports it, replaces the host's children and lets the template bind the Google ad
            // and report to listener. Types 2 and 4 share one view.
            switch (noxNativeTemplateType) {
                case 1:
                    // Type 1 cannot be loaded, so this only covers an entity built elsewhere.
                    if (listener != null) {
                        listener.onTemplateError(-1, "not support");
                    }
                    break;
                case 3:

                    DFPSimpleFeedView dfpSimpleFeedView = new DFPSimpleFeedView(getContext());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpSimpleFeedView);

                    dfpSimpleFeedView.show(nativeAd, adLoader, listener);

                    break;
                case 2:
                case 4:

                    DFPBottomInstallView dfpBottomInstallView = new DFPBottomInstallView(getContext());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpBottomInstallView);

                    dfpBottomInstallView.show(nativeAd, adLoader, listener);

                    break;

                case 5:
                    DFPBottomInstallView2 dfpBottomInstallView2 = new DFPBottomInstallView2(getContext());

                    // Only some templates take the host's colours, drawable or hide-flag, and each
                    // takes a different set.
                    dfpBottomInstallView2.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                    dfpBottomInstallView2.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpBottomInstallView2.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());

                    dfpBottomInstallView2.hideAdFlag(noxNativeView.isNeedHideAdFlag());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpBottomInstallView2);

                    dfpBottomInstallView2.show(nativeAd, adLoader, listener);


                    break;
                case 6:
                    DFPNativeCardView dfpNativeCardView = new DFPNativeCardView(getContext());

                    dfpNativeCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                    dfpNativeCardView.hideAdFlag(noxNativeView.isNeedHideAdFlag());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpNativeCardView);

                    dfpNativeCardView.show(nativeAd, adLoader, listener);

                    break;

                case 7:

                    DFPMagicFloatView dfpMagicFloatView = new DFPMagicFloatView(getContext());

                    dfpMagicFloatView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                    dfpMagicFloatView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpMagicFloatView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                    dfpMagicFloatView.hideAdFlag(noxNativeView.isNeedHideAdFlag());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpMagicFloatView);

                    dfpMagicFloatView.show(nativeAd, adLoader, listener);

                    break;

                case 8:

                    DFPAutoFillBottomView dfpAutoFillBottomView = new DFPAutoFillBottomView(getContext());

                    dfpAutoFillBottomView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                    dfpAutoFillBottomView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                    dfpAutoFillBottomView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpAutoFillBottomView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());


                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpAutoFillBottomView);

                    dfpAutoFillBottomView.show(nativeAd, adLoader, listener);
                    break;

                // Any other type leaves the host untouched and calls no listener.
                default:
                    break;
            }
        } else if (noxNativeView instanceof CustomNoxNativeView) {
            // A custom view is filled by DFPCustomNativeViewFiller with the app's own layout; any
            // other host view with type -1 gets "not support".
            DFPCustomNativeViewFiller.fillDFPNative((CustomNoxNativeView) noxNativeView, nativeAd, adLoader, listener);
        } else {
            if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
        }


    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

        if (nativeAd == null) {
            return;
        }

        String adId = nativeAd.getAdId();

        // The lookup goes through the impression getter, which copies the cached entry first, so
        // an ad that was never shown is still found and destroyed.
        UnifiedNativeAd noxNativeAd = getDFPAppInstallImpressionSource(adId);

        if (noxNativeAd != null) {
            noxNativeAd.destroy();
        }

        // Clears the adId from both native maps, so later validity checks on this entity return
        // false.
        removeDFPAppInstallSource(adId);
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        if (nativeAd == null) {
            return false;
        }

        UnifiedNativeAd googleDfpAppInstallSource = getDFPAppInstallImpressionSource(nativeAd.getAdId());

        long createTime = nativeAd.getCreateTime();

        // Valid only while the Google ad is still cached and under an hour old. An ad created 10
        // minutes ago gives 600,000 ms, less than 3,600,000 ms, so it is valid; one created 61
        // minutes ago is not.
        return googleDfpAppInstallSource != null && isInPeriodTime(createTime, 3600L);

    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }

        // Returns the Google headline, or null when the entity or its cached ad is gone.
        UnifiedNativeAd googleDfpAppInstallSource = getDFPAppInstallImpressionSource(nativeAd.getAdId());

        if (googleDfpAppInstallSource != null) {
            return googleDfpAppInstallSource.getHeadline();
        }

        return null;
    }

    @Override
    public void fillNoxMediaView(NoxMediaView adChoiceMediaView, NativeAd nativeAd, NoxMediaListener mediaListener) {

        if (adChoiceMediaView == null) {
            return;
        }

        // A Google MediaView is created from the host view's own context and stretched to fill it;
        // the native ad and media listener are not used here.
        MediaView mediaView = new MediaView(adChoiceMediaView.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Existing children are removed first so repeated calls leave a single MediaView.
        adChoiceMediaView.removeAllViews();
        adChoiceMediaView.addView( mediaView, params);
    }

    /* native ad impression utils begin*/
    public void saveGoogleDFPAppInstallSource(String adSlot, VideoAd noxVideoAd, UnifiedNativeAd googleDFPAppInstallSource) {

    }

    /**
     * The adId comes from the slot id and is written onto the entity here, so load code must call
     * this before handing the entity out.
     */
    public void saveGoogleDFPAppInstallSource(String adSlot, NativeAd noxNativeAd, UnifiedNativeAd googleDFPAppInstallSource) {
        String adId = generateAdId(adSlot);
        noxNativeAd.setAdId(adId);
        // The write is locked because Google delivers the ad on a callback while lookups may run
        // elsewhere.
        synchronized (nativeDfpImpressionLock) {
            nativeDfpAppInstallCachedSources.put(adId, googleDFPAppInstallSource);
        }
    }

    /**
     * Reads only the impression map, so it returns null for an adId that has not yet gone through
     * getDFPAppInstallImpressionSource.
     */
    public UnifiedNativeAd getDFPAppInstallSource(String adId) {
        if (!nativeDfpAppInstallImpressionSources.containsKey(adId)) {
            return null;
        }

        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    /**
     * Reads the cached map directly with no copy; an empty adId returns null.
     */
    public UnifiedNativeAd getDFPAppInstallCachedSource(String adId) {
        if (!TextUtils.isEmpty(adId) && nativeDfpAppInstallCachedSources.containsKey(adId)) {
            return nativeDfpAppInstallCachedSources.get(adId);
        } else {
            return null;
        }
    }

    /**
     * Every call copies the cached entry into the impression map and returns it. The copy is
     * repeated on each call, so the impression map always mirrors the cache for adIds that have
     * been looked up.
     */
    public UnifiedNativeAd getDFPAppInstallImpressionSource(String adId) {
        synchronized (nativeDfpImpressionLock) {

            if (TextUtils.isEmpty(adId)) {
                return null;
            }

            UnifiedNativeAd googleDfpAppInstallSource = nativeDfpAppInstallCachedSources.get(adId);
            nativeDfpAppInstallImpressionSources.put(adId, googleDfpAppInstallSource);
        }

        return nativeDfpAppInstallImpressionSources.get(adId);

    }

    /**
     * Both maps are cleared together; an empty adId is ignored.
     */
    public void removeDFPAppInstallSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        nativeDfpAppInstallImpressionSources.remove(adId);
        nativeDfpAppInstallCachedSources.remove(adId);
    }
    /* native ad impression utils end*/

    /*********************** NativeAd End *******************************************************************/

    /*********************** BannerAd Begin *******************************************************************/

    @Override
    public void loadBannerAd(final AdUnitEntity adUnitEntity, AdSize size, final PlacementEntity PlacementEntity, NoxBannerView wrapView, final OnBannerAdListener listener) {
        // Builds a PublisherAdView per load and keeps it only after its first success;
        // showBannerAd later moves that view into the host.
        errorLog(TAG, "loadBannerAd");


        if (PlacementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        final String pid = PlacementEntity.getPlacementId();
        final String thirdPid = adUnitEntity.getSourceId();

        final String appId = adUnitEntity.getNetworkAppId();

        final String bidRequestId = PlacementEntity.getBidRequestId();
        final String sessionId = PlacementEntity.getConfigSessionId();

        // Here both the placement id and the source id must be non-empty.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(thirdPid)) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        // Each load gets its own adId, which keys both bannerLoad and dfpBannerViews.
        final String adId = generateAdId(pid);

        Context currentContext = getContext();

        final PublisherAdView googleBanner = new PublisherAdView(currentContext);

        googleBanner.setAdUnitId(thirdPid);

        // A missing size fails the load after the view is created, and that view is then not kept.
        if (size == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }

        int width = size.getWidth();
        int height = size.getHeight();

        // Only three exact sizes map to fixed Google sizes. For example, 300x250 gives
        // MEDIUM_RECTANGLE, while 728x90 or 320x60 fall through to SMART_BANNER.
        if (width == 320 && height == 50) {
            googleBanner.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        } else if (width == 320 && height == 100) {
            googleBanner.setAdSizes(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (width == 300 && height == 250) {
            googleBanner.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            googleBanner.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        googleBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG, "banner onAdFailedToLoad");

                if (listener != null) {
                    // The listener gets -1 on a load failure, not Google's code i.
                    listener.onAdError(-1, "third load error");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "banner onAdLeftApplication");
                // As with interstitials, leaving the app is what the SDK counts as a banner click.
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // bannerLoad marks adIds already reported. The first onAdLoaded saves the view and
                // notifies the listener; any later onAdLoaded for the same adId passes silently.
                if (!bannerLoad.containsKey(adId)) {
                    bannerLoad.put(adId, true);

                    BannerAd noxBannerAd = new BannerAd();

                    noxBannerAd.setPlacementId(pid);
                    noxBannerAd.setNetworkSourceName("GoogleDFP");
                    noxBannerAd.setSourceType("GoogleDFP");
                    noxBannerAd.setCreateTime(System.currentTimeMillis());

                    noxBannerAd.setBidRequestId(bidRequestId);
                    noxBannerAd.setSessionId(sessionId);
                    noxBannerAd.setAdId(adId);

                    noxBannerAd.setSourceId(thirdPid);
                    noxBannerAd.setAppId(appId);

                    // The view is saved before onAdLoaded so that a show from inside the callback
                    // finds it.
                    saveDFPBannerViewByAdId(adId, googleBanner);
                    if (listener != null) {
                        listener.onAdLoaded(noxBannerAd);
                    }
                    errorLog(TAG, "banner onAdLoaded");
                }

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG, "banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG, "banner onAdImpression");

            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // The request is sent once; all results arrive through the listener set above.
        googleBanner.loadAd(adRequest);
    }

    @Override
    public void showBannerAd(NoxBannerView wrapView, BannerAd noxBannerAd, OnBannerShowListener listener) {

        if (noxBannerAd == null || wrapView == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }

        // Null means this banner never loaded or was already destroyed.
        PublisherAdView dfpBannerView = getDFPBannerView(noxBannerAd.getAdId());

        if (dfpBannerView != null) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The banner is kept at its own size and centred horizontally in the host.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // The host's old children are removed so only this banner stays in it.
            wrapView.removeAllViews();
            wrapView.addView(dfpBannerView, params);

            if (listener != null) {
                // The impression is reported as soon as the view is attached, not when Google
                // reports one.
                listener.onBannerImpression();
            }
        } else {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }

    }

    @Override
    public void destroyBannerAd(BannerAd noxBannerAd) {
        if (noxBannerAd == null) {
            return;
        }

        String adId = noxBannerAd.getAdId();

        PublisherAdView dfpBannerView = getDFPBannerView(adId);

        if (dfpBannerView != null) {
            // The listener is cleared before destroy so no Google callback reaches the SDK
            // listener after destruction.
            dfpBannerView.setAdListener(null);
            dfpBannerView.destroy();
        }

        // Removes the view from the map even when it was already missing.
        removeDFPBannerView(adId);
    }


    private void saveDFPBannerViewByAdId(String adId, PublisherAdView dfpBannerView) {

        // The view is overwritten if the same adId is saved again.
        dfpBannerViews.put(adId, dfpBannerView);

    }

    private PublisherAdView getDFPBannerView(String adId) {
        // A missing adId returns null, which showBannerAd and destroyBannerAd both handle.
        if (dfpBannerViews.containsKey(adId)) {
            return dfpBannerViews.get(adId);
        }

        return null;
    }

    private void removeDFPBannerView(String adId) {
        // Removing an absent key does nothing.
        dfpBannerViews.remove(adId);
    }

    /*********************** BannerAd End *******************************************************************/

    @Override
    public boolean isBannerAvailable() {
        // Returns false unconditionally.
        return false;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // True only while a loaded ad is stored under this adId and its own isLoaded() check passes.
        if (rewardedAds.containsKey(adId)) {
            // An adId that is absent, or maps to an ad whose isLoaded() is false, counts as
            // unavailable.
            RewardedAd tmp = rewardedAds.get(adId);

            if (tmp != null) {
                return tmp.isLoaded();
            }
        }

        return false;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {

        // Same rule as rewarded video: the interstitial must be stored under the adId and pass its
        // own isLoaded() check.
        if (interstitialAds.containsKey(adId)) {
            PublisherInterstitialAd interstitialTmp = interstitialAds.get(adId);

            if (interstitialTmp != null) {
                return interstitialTmp.isLoaded();
            }
        }

        return false;
    }

    @Override
    public String getMediationSDKVersion() {
        // Reports the Google Mobile Ads library's own version string.
        return MobileAds.getVersionString();
    }

    @Override
    public String getAdapterVersion() {
        return "2.4.9";
    }


    /*********************** Utils Begin *******************************************************************/

    public void clearShowedInterstitial(String adId) {
        // Removing an adId that is not stored does nothing.
        interstitialAds.remove(adId);
    }

    public void clearShowedReward(String adId) {
        // Same as for interstitials: removing an absent adId does nothing.
        rewardedAds.remove(adId);
    }

    /*********************** Utils End *******************************************************************/

    private void errorLog(String logTag, String logMsg) {
        // Every message goes out at error level through Log.e, whatever its kind.
        if (logable) {
            Log.e(logTag, logMsg);
        }
    }

    private boolean isInPeriodTime(long createTime, long period) {
        // period is in seconds and is multiplied to milliseconds. With period 3600 the limit is
        // 3,600,000 ms, and the age is the current time minus createTime.
        return System.currentTimeMillis() - createTime < period * 1000;
    }
}
