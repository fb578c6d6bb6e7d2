// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.InterstitialAd;

public interface OnInterstitialLoadListener {
    void onInterstitialLoadFailed(int code, String message);

    void onInterstitialLoadSuccess(InterstitialAd interstitialAd);
}
