// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.log;

import com.talvirio.sdk.ads.MainContext;

/**
 * The SDK's action log to its server. There is no server here; it only keeps the main context.
 */
public class ActionLogManager {
    private static final ActionLogManager INSTANCE = new ActionLogManager();
    private MainContext mainContext;

    public static ActionLogManager getInstance() {
        return INSTANCE;
    }

    public void init(MainContext mainContext) {
        this.mainContext = mainContext;
    }
}
