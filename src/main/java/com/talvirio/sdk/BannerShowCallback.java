/*
 * Forwards click, error and impression events from a shown banner view to the agent's
 * AdBannerListener, and drops them when no listener is set.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.export.listener.OnBannerShowListener;

class BannerShowCallback implements OnBannerShowListener {
    final AdLoadAgent agent;

    /**
     * showBanner creates one of these for each show.
     */
    BannerShowCallback(AdLoadAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onBannerClick() {
        if (agent.adListener != null) {
            agent.adListener.onAdClick();
        }
    }

    @Override
    public void onBannerError(int errorCode, String errorMsg) {
        if (agent.adListener != null) {
            agent.adListener.onAdError(errorCode, errorMsg);
        }
    }

    @Override
    public void onBannerImpression() {
        if (agent.adListener != null) {
            agent.adListener.onAdImpression();
        }
    }
}
