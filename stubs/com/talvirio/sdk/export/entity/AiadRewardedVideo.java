// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.entity;

/**
 * The app-facing handle of a loaded rewarded video, found again by adId.
 */
public class AiadRewardedVideo {
    private String adId;

    public String getAdId() {
        return adId;
    }
}
