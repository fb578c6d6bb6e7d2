// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadBanner;

public interface AdBannerListener {
    void onAdClick();

    void onAdError(int code, String message);

    void onAdImpression();

    void onAdLoaded(AiadBanner banner);
}
