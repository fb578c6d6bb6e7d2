/*
 * Wraps the app's interstitial show listener so the mediation layer's callbacks do SDK bookkeeping
 * before they are forwarded. MainContext.showInterstitialAd builds one for each show, captures the
 * ad's network source, placement, source, app, bid request and session ids, and hands it to the
 * adapter. Clicks and impressions are reported to MediationActionLog with those ids. A close
 * raises the placement's show frequency, and errors pass straight through; every callback accepts
 * a null app listener.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

class InterstitialShowProxy implements OnInterstitialShowListener {

    private final MainContext context;
    private final String networkSourceName;
    private final String placementId;
    private final String sourceId;
    private final String appId;
    private final String bidRequestId;
    private final String sessionId;
    /**
     * The app-facing listener, which may be null; each callback checks it before forwarding.
     */
    private final com.talvirio.sdk.export.listener.OnInterstitialShowListener listener;

    InterstitialShowProxy(MainContext context, String networkSourceName, String placementId,
                          String sourceId, String appId, String bidRequestId,
                          String sessionId, com.talvirio.sdk.export.listener.OnInterstitialShowListener listener) {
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
    public void onInterstitialClick() {
        // Logs action 3003 before the app hears of the click, with the source flag derived from
        // the network name.
        MediationActionLog.getInstance().mediationActionLog(
                3003,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId, sourceId, appId, bidRequestId, sessionId);
        if (listener != null) {
            listener.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        // The frequency is counted on close rather than on impression, so a show whose close
        // callback never arrives does not raise it.
        AdPlacementManager.getInstance().increaseFrequency(context.getContext(), placementId);
        if (listener != null) {
            listener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onInterstitialError(errorCode, errorMessage);
        }
    }

    @Override
    public void onInterstitialImpression() {
        // Impressions log action 3002 with the same ids that clicks use.
        MediationActionLog.getInstance().mediationActionLog(
                3002,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId, sourceId, appId, bidRequestId, sessionId);
        if (listener != null) {
            listener.onInterstitialImpression();
        }
    }
}
