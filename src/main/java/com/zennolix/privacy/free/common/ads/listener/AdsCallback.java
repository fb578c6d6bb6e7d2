/*
 * Callback pair with one hook for when ads initialize and one for when they finish.
 */
package com.zennolix.privacy.free.common.ads.listener;

public interface AdsCallback {
    void onAdsInit();
    void onAdsFinish();
}
