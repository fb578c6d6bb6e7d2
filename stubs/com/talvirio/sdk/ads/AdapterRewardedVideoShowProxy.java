// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

/**
 * Passes an adapter's video callbacks on to the exported rewarded listener, unlogged (compare
 * RewardedVideoShowProxy, which also logs).
 */
class AdapterRewardedVideoShowProxy implements OnAdapterVideoShowListener {
    private final MainContext context;
    private final OnRewardedVideoShowListener listener;

    AdapterRewardedVideoShowProxy(MainContext context, OnRewardedVideoShowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onVideoStart() {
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
        if (listener != null) {
            listener.onRewardedVideoRewarded(reward);
        }
    }

    @Override
    public void onVideoError(int code, String message) {
        if (listener != null) {
            listener.onRewardedVideoError(code, message);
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
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }
}
