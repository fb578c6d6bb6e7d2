// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.utils;

public class PlacementUtils {
    /**
     * The placement id as the SDK keys it: without surrounding blanks.
     */
    public static String processPlacementId(String placementId) {
        return placementId == null ? null : placementId.trim();
    }
}
