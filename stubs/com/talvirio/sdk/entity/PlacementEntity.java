// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

/**
 * A placement known to the SDK. The ids of the bid request and config session that delivered it
 * stay null here, since no config server is asked.
 */
public class PlacementEntity {
    private final String placementId;
    private String bidRequestId;
    private String configSessionId;

    public PlacementEntity(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }
}
