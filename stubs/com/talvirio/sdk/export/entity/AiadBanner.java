// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.entity;

/**
 * The app-facing handle of a loaded banner; the ad itself stays with the SDK under adId.
 */
public class AiadBanner {
    private String placementId;
    private int adType;
    private String adId;
    private AdSize adSize;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
