// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export;

public class AdSource {
    /**
     * How a network is named in the mediation log. The stand-in has no table of network codes, so
     * the log keeps the network's name.
     */
    public static String getAdSourceFlag(String networkSourceName) {
        return networkSourceName;
    }
}
