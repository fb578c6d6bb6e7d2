/*
 * Adapts the mediation layer's video show callbacks to the app's rewarded video listener for one
 * show started by MainContext.showRewardedVideoAd. The shown ad's ids are fixed at construction
 * and reused for the mediation action log: a video start is logged with code 3002 and a click with
 * 3003. A reward goes first to the RewardedContext that MainContext registers in ContextProxy,
 * then to the app. Other callbacks are forwarded unchanged, and a null app listener is accepted
 * everywhere.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

class RewardedVideoShowProxy implements OnAdapterVideoShowListener {
    private final MainContext context;
    private final String networkSourceName;
    private final String placementId;
    private final String sourceId;
    private final String appId;
    private final String bidRequestId;
    private final String sessionId;
    /**
     * May be null; every callback checks it before forwarding.
     */
    private final OnRewardedVideoShowListener listener;

    RewardedVideoShowProxy(MainContext context, String networkSourceName, String placementId, String sourceId,
                           String appId, String bidRequestId, String sessionId,
                           OnRewardedVideoShowListener listener) {
        this.context = context;
        this.networkSourceName = networkSourceName;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.appId = appId;
        this.bidRequestId = bidRequestId;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    @Override
    public void onVideoStart() {
        // The start is logged with code 3002, the same code the interstitial proxy uses for an
        // impression.
        MediationActionLog.getInstance().mediationActionLog(
                3002,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId, sourceId, appId, bidRequestId, sessionId);
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoRewarded(String reward, String rewardInfo) {
        // Looked up by key rather than held, so if no context is registered under that key the
        // server callback is skipped and the app still hears of the reward. Only rewardInfo goes
        // to the server callback, and only reward goes to the app.
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (rewardedContext != null) {
            rewardedContext.invokeServerCallback(rewardInfo);
        }
        if (listener != null) {
            listener.onRewardedVideoRewarded(reward);
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onRewardedVideoError(errorCode, errorMessage);
        }
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoClick() {
        // Clicks log code 3003 with the same ids as the start before the app is told.
        MediationActionLog.getInstance().mediationActionLog(
                3003,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId, sourceId, appId, bidRequestId, sessionId);
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }
}
