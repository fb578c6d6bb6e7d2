// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.export.entity.AdSize;

/**
 * What a fetch asked for, kept until its placement's config arrives.
 */
public class ConfigRequestTempEntity {
    private String placementId;
    private AdSize adSize;
    private int nativeType = -1;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }
}
