// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk;

import android.app.Activity;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.NoxmobiOptions;
import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.utils.PlacementUtils;

/**
 * The SDK's facade. init builds the main context; shows go to it and the ad cache. Ads come only
 * from the network adapters, which here all answer no fill, so no placement ever has an ad.
 */
public class Noxmobi {
    private static final Noxmobi INSTANCE = new Noxmobi();

    private NoxmobiOptions options;

    public static Noxmobi getInstance() {
        return INSTANCE;
    }

    public void setNoxmobiOptions(NoxmobiOptions options) {
        this.options = options;
    }

    /**
     * Builds the main context once; later calls keep the first one.
     */
    public synchronized void init(Activity activity, String appId, String appKey) {
        if (ContextProxy.getDefaultContext() == null) {
            new MainContext(activity.getApplicationContext(), new KSAppEntity(appId, appKey));
        }
    }

    public boolean hasAvailableAdSource(String placementId) {
        return CacheManager.getInstance().hasCachedAd(PlacementUtils.processPlacementId(placementId));
    }

    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "not init");
            }
            return;
        }
        mainContext.showInterstitialAd(PlacementUtils.processPlacementId(placementId), listener);
    }

    /**
     * Would renew cached ads that expired. Nothing is ever cached here, so there is nothing to
     * renew.
     */
    public void checkAndUpdateAd() {
    }

    public void waitAdCacheForSuccess(String placementId, OnWaitListener listener) {
        CacheManager.getInstance().addWaitListener(PlacementUtils.processPlacementId(placementId), listener);
    }

    public void removeWaitAdCacheListener(String placementId) {
        CacheManager.getInstance().removeWaitListener(PlacementUtils.processPlacementId(placementId));
    }

    public void registerTemplateNativeStateListener(String placementId, OnNativeShowListener listener) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext != null) {
            mainContext.registerTemplateNativeListener(placementId, listener);
        }
    }
}
