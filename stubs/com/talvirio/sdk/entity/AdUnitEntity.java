// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

/**
 * One network's unit for a placement: the network name, its unit id and its app id.
 */
public class AdUnitEntity {
    private final String adSource;
    private final String sourceId;
    private final String networkAppId;

    public AdUnitEntity(String adSource, String sourceId, String networkAppId) {
        this.adSource = adSource;
        this.sourceId = sourceId;
        this.networkAppId = networkAppId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }
}
