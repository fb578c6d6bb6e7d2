// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.salog;

import com.talvirio.sdk.ads.MainContext;

/**
 * The SDK's analytics log to its server. There is no server here; it only keeps the main context.
 */
public class SALogManager {
    private static final SALogManager INSTANCE = new SALogManager();
    private MainContext mainContext;

    public static SALogManager getInstance() {
        return INSTANCE;
    }

    public void init(MainContext mainContext) {
        this.mainContext = mainContext;
    }
}
