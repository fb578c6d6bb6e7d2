// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterVideoShowListener {
    void onVideoStart();

    void onVideoPlaying();

    void onVideoRewarded(String reward, String rewardInfo);

    void onVideoError(int code, String message);

    void onVideoClose();

    void onVideoFinish();

    void onVideoClick();
}
