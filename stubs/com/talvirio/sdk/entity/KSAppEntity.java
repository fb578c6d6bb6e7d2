// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

/**
 * The app's credentials with the ad SDK, as given to Noxmobi.init.
 */
public class KSAppEntity {
    private final String appId;
    private final String appKey;

    public KSAppEntity(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
