/*
 * Acts as the SDK's central entry point. Construction creates one sub-context per ad feature,
 * registers each sub-context and itself in ContextProxy under fixed keys, wires the logging
 * managers to itself, marks the SDK as initialised and pre-initialises one adapter. Load methods
 * normalise the requested banner size and hand the placement to a cache loader or an AdLoadAgent,
 * often reporting start success as soon as the request is handed off. Show methods take the cached
 * ad for a placement, resolve the adapter from that ad's network source name and wrap the app
 * listener in a proxy that logs and forwards callbacks.
 */
package com.talvirio.sdk.ads;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.AdLoadAgent;
import com.talvirio.sdk.cache.BannerLoader;
import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.cache.InterstitialLoader;
import com.talvirio.sdk.cache.NativeLoader;
import com.talvirio.sdk.cache.RewardedLoader;
import com.talvirio.sdk.ads.banner.BannerContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.init.InitContext;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.populargame.PopularGameContext;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.video.VideoContext;
import com.talvirio.sdk.base.util.DensityUtil;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigRequestContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadRewardedVideo;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.AdBannerListener;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.RequestBannerListener;
import com.talvirio.sdk.log.ActionLogContext;
import com.talvirio.sdk.log.ActionLogManager;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.log.mediationlog.MediationActionLogContext;
import com.talvirio.sdk.salog.SAProxyContext;
import com.talvirio.sdk.salog.SALogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContext extends BaseContext {
    private static final String TAG = "MainContext";

    /**
     * Each sub-context gets this object as its parent and is also registered in ContextProxy, so
     * code such as RewardedVideoShowProxy can reach it by key without holding a MainContext
     * reference.
     */
    private InitContext initContext;
    private RewardedContext rewardedContext;
    private ActionLogContext actionLogContext;
    private NativeContext nativeContext;
    private VideoContext videoContext;
    private SAProxyContext saProxyContext;
    private MediationActionLogContext mediationActionLogContext;
    private PopularGameContext popularGameContext;
    private InterstitialContext interstitialContext;
    private BannerContext bannerContext;
    private ConfigRequestContext configRequestContext;
    private BidContext bidContext;

    private static final int VIDEO_REWARD = 0;
    private static final int VIDEO_FULLSCREEN = 1;
    /**
     * Stays -1 until showRewardedVideo sets it to VIDEO_REWARD.
     */
    private int currentVideo = -1;

    private String testSource = null;

    private Map<String, Integer> adLoadTimes = new HashMap<>();

    /**
     * App banner show listeners keyed by placement id. Being a HashMap, a second registration for
     * the same id replaces the first, and access is not synchronised.
     */
    private Map<String, OnBannerShowListener> bannerShowListeners = new HashMap<>();

    /**
     * Static, so every instance shares it: once any MainContext has run its constructor, isInit
     * returns true for all of them.
     */
    private static int status = 1003;

    private Map<String, OnNativeShowListener> nativeTemplateListeners = new HashMap<>();

    /**
     * Sub-contexts are registered before the log managers receive this context. Status turns 0
     * before preInit, so isInit already reports true while the pre-initialised adapter starts.
     */
    public MainContext(Context context, KSAppEntity appEntity) {
        super(null, context, appEntity);
        initContextPool();
        initOthers();
        status = 0;
        preInit();
    }

    /**
     * Builds the event handed to RequestBannerListener when a banner request cannot start;
     * getSuccessEvent below uses code 0 instead.
     */
    private NoxEvent getFailedEvent(int errorCode, String errorMsg) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(errorCode);
        noxEvent.setMessage(errorMsg);
        return noxEvent;
    }

    private NoxEvent getSuccessEvent() {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(0);
        return noxEvent;
    }


    private void initContextPool() {
        initContext = new InitContext(this, getContext());
        // Keys are fixed strings that lookups elsewhere, such as RewardedVideoShowProxy, repeat
        // verbatim, so a renamed key shows up only as a missing context there.
        ContextProxy.putNoxContext("aiad_init_context", initContext);
        rewardedContext = new RewardedContext(this, getContext());
        ContextProxy.putNoxContext("aiad_rewarded_context", rewardedContext);
        actionLogContext = new ActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_action_log_context", actionLogContext);
        nativeContext = new NativeContext(this, getContext());
        ContextProxy.putNoxContext("aiad_native_context", nativeContext);
        videoContext = new VideoContext(this, getContext());
        ContextProxy.putNoxContext("aiad_video_context", videoContext);
        saProxyContext = new SAProxyContext(this, getContext());
        ContextProxy.putNoxContext("aiad_sa_proxy_context", saProxyContext);
        mediationActionLogContext = new MediationActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_mediation_action_log_context", mediationActionLogContext);
        popularGameContext = new PopularGameContext(this, getContext());
        ContextProxy.putNoxContext("aiad_popular_game_context", popularGameContext);
        interstitialContext = new InterstitialContext(this, getContext());
        ContextProxy.putNoxContext("aiad_interstitial_context", interstitialContext);
        bannerContext = new BannerContext(this, getContext());
        ContextProxy.putNoxContext("aiad_banner_context", bannerContext);
        configRequestContext = new ConfigRequestContext(this, getContext());
        ContextProxy.putNoxContext("aiad_config_request_context", configRequestContext);
        bidContext = new BidContext(this, getContext());
        ContextProxy.putNoxContext("aiad_bid_context", bidContext);
        // MainContext itself is registered last, after every sub-context exists.
        ContextProxy.putNoxContext("aiad_main_context", this);
    }


    /**
     * Each manager receives this context, whose sub-contexts already exist because initContextPool
     * ran first.
     */
    private void initOthers() {
        ActionLogManager.getInstance().init(this);
        SALogManager.getInstance().init(this);
        MediationActionLog.getInstance().initMediationActionLog(this);
    }

    private void preInit() {
        // Only the adapter for the "Facebook" source is pre-initialised, and only if AdUnitManager
        // has one available; it gets this context and null for its other arguments.
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter("Facebook");
        if (adapter != null) {
            adapter.init(null, this, null, null);
        }
    }

    public void destroy() {

    }


    /**
     * Maps the fixed size code to dimensions in dp: 1 gives 320x50, 2 gives 320x100, 3 gives
     * 300x250, and 4 computes a smart banner. Any other code returns null, which every caller
     * treats as an error. The passed object is modified in place and returned. A null argument is
     * replaced by a new AdSize, so the result then depends on that object's default code.
     */
    private AdSize recalculateAdSize(AdSize adSize) {
        Integer width = 0;
        Integer height = 0;
        AdSize calcAdSize = adSize;
        if (calcAdSize == null) calcAdSize = new AdSize();
        switch (calcAdSize.getFixedSize()) {
            case 1:
                width = 320;
                height = 50;
                calcAdSize.setWidth(width);
                calcAdSize.setHeight(height);
                break;
            case 2:
                width = 320;
                height = 100;
                calcAdSize.setWidth(width);
                calcAdSize.setHeight(height);
                break;
            case 3:
                width = 300;
                height = 250;
                calcAdSize.setWidth(width);
                calcAdSize.setHeight(height);
                break;
            case 4:
                // smart banner: full screen width, height picked from the screen height in dp
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int widthDp = (int) DensityUtil.px2dp(context, dm.widthPixels);
                int heightDp = (int) DensityUtil.px2dp(context, dm.heightPixels);
                DebugLogger.debug(TAG, "smart banner resize before---widthDp:" + widthDp + "---heightDp:" + heightDp);
                // Worked example: a screen 780 dp tall gets height 90, one 400 dp tall or less
                // gets 32, and anything from 401 to 720 keeps 50. The width is always the full
                // screen width in dp.
                int resizeHeight = 50;
                if (heightDp <= 400) {
                    resizeHeight = 32;
                } else if (heightDp > 720) {
                    resizeHeight = 90;
                }
                calcAdSize.setWidth(widthDp);
                calcAdSize.setHeight(resizeHeight);
                DebugLogger.debug(TAG, "smart banner resize after---widthDp:" + widthDp + "---heightDp:" + resizeHeight);
                break;
            default:
                calcAdSize = null;
                break;
        }
        return calcAdSize;
    }



    /**
     * Starts background caching rather than a direct load; startSuccess fires once the loader has
     * been started, not when ads arrive.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, int cacheNum, OnAdCacheStartListener listener) {
        AdSize newAdSize = recalculateAdSize(adSize);
        if (newAdSize == null) {
            if (listener != null) {
                listener.startFailed(-1, "you must forget set AdSize");
            }
            return;
        }
        // A count of -1 means the default of 5 for banner caching; other values pass through
        // unchanged.
        if (cacheNum == -1) {
            cacheNum = 5;
        }
        BannerLoader bannerLoader = new BannerLoader(this);
        bannerLoader.startCache(newAdSize, placement, cacheNum);

        if (listener != null) {
            listener.startSuccess();
        }
    }

    /**
     * Loads a banner straight into the given view. The view's layout params are sized first, then
     * an AdLoadAgent performs the load and reports to the AdBannerListener.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, NoxBannerView bannerView, AdBannerListener listener) {
        bannerView.getBannerSize();
        AdSize newAdSize = recalculateAdSize(adSize);
        if (newAdSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "don't support set custom size");
            }
            return;
        }

        // Adds 1 dp to each side before converting to pixels, so a 320x50 dp ad sizes the view for
        // 321x51 dp. The view must already have layout params here.
        bannerView.getLayoutParams().width = (int) DensityUtil.dp2px(bannerView.getContext(), (double) (newAdSize.getWidth() + 1));
        bannerView.getLayoutParams().height = (int) DensityUtil.dp2px(bannerView.getContext(), (double) (newAdSize.getHeight() + 1));

        DebugLogger.debug("MainContext", "bannerview size width:" + bannerView.getLayoutParams().width + "---height:" + bannerView.getLayoutParams().height);

        AdLoadAgent adLoadAgent = new AdLoadAgent(this);
        adLoadAgent.setAdSize(newAdSize);
        adLoadAgent.setPlacement(placement);
        adLoadAgent.setBannerView(bannerView);
        adLoadAgent.setAdListener(listener);
        adLoadAgent.loadBannerAd();
    }

    /**
     * Uses the same size check as the other banner overloads, but reports failure through
     * onRequestFinish with a failed NoxEvent and a null second argument; results after that come
     * from AdLoadAgent.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, RequestBannerListener listener) {
        AdSize newAdSize = recalculateAdSize(adSize);
        if (newAdSize == null) {
            if (listener != null) {
                listener.onRequestFinish(getFailedEvent(-1, "don't support set custom size"), null);
            }
            return;
        }

        AdLoadAgent adLoadAgent = new AdLoadAgent(this);
        adLoadAgent.setAdSize(newAdSize);
        adLoadAgent.setPlacement(placement);
        adLoadAgent.setRequestListener(listener);
        adLoadAgent.loadBannerAd();
    }

    /**
     * Passes no size and -1 as the count, leaving the count to InterstitialLoader; success is
     * reported right after caching starts.
     */
    public void loadInterstitialAd(PlacementEntity placement, OnAdCacheStartListener listener) {
        InterstitialLoader interstitialLoader = new InterstitialLoader(this);
        interstitialLoader.startCache(null, placement, -1);
        if (listener != null)
            listener.startSuccess();
    }

    /**
     * Unlike banner caching, cacheNum is passed on unchanged, including -1, and the size is not
     * normalised.
     */
    public void loadNativeAd(AdSize adSize, PlacementEntity placementEntity, int cacheNum, OnAdCacheStartListener listener) {
        NativeLoader nativeLoader = new NativeLoader(this);
        nativeLoader.startCache(adSize, placementEntity, cacheNum);
        if (listener != null)
            listener.startSuccess();
    }

    /**
     * Direct load through AdLoadAgent, which reports to the listener, whereas loadRewardedVideoAd
     * only starts caching.
     */
    public void loadRewardedVideo(PlacementEntity placement, OnRewardedVideoLoadListener listener) {
        AdLoadAgent loadAgent = new AdLoadAgent(this);
        loadAgent.loadRewardedVideo(placement, listener);
    }

    public void loadRewardedVideoAd(PlacementEntity placement, OnAdCacheStartListener listener) {
        RewardedLoader rewardedLoader = new RewardedLoader(this);
        rewardedLoader.startCache(null, placement, -1);
        if (listener != null)
            listener.startSuccess();
    }

    /**
     * Reads the shared static status, so this returns true for every instance once any constructor
     * has run.
     */
    public boolean isInit() {
        return status == 0;
    }

    public void setTestSource(String source) {
        this.testSource = source;
    }

    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        bannerShowListeners.put(placementId, listener);
    }

    /**
     * A null or empty id returns null without touching the map; an id registered with a null
     * listener also returns null.
     */
    public OnBannerShowListener getBannerShowListener(String placementId) {
        if (TextUtils.isEmpty(placementId)) return null;
        if (bannerShowListeners.containsKey(placementId)) {
            return bannerShowListeners.get(placementId);
        } else {
            return null;
        }
    }

    public void removeBannerShowListener(String placementId) {
        bannerShowListeners.remove(placementId);
    }

    public void registerTemplateNativeListener(String placementId, OnNativeShowListener listener) {
        nativeTemplateListeners.put(placementId, listener);
        DebugLogger.debug(TAG, "registerTemplateNativeListener --- pid:" + placementId + "---listener : " + listener);
    }

    /**
     * Follows the same lookup rules as getBannerShowListener and logs the id and whether it is
     * present.
     */
    public OnNativeShowListener getTemplateNativeListener(String placementId) {
        DebugLogger.debug(TAG, "getTemplateNativeListener ---pid:" + placementId);
        if (TextUtils.isEmpty(placementId)) return null;

        DebugLogger.debug(TAG, "getTemplateNativeListener ---contains:" + nativeTemplateListeners.containsKey(placementId));
        if (nativeTemplateListeners.containsKey(placementId)) {
            return nativeTemplateListeners.get(placementId);
        } else {
            return null;
        }
    }

    public void removeTemplateNativeListener(String placementId) {
        nativeTemplateListeners.remove(placementId);
    }

    public InitContext getInitContext() {
        return initContext;
    }

    public RewardedContext getRewardedContext() {
        return rewardedContext;
    }

    public NativeContext getNativeContext() {
        return nativeContext;
    }

    public VideoContext getVideoContext() {
        return videoContext;
    }

    public PopularGameContext getPopularGameContext() {
        return popularGameContext;
    }

    public InterstitialContext getInterstitialContext() {
        return interstitialContext;
    }

    public BannerContext getBannerContext() {
        return bannerContext;
    }

    public ConfigRequestContext getConfigRequestContext() {
        return configRequestContext;
    }

    public BidContext getBidContext() {
        return bidContext;
    }

    /**
     * A cache miss and a cached ad of another type both report the same -1 error. The adapter is
     * chosen by the ad's own network source name, not by the placement. It receives an
     * InterstitialShowProxy, so clicks, impressions and closes are logged and counted before the
     * app listener hears of them.
     */
    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        NoxAd noxAd = CacheManager.getInstance().getCachedAd(placementId, -1);
        if (noxAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        InterstitialAd ad = null;
        if (noxAd instanceof InterstitialAd) {
            ad = (InterstitialAd) noxAd;
        }
        if (ad == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "The placementId does not cached sources!");
            }
            return;
        }
        String adSourceName = noxAd.getNetworkSourceName();
        String sourceId = ad.getSourceId();
        String bidRequestId = ad.getBidRequestId();
        String appId = ad.getAppId();
        String sessionId = ad.getSessionId();
        AbstractAdapter currentAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSourceName);
        if (currentAdapter != null) {
            InterstitialShowProxy interstitialShowListener = new InterstitialShowProxy(this, adSourceName, placementId, sourceId, appId, bidRequestId, sessionId, listener);
            currentAdapter.showInterstitialAd(ad, interstitialShowListener);
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "Params error! Not support adapter!");
            }
        }
    }

    /**
     * Mirrors showInterstitialAd for rewarded video, wrapping the listener in
     * RewardedVideoShowProxy; a null listener is allowed and simply receives no error callbacks.
     */
    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {
        NoxAd noxAd = CacheManager.getInstance().getCachedAd(placementId, -1);
        if (noxAd == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        RewardedVideoAd ad = null;
        if (noxAd instanceof RewardedVideoAd) {
            ad = (RewardedVideoAd) noxAd;
        }
        if (ad == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "The placementId does not cached sources!");
            }
            return;
        }
        String adSourceName = noxAd.getNetworkSourceName();
        String bidRequestId = ad.getBidRequestId();
        String sessionId = ad.getSessionId();
        String appId = ad.getAppId();
        String sourceId = ad.getSourceId();
        AbstractAdapter currentAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSourceName);
        if (currentAdapter != null) {
            RewardedVideoShowProxy rewardedVideoShowProxy = new RewardedVideoShowProxy(this, adSourceName, placementId, sourceId, appId, bidRequestId, sessionId, listener);
            currentAdapter.showRewardedVideo(ad, rewardedVideoShowProxy);
        } else {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "Params error! Not support adapter!");
            }
        }
    }


    //RewardedVideo
    public void showRewardedVideo(AiadRewardedVideo aiadRewardedVideo, PlacementEntity placement, OnRewardedVideoShowListener listener) {

        // Set before any check, so it changes even when the show fails.
        currentVideo = VIDEO_REWARD;
        String placementId = placement.getPlacementId();
        // A null list stops here with an error. An empty list passes this check and fails later
        // with 2007, because the loop never assigns an adapter.
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "The Placement has not support NetWork");
            }
            return;
        }

        String adId = aiadRewardedVideo.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "params error");
            }
            return;
        }

        // The ad to show is looked up by the app-side ad id, separately from the availability
        // check below.
        RewardedVideoAd rewardedVideoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(adId);
        if (null == rewardedVideoAd) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "source error");
            }
            return;
        }

        boolean isRewardedVideoAvailable = false;
        AbstractAdapter adapter = null;
        // Walks the placement's ad units in order and shows through the first adapter that reports
        // the video available for adId; only that adapter receives the show call.
        for (int i = 0; i < adUnitList.size(); i++) {
            adapter = AdUnitManager.getInstance().getAvailableAdapter(adUnitList.get(i).getAdSource());
            if (adapter != null) {
                DebugLogger.debug("MainContext", "showRewardedVideo---->isAvailable:" + adapter.isRewardedVideoAvailable(adId) + "---->sourceId:" + adUnitList.get(i).getSourceId());
                if (adapter.isRewardedVideoAvailable(adId)) {
                    AdapterRewardedVideoShowProxy adapterRewardedVideoShowProxy = new AdapterRewardedVideoShowProxy(this, listener);
                    adapter.showRewardedVideo(rewardedVideoAd, adapterRewardedVideoShowProxy);
                    isRewardedVideoAvailable = true;
                    break;
                }
                DebugLogger.debug("TalviRioSdk", "RewardedVideo===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isRewardedVideoAvailable(placementId));
            }
        }
        // After the loop, adapter holds either the one that showed or the last lookup. Null means
        // the last unit had no adapter (2007), otherwise nothing was available (2008). A
        // successful show leaves adapter set and the flag true, so neither error fires.
        if (adapter == null) {
            if (listener != null) {
                listener.onRewardedVideoError(2007, AiadMessage.getMsg(context, 2007));
            }
            return;
        }
        if (!isRewardedVideoAvailable) {
            if (listener != null) {
                listener.onRewardedVideoError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
    }

}
