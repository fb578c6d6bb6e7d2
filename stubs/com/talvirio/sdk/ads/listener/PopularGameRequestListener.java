// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;

import java.util.List;

public interface PopularGameRequestListener {
    void onRequestFinish(List<NativeAd> nativeAds);
}
