/*
 * Callback for a video ad load: the loaded ad, or an error code and description.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

public interface VideoAdListener {
    void onAdLoaded(final VideoAd videoAd);
    void onError(int errorCode, String description);
}
